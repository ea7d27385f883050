/*
 * Wraps an activity so a message can be shown with one call. The private constructor means
 * instances come only from the factory.
 */
package com.alvevan.api;

import android.app.Activity;
import android.support.design.widget.Snackbar;

/**
 * Shows messages as a Snackbar on one activity's content view.
 */
public class CustomSnakeBar {
    Activity activity;

    private CustomSnakeBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new instance for each caller, so a message never goes to an activity that has finished.
     */
    public static CustomSnakeBar getCustomSnakeBarInstance(Activity activity) {
        return new CustomSnakeBar(activity);
    }

    public void showToast(String message) {
        // Anchored to the content view, which is found again on each call; the message shows for
        // the long duration.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
