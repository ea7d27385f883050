/*
 * Holds only its activity reference and has no keyboard behaviour of its own.
 */
package com.alvevan.util;

import android.app.Activity;

/**
 * Soft keyboard helper bound to one activity, created by BaseActivity for every screen.
 */
public class HideShowKeypad {
    Activity activity;

    public HideShowKeypad(Activity activity) {
        this.activity = activity;
    }
}
