/*
 * Builds, loads and shows one full-screen ad per call for the activity it was given. Nothing is
 * cached, so each call requests a fresh ad and the listener decides whether to show it.
 */
package com.alvevan.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ads for one activity.
 */
public class AdUtil {
    // the ad network's published test unit for full-screen ads
    private static final String FULLSCREEN_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    Activity activity;

    public AdUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads a full-screen ad and shows it as soon as it has loaded, unless the activity has
     * finished by then.
     */
    public void loadFullscrAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(FULLSCREEN_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad can arrive after the user has left the screen, so showing it over a
                // finishing activity is skipped. The isLoaded check keeps show from running
                // without a ready ad.
                if (!activity.isFinishing() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("++--++", "Full-screen ad failed to load: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("EF598AC0391F38B326B882F4426ACE10").build());
    }
}
