/*
 * Holds only the activity it was created for and adds no behaviour of its own.
 */
package com.alvevan.util;

import android.app.Activity;

/**
 * Toast helper bound to one activity. The screens create it in BaseActivity and ApiManager; their
 * messages go through Toast and CustomSnakeBar directly.
 */
public class CustomToast {
    Activity activity;

    public CustomToast(Activity activity) {
        this.activity = activity;
    }
}
