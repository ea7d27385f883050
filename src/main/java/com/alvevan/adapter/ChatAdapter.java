/*
 * Each row's side, colours and text are chosen per message by comparing its sender with the stored
 * user's id, which is read once when the adapter is built. Rows are recycled through ViewHolder
 * tags, so every row sets gravity, background, both colours and both texts again; skipping one
 * would carry over an earlier message's look. The days-left value passed in works with the user's
 * subscription flag to decide whether incoming unread text is hidden.
 */
package com.alvevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvevan.R;
import com.alvevan.model.ChatBean;
import com.alvevan.model.Data;
import com.alvevan.util.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * List adapter for one conversation, one row per message: the user's own on the right in the
 * accent colour, the other person's on the left in grey.
 */
public class ChatAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<ChatBean> list;
    /**
     * Free days left, fixed at construction; a later change needs a new adapter.
     */
    int daysleft;
    Data user;

    public ChatAdapter(Activity activity, ArrayList<ChatBean> list, int daysleft) {
        this.activity = activity;
        this.list = list;
        this.daysleft = daysleft;
        // Taken from the stored user only once, so this adapter does not see a subscription bought
        // later.
        this.user = SharedPrefsHelper.getInstance().getUser().getData();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates its views and caches them in a holder; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_chat, parent, false);
            holder = new ViewHolder();
            holder.lay_chatRow = (LinearLayout) convertView.findViewById(R.id.lay_chatRow);
            holder.lay_chatBubble = (LinearLayout) convertView.findViewById(R.id.lay_chatBubble);
            holder.txt_chatMsg = (TextView) convertView.findViewById(R.id.txt_chatMsg);
            holder.txt_chatTime = (TextView) convertView.findViewById(R.id.txt_chatTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatBean chat = list.get(position);
        // A message counts as mine when its sender id equals the stored user's id, ignoring case.
        boolean mine = chat.getSender_id().equalsIgnoreCase(user.getId());
        // Own messages get white text on the accent bubble; the other side's get black text on
        // grey.
        int textColor = activity.getResources().getColor(mine ? R.color.white_color : R.color.black);
        holder.lay_chatRow.setGravity(mine ? Gravity.END : Gravity.START);
        holder.lay_chatBubble.setBackgroundResource(mine ? R.color.colorAccent : R.color.grey);
        holder.txt_chatMsg.setTextColor(textColor);
        holder.txt_chatTime.setTextColor(textColor);

        // A message to a free user with no days left stays unread once today's read quota is
        // spent (ActivityChat), and its text stays hidden.
        if (!mine && chat.getReciver_id().equalsIgnoreCase(user.getId()) && chat.getIs_read().equalsIgnoreCase("0")
                && user.getIs_subscribed().equalsIgnoreCase("0") && daysleft <= 0) {
            // Only the text is replaced; the time is still shown.
            holder.txt_chatMsg.setText("Subscribe to read this message");
        } else {
            holder.txt_chatMsg.setText(chat.getMessage());
        }
        holder.txt_chatTime.setText(chat.getDatetime());
        return convertView;
    }

    /**
     * Caches the row's four views, so getView does not look them up again for a recycled row.
     */
    static class ViewHolder {
        LinearLayout lay_chatRow, lay_chatBubble;
        TextView txt_chatMsg, txt_chatTime;
    }
}
