/*
 * Picks one of three lines from the SUBSCRIBE and DAYS_LEFT preferences. Being subscribed takes
 * priority, then a day count above zero, and otherwise no subscription. The plans button keeps
 * this screen on the stack, so coming back from a purchase passes through onResume.
 */
package com.alvevan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvevan.util.GloabalView;
import com.alvevan.util.SharedPrefsHelper;

/**
 * Subscription tab: the tab bar, the subscription state ActivityHomeFinal stored, and a way to the
 * plans.
 */
public class ActivityFavourites extends BaseActivity {

    TextView txt_subscription;
    Button btn_plans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        // Marks the subscription tab as the selected one on the shared bar.
        new GloabalView(activity, findViewById(R.id.bb_favourites), GloabalView.SelectedTopBarView.SUBSCRIPTION);
        initComponents();
    }

    private void initComponents() {
        txt_subscription = (TextView) findViewById(R.id.txt_subscription);
        btn_plans = (Button) findViewById(R.id.btn_plans);
        btn_plans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivityChoosePlan.class, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read each time the tab comes to the front, so a plan bought from it shows on return.
        String isSubscribe = sharedPrefsHelper.get(SharedPrefsHelper.SUBSCRIBE, "0");
        // The defaults are "0" and 0, so a fresh install shows no subscription. For example,
        // SUBSCRIBE "0" with DAYS_LEFT 3 shows "3 free days left."
        int daysLeft = sharedPrefsHelper.get(SharedPrefsHelper.DAYS_LEFT, 0);
        if (isSubscribe.equals("1")) {
            txt_subscription.setText("You are subscribed.");
        } else if (daysLeft > 0) {
            txt_subscription.setText(daysLeft + " free days left.");
        } else {
            txt_subscription.setText("You have no subscription.");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the home screen, as the other tab screens do.
        openActivity.open(ActivityHomeFinal.class, true);
        // Then finishes this screen as well, so it does not stay under home.
        super.onBackPressed();
    }
}
