/*
 * A bottom tab bar shared by the main screens. Each screen builds one with its root view and its
 * own tab. The constructor binds the four tab icons, shows the active icon for the given tab and
 * the inactive ones for the rest, and shows the badge count kept by MyFirebaseMessagingService.
 * The badge view and the activity are also kept in static fields, so setBedgeDirect can update the
 * bar that was built last, from any thread. Tapping a tab opens that tab's screen and finishes the
 * current one, unless the current screen already is that screen.
 */
package com.alvevan.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevan.ActivityFavourites;
import com.alvevan.ActivityHomeFinal;
import com.alvevan.ActivityInbox;
import com.alvevan.ActivityMyProfile;
import com.alvevan.R;
import com.alvevan.fcm.MyFirebaseMessagingService;

public class GloabalView implements View.OnClickListener{
    ImageView ivTabsHome,ivTabsInbox, ivTabsSubcription, ivTabsProfile;
    /**
     * This field is static, so each new bar replaces the badge view stored by the previous one.
     */
    public static TextView bedge;
    Activity activity;
    OpenActivity openActivity;
    SharedPrefsHelper sharedPrefsHelper;
    /**
     * Set by each constructor call; its only use is to run badge updates on a UI thread.
     */
    static Activity lastActivity;
    public  GloabalView(Activity activity, View view, SelectedTopBarView selectedTopBarView){
        this.activity =activity;
        lastActivity = activity;
        openActivity = new OpenActivity(activity);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        bedge = (TextView)view.findViewById(R.id.bedge);
        ivTabsHome = (ImageView)view.findViewById(R.id.ivTabsHome);
        ivTabsInbox = (ImageView)view.findViewById(R.id.ivTabsInbox);
        ivTabsSubcription = (ImageView)view.findViewById(R.id.ivTabsSubscription);
        ivTabsProfile = (ImageView)view.findViewById(R.id.ivTabsProfile);
        ivTabsHome.setOnClickListener(this);
        ivTabsInbox.setOnClickListener(this);
        ivTabsSubcription.setOnClickListener(this);
        ivTabsProfile.setOnClickListener(this);

        switch (selectedTopBarView){
            case HOME:
                ivTabsHome.setImageResource(R.mipmap.home_icon);
                ivTabsInbox.setImageResource(R.mipmap.inbox_deactive);
                ivTabsSubcription.setImageResource(R.mipmap.fav_deactive);
                ivTabsProfile.setImageResource(R.mipmap.profile_deactive);
                break;
            case INBOX:
                ivTabsHome.setImageResource(R.mipmap.home_icon_grey);
                ivTabsInbox.setImageResource(R.mipmap.inbox_active);
                ivTabsSubcription.setImageResource(R.mipmap.fav_deactive);
                ivTabsProfile.setImageResource(R.mipmap.profile_deactive);
                break;
            case SUBSCRIPTION:
                ivTabsHome.setImageResource(R.mipmap.home_icon_grey);
                ivTabsInbox.setImageResource(R.mipmap.inbox_deactive);
                ivTabsSubcription.setImageResource(R.mipmap.fav_active);
                ivTabsProfile.setImageResource(R.mipmap.profile_deactive);
                break;
            case PROFILE:
                ivTabsHome.setImageResource(R.mipmap.home_icon_grey);
                ivTabsInbox.setImageResource(R.mipmap.inbox_deactive);
                ivTabsSubcription.setImageResource(R.mipmap.fav_deactive);
                ivTabsProfile.setImageResource(R.mipmap.profile_active);
                break;
        }

        // A zero or negative count leaves the badge as the layout defines it, because setBedge is
        // not called.
        if(MyFirebaseMessagingService.badgeCount>0)
            setBedge(MyFirebaseMessagingService.badgeCount);
    }
    /**
     * Posts the change through runOnUiThread because views must be changed on the UI thread; it
     * does nothing if no bar has been built yet or the layout has no badge.
     */
    public static void setBedgeDirect(final int num){
        if(lastActivity!=null){
            lastActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(bedge!=null) {
                        if (num > 0) {
                            bedge.setVisibility(View.VISIBLE);
                            bedge.setText(num + "");
                        } else
                            bedge.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * Must run on the UI thread; a positive count shows the number, and any other count hides the
     * badge so it takes no space.
     */
    public void setBedge(int num){
        if(num>0){
            bedge.setVisibility(View.VISIBLE);
            bedge.setText(num+"");
        }else
            bedge.setVisibility(View.GONE);
    }
    public enum SelectedTopBarView{
        HOME,INBOX,SUBSCRIPTION,PROFILE
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivTabsHome:
                // Tapping the tab of the screen already showing only logs its class name, so no
                // duplicate screen is opened.
                if (activity instanceof ActivityHomeFinal) {
                    System.out.println("activity instanceof " + activity.getClass().getSimpleName());
                } else {
                    openActivity.open(ActivityHomeFinal.class, true);
                }
                break;
            case R.id.ivTabsInbox:
                if (activity instanceof ActivityInbox) {
                    System.out.println("activity instanceof " + activity.getClass().getSimpleName());
                } else {
                    openActivity.open(ActivityInbox.class, true);
                }
                break;
            case R.id.ivTabsProfile:
                if (activity instanceof ActivityMyProfile) {
                    System.out.println("activity instanceof " + activity.getClass().getSimpleName());
                } else {
                    openActivity.open(ActivityMyProfile.class, true);

                }
                break;
            case R.id.ivTabsSubscription:
                if (activity instanceof ActivityFavourites) {
                    System.out.println("activity instanceof " + activity.getClass().getSimpleName());
                } else {
                    openActivity.open(ActivityFavourites.class, true);
                }
                break;
        }
    }
}
