/*
 * Answers whether the device currently has a connected network, asking the ConnectivityManager
 * obtained through the activity.
 */
package com.alvevan.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
    Activity activity;

    public CheckInternetConnection(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the active network is connected; no active network gives false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means a network link is up; it says nothing about whether the server can
        // actually be reached.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
