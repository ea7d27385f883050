/*
 * Shows the onboarding slides in a ViewPager with a dot indicator and a skip button that opens
 * ActivityLogin. It marks the tour as shown as soon as the screen is created, before any slide is
 * seen.
 */
package com.alvevan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvevan.adapter.TourAdapter;
import com.alvevan.util.SharedPrefsHelperTourScreen;

import me.relex.circleindicator.CircleIndicator;

public class ActivityTourScreen extends BaseActivity {
    ViewPager slider_pager;
    CircleIndicator circleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_screen);

        SharedPrefsHelperTourScreen tourSharedPrefsHelper = new SharedPrefsHelperTourScreen(this);
        // Marked at creation, so leaving the screen early still counts as seen, and the splash
        // screen will not route here again.
        tourSharedPrefsHelper.tourScreenShown();


        slider_pager = (ViewPager) findViewById(R.id.slider_pager);
        circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        slider_pager.setAdapter(new TourAdapter(this));
        // The adapter is set first, because the indicator takes its page count from the pager it
        // is attached to.
        circleIndicator.setViewPager(slider_pager);


        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity.open(ActivityLogin.class,true);
            }
        });

    }
}
