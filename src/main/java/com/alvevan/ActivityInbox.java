/*
 * Shows the user's chat conversations and opens a chat when one is tapped. On creation it reads
 * the stored user, resets the push badge count and posts the chat-list request, and
 * pull-to-refresh posts the same request. fetchDataCallback tells replies apart by their api name.
 * A chat-list reply rebuilds the list and the two block lists, and a delete reply removes one row.
 * inboxClick and getOtherPersonId pass the tapped conversation to ActivityChat through static
 * fields and a room id extra. Back opens the home screen.
 */
package com.alvevan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.alvevan.adapter.InboxAdapter;
import com.alvevan.api.ApiManager;
import com.alvevan.fcm.MyFirebaseMessagingService;
import com.alvevan.model.InboxBean;
import com.alvevan.model.UserBean;
import com.alvevan.util.Constants;
import com.alvevan.util.GloabalView;
import com.alvevan.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityInbox extends BaseActivity {

    TextView txt_Heading,noMsg_inbox;
    ImageView ivBack;
    ListView lst_inbox;
    UserBean bean;
    GloabalView gloabalView;
    ArrayList<InboxBean> list;
    PullRefreshLayout mPullToRefreshView;


    int[] blocked_by_me;
    int[] blocked_by_user;

    /**
     * Hold the ids parsed from the comma-separated block lists of the last chat-list reply. Each
     * list is cleared before it is refilled and is then saved to shared preferences.
     */
    public List<String> userIdsBlockedByMe = new ArrayList<>();
    public List<String> meBlockedByUserIds = new ArrayList<>();


    View bb_inbox;
    /**
     * Static, so they outlive this activity, which finishes right after starting the chat. They
     * are set only in inboxClick.
     */
    public static String otherPersonId = "";
    public static InboxBean inboxBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);


        AdView mAdView = (AdView) findViewById(R.id.adView2);
        //Test Purpose
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("EF598AC0391F38B326B882F4426ACE10").build();
        mAdView.loadAd(adRequest);


        // bean must not be null here, because every request below reads its id and token without a
        // check.
        bean = sharedPrefsHelper.getUser();
        // Opening the inbox resets the message badge count held in a static field of the messaging
        // service.
        MyFirebaseMessagingService.badgeCount = 0;
        initComponents();
    }

    private void initComponents() {
        bb_inbox = (View) findViewById(R.id.bb_inbox);
        gloabalView = new GloabalView(activity, bb_inbox, GloabalView.SelectedTopBarView.INBOX);

        txt_Heading = (TextView) findViewById(R.id.txt_Heading);
        noMsg_inbox = (TextView) findViewById(R.id.noMsg_inbox);



        txt_Heading.setText("Messages");

        ivBack = (ImageView) findViewById(R.id.ivBack);
        // INVISIBLE hides the back arrow but keeps its space in the top bar's layout.
        ivBack.setVisibility(View.INVISIBLE);
        lst_inbox = (ListView) findViewById(R.id.lst_inbox);

        mPullToRefreshView = (PullRefreshLayout) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RequestParams postParams = new RequestParams();
                postParams.put("user_id", "" + bean.getData().getId());
               ApiManager apiManager = new ApiManager("api/Chat_list?token=" + bean.getToken(), "post", postParams, apiCallBack, activity);
                // Pull-to-refresh runs with the flag off, while the initial load in
                // initComponents leaves it at its default.
                apiManager.shouldShowPD = false;
                apiManager.loadURL();
                // The spinner stops as soon as loadURL returns, without waiting for
                // fetchDataCallback to refresh the list.
                mPullToRefreshView.setRefreshing(false);

            }
        });


        RequestParams postParams = new RequestParams();
        postParams.put("user_id", "" + bean.getData().getId());
        // The token travels in the URL query. fetchDataCallback compares apiName against this same
        // string to recognise the reply.
        new ApiManager("api/Chat_list?token=" + bean.getToken(), "post", postParams, apiCallBack, activity).loadURL();



    }

    /**
     * Takes a row position into list and saves that row in inboxBean. It then works out the other
     * participant, starts ActivityChat with the row's room id and finishes activity.
     */
    public void inboxClick(int pos){

        inboxBean = list.get(pos);

        otherPersonId = getOtherPersonId(list.get(pos).getS_id(),list.get(pos).getR_id());
        Intent startChat = new Intent(activity.getApplicationContext(), ActivityChat.class);
        startChat.putExtra(Constants.FROM_COMING, Constants.FROM_Inbox);
        startChat.putExtra("roomId", list.get(pos).getRoom_id());
        startActivity(startChat);
        activity.finish();
    }

    /**
     * Removes the row at position and rebuilds the adapter from scratch. For example, a list of
     * one row with position 0 drops to size 0, which hides the ListView and shows noMsg_inbox.
     */
    public void setConversationAdapter(int position) {
        list.remove(position);
        lst_inbox.setAdapter(new InboxAdapter(list, activity,sharedPrefsHelper.getUser().getAssetUrl(),this));
        if (list.size() == 0) {
            lst_inbox.setVisibility(View.GONE);
            noMsg_inbox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchDataCallback(String apiStatus, String apiName,String response) {
        super.fetchDataCallback(apiStatus,  apiName, response);
        // the api name carries the session token, which is masked before logging
        Log.i("++--++", "ApiName " + (apiName == null ? null : apiName.replaceAll("token=[^&]*", "token=***")) + "\n" + "Response from Server MSGS" + "\n" + response);
        // Replies are matched on the full api name, current token included. A reply whose URL used
        // a different token matches neither branch and is ignored.
        if (apiName.equalsIgnoreCase("api/delete_conversations?token=" + bean.getToken())) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String msgs = jsonObject.getString("msg");
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(activity, "Conversation Deleted", Toast.LENGTH_SHORT).show();
                    Log.i("++--++", "Conversation Deleted");
                    if (activity instanceof ActivityInbox) {
                        ((ActivityInbox) activity).setConversationAdapter(InboxAdapter.po);
                        Toast.makeText(activity, "" + msgs, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "" + msgs, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(apiName.equalsIgnoreCase("api/Chat_list?token=" + bean.getToken())){
            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");

                // Any status other than success leaves the list, the views and the stored block
                // data as they were.
                if (status.equalsIgnoreCase("success")){
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Clears the notification with id 0 and zeroes the top-bar badge once the list
                    // has loaded.
                    notificationManager.cancel(0);
                    gloabalView.setBedge(0);

                    // A fresh list replaces the old one, so later positions index the rows of the
                    // latest reply.
                    list = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("chat_list");
                    // Every key is read with getString. One missing field in any entry throws,
                    // which skips the rest of this branch and leaves the previous adapter on
                    // screen.
                    for (int i=0; i<array.length(); i++){
                        JSONObject object = array.getJSONObject(i);

                        String chat_start_by = object.getString("chat_start_by");
                        String received_by = object.getString("received_by");
                        String new_message_count = object.getString("new_message_count");
                        String chat_start_name = object.getString("chat_start_name");
                        String received_name = object.getString("received_name");
                        String sender_online = object.getString("sender_online");
                        String receiver_online = object.getString("receiver_online");
                        String s_id = object.getString("s_id");
                        String r_id = object.getString("r_id");
                        String id = object.getString("id");
                        String chat_id = object.getString("chat_id");
                        String sender_id = object.getString("sender_id");

                        String reciver_id = object.getString("reciver_id");
                        String datetime = object.getString("datetime");
                        String is_read = object.getString("is_read");
                        String is_deleted = object.getString("is_deleted");
                        String room_id = object.getString("room_id");
                        String message = object.getString("message");
                        String sender_picture = object.getString("sender_picture");
                        String receiver_picture = object.getString("receiver_picture");
                        String sender_is_social = object.getString("sender_is_social");
                        String receiver_is_social = object.getString("receiver_is_social");

                       list.add(new InboxBean(chat_start_by,received_by,new_message_count
                                ,chat_start_name,received_name,sender_online,receiver_online,s_id,r_id,id,chat_id,
                                sender_id,reciver_id,datetime,is_read,is_deleted,room_id,message,
                               sender_picture,receiver_picture,sender_is_social,receiver_is_social));

                    }
                    String asset_url = jsonObject.getString("asset_url");

                    // Both block arrays must be present, even if empty. If one is missing, the
                    // throw happens outside the inner try, so the list is not shown.
                    JSONArray arrayBlockedUserIdbyYouArray = jsonObject.getJSONArray("block_user_id_by_you");
                    JSONArray users_id_who_block_you = jsonObject.getJSONArray("users_id_who_block_you");

                    try {
                        // Only the first element of each block array is read, and its field holds
                        // the ids as one comma-separated string. For example, "4,9" becomes the
                        // entries 4 and 9.
                        if (arrayBlockedUserIdbyYouArray.length() > 0){
                            JSONObject arrayBlockedUserIdbyYou_object = arrayBlockedUserIdbyYouArray.getJSONObject(0);
                            String blockedUserIdbyYou = arrayBlockedUserIdbyYou_object.getString("block_user_ids");

                            String[] splitString = blockedUserIdbyYou.split(",");

                            // Clearing before addAll stops ids from an earlier load from
                            // lingering. The stored copy is cleared and rewritten the same way.
                            userIdsBlockedByMe.clear();
                            userIdsBlockedByMe.addAll(Arrays.asList(splitString));

                            sharedPrefsHelper.clearBlockDataMe();
                            sharedPrefsHelper.set_userIdsBlockedByMe(userIdsBlockedByMe);

                        }else {
                            // An empty array clears the stored list but leaves userIdsBlockedByMe
                            // in memory unchanged.
                            sharedPrefsHelper.clearBlockDataMe();
                        }

                        if (users_id_who_block_you.length() > 0){
                            JSONObject usersIdWhoBlockYou_object = users_id_who_block_you.getJSONObject(0);
                            String usersIdWhoBlockYou = usersIdWhoBlockYou_object.getString("users_id_who_block_you");

                            String[] splitString2 = usersIdWhoBlockYou.split(",");

                            meBlockedByUserIds.clear();
                            meBlockedByUserIds.addAll(Arrays.asList(splitString2));

                            sharedPrefsHelper.clearBlockDatauser();
                            sharedPrefsHelper.set_meBlockedByUserIds(meBlockedByUserIds);
                        }else {
                            sharedPrefsHelper.clearBlockDatauser();
                        }

                        System.out.println("--blockData : " + userIdsBlockedByMe + " / " + meBlockedByUserIds);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (list.size() > 0){
                        lst_inbox.setVisibility(View.VISIBLE);
                        noMsg_inbox.setVisibility(View.GONE);
                        // This branch passes the reply's asset_url, while setConversationAdapter
                        // uses the one stored with the user.
                        lst_inbox.setAdapter(new InboxAdapter(list, activity,asset_url,this));
                    }else {
                        lst_inbox.setVisibility(View.GONE);
                        noMsg_inbox.setVisibility(View.VISIBLE);
                    }

                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the participant id that is not the stored user's: rId when sId matches the user, sId
     * when rId does, ignoring case. It returns an empty string when no user is stored or neither
     * id matches. For example, with user 7, sId 12 and rId 7 it returns 12.
     */
    public static String getOtherPersonId(String sId,String rId){
        UserBean user = SharedPrefsHelper.getInstance().getUser();
        String otherId = "";
        if (user!=null){
            if (sId.equalsIgnoreCase(user.getData().getId()))
                otherId = rId;
            else if (rId.equalsIgnoreCase(user.getData().getId()))
                otherId = sId;
            else  otherId = "";
        }else
            otherId = "";

        return otherId;
    }


    @Override
    public void onBackPressed() {
        // The home screen is opened before the default back handling finishes this activity.
        openActivity.open(ActivityHomeFinal.class,true);
        super.onBackPressed();

    }
}
