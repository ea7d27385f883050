/*
 * Starts another activity from the one given at construction; with clear set, the current activity
 * is also finished, so Back does not return to it.
 */
package com.alvevan.util;

import android.app.Activity;
import android.content.Intent;

public class OpenActivity {
    Activity activity;

    public OpenActivity(Activity activity) {
        this.activity = activity;
    }

    public void open(Class<? extends Activity> clazz, boolean clear) {
        if (clear) {
            activity.startActivity(new Intent(activity, clazz));
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, clazz));

        }
    }
}
