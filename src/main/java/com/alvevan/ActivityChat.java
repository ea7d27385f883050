/*
 * Runs a one-to-one chat screen with one other user, opened either from the home list or from the
 * inbox; the FROM_COMING extra picks which static source (HomeAdapter.personBean or
 * ActivityInbox.inboxBean) names that user. loadChat fetches the conversation, and every server
 * reply arrives in fetchDataCallback, which tells replies apart by their full request URL, token
 * included. Replies chain into further requests: a loaded list leads to a mark-as-read request
 * before the list is shown, and a sent message leads to a reload. Block state is shared through
 * SharedPrefsHelper lists and the static ActivityInbox.otherPersonId, which both block checks
 * compare against.
 */
package com.alvevan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.alvevan.adapter.ChatAdapter;
import com.alvevan.adapter.HomeAdapter;
import com.alvevan.api.ApiManager;
import com.alvevan.model.ChatBean;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.DATA;
import com.alvevan.util.SharedPrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChat extends BaseActivity {

    TextView personName;
    ListView lst_Chats;
    CircleImageView proPic;
    Toolbar toolbar;
    EditText edt_msg;
    ImageView iv_menu;
    Button btn_report;
    ImageView send, ivBack;
    /**
     * Source screen taken from the launching intent, compared against Constants.FROM_HOME and
     * Constants.FROM_Inbox; every branch that loads, sends or reloads depends on it.
     */
    String from_coming;
    /**
     * The limit notice of this chat screen.
     */
    public TextView txt_limit;
    /**
     * Action that other code broadcasts to make this screen reload its messages; the receiver
     * listens for it only between onStart and onStop.
     */
    public static final String REFRESH_CHAT_ACTION = "meet_and_eat_refresh_chat";
    BroadcastReceiver refreshChatReciever;
    /**
     * Report screen intent; its TO_BLOCK_PERSON extra is filled in while messages are parsed, so
     * it holds a user id only after at least one message has loaded.
     */
    Intent intentToBloack;
    UserBean bean;
    /**
     * Messages from the most recent load reply; stays null until the first successful reply and is
     * replaced, not appended to, on each reload.
     */
    ArrayList<ChatBean> list;
    /**
     * roomId is overwritten with each parsed message's room, so after a load it holds the last
     * message's room; the inbox send reply uses it to reload the same room.
     */
    String reciver_id, roomId = "", otherId = "";
    RelativeLayout lay_send;
    TextView txt_send;
    /**
     * Days-left value from the last load reply; a value above zero unlocks sending and reading
     * just as a subscription does, and it is passed on to ChatAdapter.
     */
    public int daysleft_count;
    TextView strtNewMsg;
    String blk_unblk = "";
    MenuItem item;
    /**
     * Whether the current user has blocked the other user; set once in onCreate from stored prefs,
     * then flipped only by block and unblock replies.
     */
    boolean block_by_me = false;
    /**
     * Whether the other user has blocked the current user; set in onCreate, but the send button
     * re-reads prefs instead of using this field.
     */
    boolean block_by_user = false;


    @Override
    protected void onStart() {
        // Registers on each start so refresh broadcasts reach only a visible screen; onCreate has
        // already created the receiver by this point.
        registerReceiver(refreshChatReciever, new IntentFilter(REFRESH_CHAT_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onStart; a receiver registered twice or never
        // unregistered would keep reloading a stopped screen.
        unregisterReceiver(refreshChatReciever);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        AdView mAdView = (AdView) findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("EF598AC0391F38B326B882F4426ACE10").build();
        mAdView.loadAd(adRequest);


        // Finds the views, wires the click handlers and starts the first load; the block checks
        // below rely on loadChat having already set ActivityInbox.otherPersonId on the home path.
        initComponent();

        intentToBloack = new Intent(this, ActivityReport.class);


        // Reloads the whole conversation whenever a REFRESH_CHAT_ACTION broadcast arrives.
        refreshChatReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Cleared before the reload so a background refresh runs through ApiManager with
                // this static flag off.
                ApiManager.shouldShowPD = false;
                loadChat();
            }
        };


        // Block flags are computed after initComponent: on the home path loadChat has just set
        // ActivityInbox.otherPersonId to this chat's user, so the prefs lists are checked against
        // the right id.
        if (block_by_me()) {
            block_by_me = true;
        }
        if (block_by_user()) {
            block_by_user = true;
        }
        System.out.println("--data " + bean.getData().getId() + " : " + ActivityInbox.otherPersonId + block_by_user + block_by_me);


    }

    private void initComponent() {
        // May be absent; loadChat then throws inside its try block and the screen finishes.
        from_coming = getIntent().getStringExtra(Constants.FROM_COMING);

        strtNewMsg = (TextView) findViewById(R.id.strtNewMsg);
        bean = sharedPrefsHelper.getUser();
        ivBack = (ImageView) findViewById(R.id.ivBack_chat);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back icon returns to the inbox; onBackPressed also triggers this handler.
                openActivity.open(ActivityInbox.class, true);
            }
        });

        proPic = (CircleImageView) findViewById(R.id.proPic_chat);
        personName = (TextView) findViewById(R.id.txt_PersonName_chat);
        txt_limit = (TextView) findViewById(R.id.txt_limit);
        // First load runs here, after only the header views are found; the reply handler later
        // uses the input and list views found below.
        loadChat();
        txt_send = (TextView) findViewById(R.id.txt_send);
        lay_send = (RelativeLayout) findViewById(R.id.lay_send);
        btn_report = (Button) findViewById(R.id.btn_report);
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen with whichever user id the message parsing last stored
                // in the intent.
                activity.startActivity(intentToBloack);
            }
        });
        edt_msg = (EditText) findViewById(R.id.edt_msg);
        lst_Chats = (ListView) findViewById(R.id.lst_Msgssss);

        send = (ImageView) findViewById(R.id.sendBtn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing, so no dialog or request follows a tap on an empty
                // field.
                if (!edt_msg.getText().toString().isEmpty()) {

                    // Checked against prefs on every tap rather than through the block_by_user
                    // field, so a block list refreshed by a send reply takes effect immediately.
                    if (block_by_user()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("Blocked")
                                .setMessage("This user is blocked  you !")
                                .setNegativeButton("Ok", null)
                                .create().show();
                    } else if (block_by_me) {


                        // While this user is blocked by the current user, tapping send offers to
                        // unblock instead of sending, and the typed text stays in the field.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("Unblock")
                                .setMessage("Are you sure you want to unblock this user ?")
                                .setPositiveButton("Unblock", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        System.out.println("--data " + bean.getData().getId() + " : " + ActivityInbox.otherPersonId);
                                        RequestParams params = new RequestParams();
                                        params.put("user_id", "" + bean.getData().getId());
                                        params.put("block_user_id", "" + ActivityInbox.otherPersonId);

                                        new ApiManager("api/Un_block_user?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
                                        try {
                                            // Menu title is switched before the server answers;
                                            // the unblock reply handler sets it again and clears
                                            // block_by_me. item is null until a menu item has been
                                            // selected, and the catch absorbs that.
                                            item.setTitle("Block");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).setNegativeButton("Cancel", null).create().show();
                    } else {
                        // start_from is the sender's own id; receiver comes from the inbox or home
                        // source depending on where the screen was opened.
                        RequestParams params = new RequestParams();
                        params.put("start_from", "" + bean.getData().getId());

                        if (from_coming.equalsIgnoreCase(Constants.FROM_Inbox)) {

                            // No receiver is sent when the stored other id equals the user's own
                            // id.
                            if (!ActivityInbox.otherPersonId.equalsIgnoreCase(bean.getData().getId())) {
                                params.put("receiver", "" + ActivityInbox.otherPersonId);
                            }

                        } else if (from_coming.equalsIgnoreCase(Constants.FROM_HOME)) {
                            params.put("receiver", "" + HomeAdapter.personBean.getId());
                        }
                        params.put("msg", "" + edt_msg.getText().toString());
                        ApiManager apiManager = new ApiManager("api/send_message?token=" + bean.getToken(), "post", params, apiCallBack, activity);
                        // Cleared just before loadURL so sending runs with this static ApiManager
                        // flag off.
                        ApiManager.shouldShowPD = false;
                        apiManager.loadURL();
                        // Input is cleared as soon as the request is issued, without waiting for
                        // the reply; a failed send shows a toast and the text is not restored.
                        edt_msg.setText("");
                    }
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar_chat);
        setSupportActionBar(toolbar);

        // Clears the action bar title so the toolbar shows only the name and picture set by
        // loadChat.
        getSupportActionBar().setTitle(null);


    }

    /**
     * Fills the header with the other user's name and picture, then requests the conversation: by
     * the two user ids when opened from home, or by room id when opened from the inbox. Any
     * exception along the way closes the screen.
     */
    public void loadChat() {
        try {
            if (from_coming.equalsIgnoreCase(Constants.FROM_HOME)) {
                String temp = HomeAdapter.personBean.getFull_name();
                reciver_id = HomeAdapter.personBean.getId();
                // Dots in the stored name are shown as spaces, for example "anna.lee" becomes
                // "anna lee".
                temp = temp.replace(".", " ");
                personName.setText("" + temp);
                String imgUrl = "";
                // Uses the first picture whose is_pro flag is "1"; social pictures are already
                // full URLs, others get the asset URL prefixed. With no such picture imgUrl stays
                // empty and the placeholder is shown.
                for (int i = 0; i < HomeAdapter.personBean.getPics().size(); i++) {
                    if (HomeAdapter.personBean.getIs_pro().get(i).equalsIgnoreCase("1")) {
                        if (HomeAdapter.personBean.getIs_social().get(i).equalsIgnoreCase("1")) {
                            imgUrl = "" + HomeAdapter.personBean.getPics().get(i);
                        } else {
                            imgUrl = bean.getAssetUrl() + HomeAdapter.personBean.getPics().get(i);
                        }
                        break;
                    }
                }
                DATA.loadImageFromURL(imgUrl, proPic, R.drawable.place_holder);

                otherId = HomeAdapter.personBean.getId();
                // Published through the static field so the block checks and the block and unblock
                // requests use the same id on both paths.
                ActivityInbox.otherPersonId = otherId;


                RequestParams params = new RequestParams();
                // The other user's id is stored under OTHER_PERSON_ID_FOR_SERVICE_CALL for code
                // that reads it from prefs outside this screen.
                sharedPrefsHelper.save("OTHER_PERSON_ID_FOR_SERVICE_CALL", "" + HomeAdapter.personBean.getId());
                params.put("reciver_id", HomeAdapter.personBean.getId());
                params.put("user_id", bean.getData().getId());
                new ApiManager("api/messages_sender_reciver_ids?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();
            } else if (from_coming.equalsIgnoreCase(Constants.FROM_Inbox)) {
                // When the current user started the chat, the other side is the receiver, so the
                // receiver's name and picture are shown; otherwise the starter's are.
                if (ActivityInbox.inboxBean.getChat_start_by().equalsIgnoreCase(bean.getData().getId())) {
                    String temp = ActivityInbox.inboxBean.getReceived_name();
                    temp = temp.replace(".", " ");
                    personName.setText("" + temp);
                    DATA.loadImageFromURL(ActivityInbox.inboxBean.getReceiver_is_social().equalsIgnoreCase("1") ? ActivityInbox.inboxBean.getReceiver_picture() : bean.getAssetUrl() + ActivityInbox.inboxBean.getReceiver_picture(), proPic, R.drawable.place_holder);
                } else if (!ActivityInbox.inboxBean.getChat_start_by().equalsIgnoreCase(bean.getData().getId())) {
                    String temp = ActivityInbox.inboxBean.getChat_start_name();
                    temp = temp.replace(".", " ");
                    personName.setText("" + temp);
                    DATA.loadImageFromURL(ActivityInbox.inboxBean.getSender_is_social().equalsIgnoreCase("1") ? ActivityInbox.inboxBean.getSender_picture() : bean.getAssetUrl() + ActivityInbox.inboxBean.getSender_picture(), proPic, R.drawable.place_holder);
                }
                // A conversation with an empty room id sends no request, so the screen stays empty
                // until something else triggers a load.
                if (ActivityInbox.inboxBean != null) {
                    if (!ActivityInbox.inboxBean.getRoom_id().equalsIgnoreCase("")) {
                        RequestParams params = new RequestParams();
                        params.put("user_id", "" + bean.getData().getId());
                        params.put("room_id", "" + ActivityInbox.inboxBean.getRoom_id());
                        // The other user is whichever of sender and receiver is not the current
                        // user, and that id is stored for later use.
                        if (!ActivityInbox.inboxBean.getSender_id().equalsIgnoreCase(bean.getData().getId())) {
                            sharedPrefsHelper.save("OTHER_PERSON_ID_FOR_SERVICE_CALL", "" + ActivityInbox.inboxBean.getSender_id());
                        } else {
                            sharedPrefsHelper.save("OTHER_PERSON_ID_FOR_SERVICE_CALL", "" + ActivityInbox.inboxBean.getReciver_id());
                        }
                        Log.i("++--++", "" + sharedPrefsHelper.get("OTHER_PERSON_ID_FOR_SERVICE_CALL"));
                        new ApiManager("api/messages?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the static sources or starting the request closes the
            // screen instead of leaving it half filled.
            finish();
        }
    }

    /**
     * Shows the limit notice; calling it again while it is already visible changes nothing.
     */
    public void setLimitMsg() {
        if (txt_limit.getVisibility() == View.GONE) {
            txt_limit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchDataCallback(String requestName, String url, String response) {
        super.fetchDataCallback(requestName, url, response);
        Log.i("++--++", "Response from Server\n" + response);
        // Replies are matched by the exact request URL including the token, so each branch must
        // build its URL the same way the request was built.
        if (url.equalsIgnoreCase("api/message_is_read?token=" + bean.getToken())) {
            try {
                JSONObject object = new JSONObject(response);
                // The list is bound to the adapter only after the server confirms the read marks
                // with "message reads"; any other reply leaves the previous adapter in place.
                if (object.getString("success").equalsIgnoreCase("message reads")) {
                    lst_Chats.setAdapter(new ChatAdapter(activity, list, daysleft_count));
                    btn_report.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (url.equalsIgnoreCase("api/messages?token=" + bean.getToken()) || url.equalsIgnoreCase("api/messages_sender_reciver_ids?token=" + bean.getToken())) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    // today_read is the remaining number of messages the user may read today;
                    // today_send is compared with 3 below as the daily send limit.
                    int todayRead = Integer.parseInt(object.optString("today_read"));
                    int todaySend = Integer.parseInt(object.getString("today_send"));
                    daysleft_count = Integer.parseInt(object.getString("daysleft"));
                    // Sending is locked only when three messages were sent today, the user is not
                    // subscribed and no days are left; for example today_send 3, is_subscribed "0"
                    // and daysleft 0 hides the input and greys the bar.
                    if (todaySend == 3) {
                        if (sharedPrefsHelper.getUser().getData().getIs_subscribed().equalsIgnoreCase("0") && daysleft_count <= 0) {
                            txt_send.setVisibility(View.VISIBLE);
                            lay_send.setBackgroundResource(R.color.grey);
                            edt_msg.setVisibility(View.INVISIBLE);
                            send.setVisibility(View.INVISIBLE);
                            // With the send limit reached and no reads left, the limit notice is
                            // shown even when there are no unread messages.
                            if (todayRead == 0) {
                                setLimitMsg();
                            }

                        } else {
                            txt_send.setVisibility(View.GONE);
                            lay_send.setBackgroundResource(R.color.white_color);
                            edt_msg.setVisibility(View.VISIBLE);
                            send.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txt_send.setVisibility(View.GONE);
                        lay_send.setBackgroundResource(R.color.white_color);
                        edt_msg.setVisibility(View.VISIBLE);
                        send.setVisibility(View.VISIBLE);
                    }
                    // A fresh list replaces the old one, so messages removed on the server
                    // disappear on reload.
                    list = new ArrayList<>();
                    JSONObject messagesObject = object.getJSONObject("messages");
                    messagesObject.getString("current_server_time");
                    JSONArray array = messagesObject.getJSONArray("chats");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject subObject = array.getJSONObject(i);
                        String c_id = subObject.getString("id");
                        String sender_id = subObject.getString("sender_id");
                        String reciver_id = subObject.getString("reciver_id");
                        String is_read = subObject.getString("is_read");
                        String room = subObject.getString("room");
                        // Each message overwrites roomId, so the last message's room is what the
                        // inbox send reply reloads.
                        roomId = room;
                        // Message text arrives encoded and is turned back into plain text through
                        // Constants.decodeBase64Str before display.
                        String msg = Constants.decodeBase64Str(subObject.getString("message"));
                        String datetime = Constants.dateAndTimeFromatter(subObject.getString("datetime"));
                        String sender_name = subObject.getString("sender_name");
                        list.add(new ChatBean(c_id, sender_id, reciver_id, is_read, room, msg, datetime, sender_name));
                        // For each message the report target is whichever side is not the current
                        // user; the last message parsed decides the final value.
                        if (!sender_id.equalsIgnoreCase(bean.getData().getId())) {
                            intentToBloack.putExtra(Constants.TO_BLOCK_PERSON, sender_id);
                        } else if (!reciver_id.equalsIgnoreCase(bean.getData().getId())) {
                            intentToBloack.putExtra(Constants.TO_BLOCK_PERSON, reciver_id);
                        }

                    }
                    // With no messages the start-a-conversation hint replaces the list and
                    // reporting is disabled, since there is no user to report yet.
                    if (list.size() == 0) {
                        lst_Chats.setVisibility(View.GONE);
                        strtNewMsg.setVisibility(View.VISIBLE);
                        btn_report.setEnabled(false);

                    } else if (list.size() > 0) {
                        lst_Chats.setVisibility(View.VISIBLE);
                        strtNewMsg.setVisibility(View.GONE);
                        // Collects ids of unread messages received by the current user, each
                        // prefixed with a comma, and marks them read locally so the adapter shows
                        // them as read.
                        String ids = "";
                        for (int i = 0; i < list.size(); i++) {
                            // Subscribers and users with days left mark every received unread
                            // message; otherwise at most today_read of them are marked, in list
                            // order.
                            if (sharedPrefsHelper.getUser().getData().getIs_subscribed().equalsIgnoreCase("1") || daysleft_count > 0) {
                                if (list.get(i).getReciver_id().equalsIgnoreCase(SharedPrefsHelper.getInstance().getUser().getData().getId()) && list.get(i).getIs_read().equalsIgnoreCase("0")) {
                                    ids = ids + ("," + list.get(i).getId());
                                    list.get(i).setIs_read("1");
                                }

                            } else {
                                // Without a subscription only today's remaining read quota is marked as read
                                if (todayRead > 0) {
                                    if (list.get(i).getReciver_id().equalsIgnoreCase(SharedPrefsHelper.getInstance().getUser().getData().getId()) && list.get(i).getIs_read().equalsIgnoreCase("0")) {
                                        ids = ids + ("," + list.get(i).getId());
                                        list.get(i).setIs_read("1");
                                        todayRead = todayRead - 1;
                                        setLimitMsg();
                                    }
                                }

                            }

                        }
                        // The leading comma is dropped, so ",7,8" becomes "7,8"; for example with
                        // today_read 2 and unread ids 7, 8 and 9 only "7,8" is sent and 9 stays
                        // unread.
                        if (!ids.equalsIgnoreCase("")) {
                            ids = ids.substring(1);
                            Log.i("MessagesIDs", "" + ids);
                            RequestParams params = new RequestParams();
                            params.put("msgs_ids", "" + ids);
                            ApiManager apiManager = new ApiManager("api/message_is_read?token=" + bean.getToken(), "post", params, apiCallBack, activity);
                            ApiManager.shouldShowPD = false;
                            apiManager.loadURL();

                        } else {
                            // Nothing needed marking, so the list is bound straight away without a
                            // second request.
                            lst_Chats.setAdapter(new ChatAdapter(activity, list, daysleft_count));
                            btn_report.setEnabled(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.equalsIgnoreCase("api/send_message?token=" + bean.getToken())) {
            // Both source branches reload the conversation and then refresh the stored block lists
            // from the send reply; they differ only in how the reload request is addressed.
            if (from_coming.equalsIgnoreCase(Constants.FROM_Inbox)) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String message = object.getString("msg");
                    if (status.equalsIgnoreCase("success")) {

                        RequestParams params = new RequestParams();
                        params.put("user_id", "" + bean.getData().getId());
                        // Reloads by the room taken from the last loaded message; if no message
                        // had loaded, roomId is still empty.
                        params.put("room_id", "" + roomId);
                        ApiManager apiManager = new ApiManager("api/messages?token=" + bean.getToken(), "post", params, apiCallBack, activity);
                        ApiManager.shouldShowPD = false;
                        apiManager.loadURL();


                        List<String> mUserIdsBlockedByMe = new ArrayList<>();
                        List<String> mMeBlockedByUserIds = new ArrayList<String>();

                        // Both arrays are read before the inner try, so a reply missing either key
                        // skips the block update, while the reload above has already been issued.
                        JSONArray userIdsBlockByMe = object.getJSONArray("block_user_id_by_you");
                        JSONArray userIdWhoBlockedMe = object.getJSONArray("users_id_who_block_you");

                        try {
                            if (userIdsBlockByMe.length() > 0) {
                                // Only the first array entry is used; its comma-separated ids, for
                                // example "4,9", become the list ["4", "9"] stored in prefs.
                                String[] strArr = userIdsBlockByMe.getJSONObject(0).getString("block_user_ids").split(",");
                                mUserIdsBlockedByMe.clear();
                                mUserIdsBlockedByMe.addAll(Arrays.asList(strArr));
                                sharedPrefsHelper.clearBlockDataMe();
                                sharedPrefsHelper.set_userIdsBlockedByMe(mUserIdsBlockedByMe);
                            } else {
                                // An empty array means no blocks on that side, so the stored list
                                // is cleared.
                                sharedPrefsHelper.clearBlockDataMe();
                                System.out.println("--check Ok");
                            }
                            if (userIdWhoBlockedMe.length() > 0) {
                                String[] strrArr = userIdWhoBlockedMe.getJSONObject(0).getString("users_id_who_block_you").split(",");
                                mMeBlockedByUserIds.clear();
                                mMeBlockedByUserIds.addAll(Arrays.asList(strrArr));
                                sharedPrefsHelper.clearBlockDatauser();
                                sharedPrefsHelper.set_meBlockedByUserIds(mMeBlockedByUserIds);
                            } else {
                                sharedPrefsHelper.clearBlockDatauser();
                                System.out.println("--check Ok");
                            }


                            System.out.println("--blockData : " + mUserIdsBlockedByMe + " / " + mMeBlockedByUserIds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Opened from home there may be no room yet, so the reload is addressed by the two
            // user ids, as in loadChat.
            if (from_coming.equalsIgnoreCase(Constants.FROM_HOME)) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String message = object.getString("msg");
                    if (status.equalsIgnoreCase("success")) {

                        RequestParams params = new RequestParams();
                        params.put("user_id", "" + bean.getData().getId());
                        params.put("reciver_id", "" + HomeAdapter.personBean.getId());
                        new ApiManager("api/messages_sender_reciver_ids?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();

                        List<String> mUserIdsBlockedByMe = new ArrayList<>();
                        List<String> mMeBlockedByUserIds = new ArrayList<String>();

                        JSONArray userIdsBlockByMe = object.getJSONArray("block_user_id_by_you");
                        JSONArray userIdWhoBlockedMe = object.getJSONArray("users_id_who_block_you");

                        try {
                            if (userIdsBlockByMe.length() > 0) {
                                String[] strArr = userIdsBlockByMe.getJSONObject(0).getString("block_user_ids").split(",");
                                mUserIdsBlockedByMe.clear();
                                mUserIdsBlockedByMe.addAll(Arrays.asList(strArr));
                                sharedPrefsHelper.clearBlockDataMe();
                                sharedPrefsHelper.set_userIdsBlockedByMe(mUserIdsBlockedByMe);
                            } else {
                                sharedPrefsHelper.clearBlockDataMe();
                                System.out.println("--check Ok");
                            }
                            if (userIdWhoBlockedMe.length() > 0) {
                                String[] strrArr = userIdWhoBlockedMe.getJSONObject(0).getString("users_id_who_block_you").split(",");
                                mMeBlockedByUserIds.clear();
                                mMeBlockedByUserIds.addAll(Arrays.asList(strrArr));
                                sharedPrefsHelper.clearBlockDatauser();
                                sharedPrefsHelper.set_meBlockedByUserIds(mMeBlockedByUserIds);
                            } else {
                                sharedPrefsHelper.clearBlockDatauser();
                                System.out.println("--check Ok");
                            }


                            System.out.println("--blockData : " + mUserIdsBlockedByMe + " / " + mMeBlockedByUserIds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (url.equalsIgnoreCase("api/block_user?token=" + bean.getToken())) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String message = object.getString("msg");
                if (status.equalsIgnoreCase("success")) {
                    try {
                        // After a successful block, the menu title and the block_by_me field both
                        // change, so the next send tap offers to unblock.
                        item.setTitle("Unblock");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    block_by_me = true;

                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (url.equalsIgnoreCase("api/Un_block_user?token=" + bean.getToken())) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String message = object.getString("msg");
                if (status.equalsIgnoreCase("success")) {
                    try {
                        item.setTitle("Block");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After a successful unblock, block_by_me is cleared so sending works again
                    // without reopening the screen.
                    block_by_me = false;

                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Clears the flag, opens the inbox through the back icon's handler, then lets the default
        // back handling finish this screen.
        block_by_user = false;
        ivBack.performClick();
        super.onBackPressed();
    }

    /**
     * Reads the block list stored by the send reply and checks for ActivityInbox.otherPersonId
     * with an exact, case-sensitive match.
     */
    public boolean block_by_me() {
        List<String> mUserIdsBlockedByMe = sharedPrefsHelper.get_userIdsBlockedByMe();
        for (int i = 0; i <= mUserIdsBlockedByMe.size(); i++) {
            System.out.println("--array" + mUserIdsBlockedByMe);
        }

        // ActivityInbox.otherPersonId is the other person from either screen (loadChat sets it for home).
        return sharedPrefsHelper.get_userIdsBlockedByMe().contains(ActivityInbox.otherPersonId);
    }

    /**
     * Reads the list of users who blocked the current user and checks it the same way, with an
     * exact match on ActivityInbox.otherPersonId.
     */
    public boolean block_by_user() {
        List<String> mMeBlockedByUserIds = sharedPrefsHelper.get_meBlockedByUserIds();
        for (int i = 0; i <= mMeBlockedByUserIds.size(); i++) {
            System.out.println("--array" + mMeBlockedByUserIds);
        }

        return sharedPrefsHelper.get_meBlockedByUserIds().contains(ActivityInbox.otherPersonId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The block menu title follows the stored prefs lists at the moment the menu is built, not
        // the block_by_me field.
        if (block_by_me()) {
            blk_unblk = "Unblock";
        } else {
            blk_unblk = "Block";
        }
        menu.findItem(R.id.action_block_unblock).setTitle(blk_unblk);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Keeps the selected item so the block, unblock and send handlers can retitle it later;
        // until something is selected the field stays null.
        this.item = item;
        if (id == R.id.action_report) {
            // Reporting needs at least one loaded message, because the report target is taken from
            // the messages; before the first reply, or after it failed, there is no list yet.
            if (list != null && list.size() != 0) {
                activity.startActivity(intentToBloack);
            }
        } else if (id == R.id.action_block_unblock) {
            // The dialog offered follows the block_by_me field, which only onCreate and the block
            // and unblock replies change.
            if (block_by_me) {
                //-----Unblock
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Unblock")
                        .setMessage("Are you sure you want to unblock this user ?")
                        .setPositiveButton("Unblock", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                System.out.println("--data " + bean.getData().getId() + " : " + ActivityInbox.otherPersonId);
                                RequestParams params = new RequestParams();
                                params.put("user_id", "" + bean.getData().getId());
                                params.put("block_user_id", "" + ActivityInbox.otherPersonId);

                                // Unlike the send button path, this leaves the title alone until
                                // the unblock reply arrives in fetchDataCallback.
                                new ApiManager("api/Un_block_user?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();

                            }
                        }).setNegativeButton("Cancel", null).create().show();
            } else {
                //-----Block
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("Block")
                        .setMessage("Are you sure you want to Block this user ?")
                        .setPositiveButton("Block", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                System.out.println("--data " + bean.getData().getId() + " : " + ActivityInbox.otherPersonId);
                                RequestParams params = new RequestParams();
                                params.put("user_id", "" + bean.getData().getId());
                                params.put("block_user_id", "" + ActivityInbox.otherPersonId);

                                new ApiManager("api/block_user?token=" + bean.getToken(), "post", params, apiCallBack, activity).loadURL();

                            }
                        }).setNegativeButton("Cancel", null).create().show();
            }
        }
        // The default handling still runs for every item, including the report and block items
        // handled above.
        return super.onOptionsItemSelected(item);
    }


}
