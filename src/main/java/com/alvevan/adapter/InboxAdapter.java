/*
 * Builds the rows of the conversation inbox from a list of InboxBean entries, recycling row views
 * through a ViewHolder. For each row, getView compares the chat starter's id with the stored
 * user's id to pick the other participant. It then fills name, picture, online dot, message
 * preview, time and unread badge from that participant's fields. A long press asks for
 * confirmation, posts the row's room id to the delete endpoint with the callback given at
 * construction, and records the row in the static po. A tap hands the position to ActivityInbox
 * when that is the host.
 */
package com.alvevan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvevan.ActivityInbox;
import com.alvevan.R;
import com.alvevan.api.ApiCallBack;
import com.alvevan.api.ApiManager;
import com.alvevan.model.InboxBean;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class InboxAdapter extends ArrayAdapter<InboxBean> implements ApiCallBack {

    /**
     * Read directly by getCount and getView; the list is kept as passed, so rows follow whatever
     * the caller's list holds when they are drawn.
     */
    ArrayList<InboxBean> list;
    Activity activity;
    /**
     * Prefix joined in front of non-social picture paths; social pictures are used without it.
     */
    String asset_url = "";
    /**
     * Stored user read once at construction; its token builds the delete URL and its id decides
     * which participant a row shows.
     */
    UserBean bean;
    /**
     * Passed to ApiManager as the callback for the delete request, in place of this adapter.
     */
    ApiCallBack apiCallBack;

    public InboxAdapter(ArrayList<InboxBean> list, Activity activity, String asset_url, ApiCallBack apiCallBack) {
        // Only the layout id reaches ArrayAdapter, so its own item storage stays empty; that is
        // why getCount is overridden to use list.
        super(activity, R.layout.inbox_list_item);
        this.activity = activity;
        this.list = list;
        this.asset_url = asset_url;
        this.bean = SharedPrefsHelper.getInstance().getUser();
        this.apiCallBack = apiCallBack;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void fetchDataCallback(String apiTag, String apiName, String content) {
        Log.i("++--++", "ApiName in Adapter\t" + apiName + "\nContent\n" + content);

        // The name compared includes the token of the user loaded at construction, so only a
        // delete reply built with that same token matches.
        if (apiName.equalsIgnoreCase("api/delete_conversations?token=" + bean.getToken())) {
            try {
                new JSONObject(content).getString("status").equalsIgnoreCase("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; recycled rows reuse the
        // holder saved in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.inbox_list_item, null);
            holder = new ViewHolder();

            holder.propic_inbox = (CircleImageView) convertView.findViewById(R.id.propic_inbox);
            holder.txt_name = (TextView) convertView.findViewById(R.id.pName_inbox);
            holder.txt_msg = (TextView) convertView.findViewById(R.id.pMsg_inbox);
            holder.msg_counter = (TextView) convertView.findViewById(R.id.msg_counter);
            holder.txt_time = (TextView) convertView.findViewById(R.id.pTime_inbox);
            holder.online_igv = (ImageView) convertView.findViewById(R.id.online_igv);
            holder.lay_mainInbox = (RelativeLayout) convertView.findViewById(R.id.lay_mainInbox);

            // The untagged holder is what the recycling branch reads back; the keyed tags also
            // expose each child view by its id.
            convertView.setTag(holder);
            convertView.setTag(R.id.propic_inbox, holder.propic_inbox);
            convertView.setTag(R.id.pName_inbox, holder.txt_name);
            convertView.setTag(R.id.msg_counter, holder.msg_counter);
            convertView.setTag(R.id.pMsg_inbox, holder.txt_msg);
            convertView.setTag(R.id.pTime_inbox, holder.txt_time);
            convertView.setTag(R.id.online_igv, holder.online_igv);

            convertView.setTag(R.id.lay_mainInbox, holder.lay_mainInbox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first because a recycled row may still show the dot from the conversation it held
        // before.
        holder.online_igv.setVisibility(View.GONE);
        // If the stored user started the chat, the row shows the receiver; otherwise it shows the
        // starter through the sender fields. Example: chat_start_by "42" with user id 42 gives the
        // receiver's name, picture and online state.
        if (list.get(position).getChat_start_by().equalsIgnoreCase("" + bean.getData().getId())) {
            // Dots become spaces, so "first.last" is shown as "first last".
            String tempName = list.get(position).getReceived_name().replace(".", " ");
            holder.txt_name.setText("" + tempName);
            if (list.get(position).getReceiver_online().equalsIgnoreCase("1")) {
                holder.online_igv.setVisibility(View.VISIBLE);
            }
            // An is_social value of "0" means a path that needs asset_url in front; any other
            // value uses the picture string unchanged.
            if (list.get(position).getReceiver_is_social().equalsIgnoreCase("0")) {
                DATA.loadImageFromURL(asset_url + list.get(position).getReceiver_picture(), holder.propic_inbox, R.drawable.place_holder);
            } else {
                DATA.loadImageFromURL(list.get(position).getReceiver_picture(), holder.propic_inbox, R.drawable.place_holder);
            }
        } else {
            if (list.get(position).getSender_online().equalsIgnoreCase("1")) {
                holder.online_igv.setVisibility(View.VISIBLE);
            }
            String tempName = list.get(position).getChat_start_name().replace(".", " ");
            holder.txt_name.setText(tempName);
            if (list.get(position).getSender_is_social().equalsIgnoreCase("0")) {
                DATA.loadImageFromURL(asset_url + list.get(position).getSender_picture(), holder.propic_inbox, R.drawable.place_holder);
            } else {
                DATA.loadImageFromURL(list.get(position).getSender_picture(), holder.propic_inbox, R.drawable.place_holder);
            }
        }

        // Plain style and the time label's colours are restored before the unread check, so a
        // recycled row does not keep bold black text from an unread conversation.
        holder.txt_msg.setTypeface(null, Typeface.NORMAL);
        holder.txt_msg.setTextColor(holder.txt_time.getTextColors());
        holder.txt_name.setTypeface(null, Typeface.NORMAL);
        holder.txt_name.setTextColor(holder.txt_time.getTextColors());
        // Read state only matters when the stored user, read fresh here, is the receiver; messages
        // the user sent show their decoded text.
        if (list.get(position).getReciver_id().equalsIgnoreCase(SharedPrefsHelper.getInstance().getUser().getData().getId())) {
            if (list.get(position).getIs_read().equalsIgnoreCase("1")) {
                // The message field is Base64 text and is decoded only for display.
                holder.txt_msg.setText(Constants.decodeBase64Str(list.get(position).getMessage()));
            } else if (list.get(position).getIs_read().equalsIgnoreCase("0")) {
                // An unread received message hides its text behind a placeholder and turns both
                // message and name bold black.
                holder.txt_msg.setText("New Message");
                holder.txt_msg.setTypeface(null, Typeface.BOLD);
                holder.txt_msg.setTextColor(getContext().getResources().getColor(R.color.black));

                holder.txt_name.setTextColor(getContext().getResources().getColor(R.color.black));
                holder.txt_name.setTypeface(null, Typeface.BOLD);
            }
        } else {
            holder.txt_msg.setText(Constants.decodeBase64Str(list.get(position).getMessage()));
        }
        holder.txt_time.setText(Constants.dateAndTimeFromatter(list.get(position).getDatetime()));

        // A count of "0" hides the badge; any other string is shown as it is, for example "3".
        if (list.get(position).getNew_message_count().equalsIgnoreCase("0")) {
            holder.msg_counter.setVisibility(View.GONE);
        } else {
            holder.msg_counter.setVisibility(View.VISIBLE);
            holder.msg_counter.setText("" + list.get(position).getNew_message_count());
        }

        // Listeners are set on every bind so a recycled row acts on the position it now shows, not
        // the one it was built for.
        holder.lay_mainInbox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage("Delete conversation ?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                RequestParams params = new RequestParams();
                                // The server identifies the conversation by room id, not by list
                                // position.
                                params.put("room_id", "" + list.get(position).getRoom_id());
                                new ApiManager("api/delete_conversations?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                                // Static, so the value is shared by every InboxAdapter instance
                                // and readable without a reference to this one; it is set after
                                // the request is started.
                                po = position;
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create().show();
                return true;
            }
        });

        holder.lay_mainInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With any other host activity a tap does nothing.
                if (activity instanceof ActivityInbox) {
                    ((ActivityInbox) activity).inboxClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        RelativeLayout lay_mainInbox;
        TextView txt_msg, txt_name, txt_time, msg_counter;
        CircleImageView propic_inbox;
        ImageView online_igv;

    }

    // Position of the conversation whose deletion was last requested
    public static int po = 0;
}
