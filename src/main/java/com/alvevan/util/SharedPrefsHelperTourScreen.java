/*
 * Records one-time screen flags in a preferences file of its own, so clearing SharedPrefsHelper's
 * data leaves them in place. Each shown method writes a fixed marker string under its key with
 * commit. hasTourShown reports whether a given key is present, whatever its value.
 */
package com.alvevan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefsHelperTourScreen {
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCESTour = "MyPREFERENCESTour" ;
    public static final String VALUE_FOR_TOUR = "VALUE_FOR_TOUR" ;
    /**
     * This key has the same text as SharedPrefsHelper.FILTER_FOR_TOUR, but it lives in a different
     * file, so the two markers are independent.
     */
    public static final String KEY_FOR_TOUR = "FILTER_FOR_TOUR" ;
    public static final String KEY_FOR_COMPLETE_PROFILE_SCREEN = "KEY_FOR_COMPLETE_PROFILE_SCREEN" ;
    public static final String VALUE_FOR_COMPLETE_PROFILE_SCREEN = "VALUE_FOR_COMPLETE_PROFILE_SCREEN" ;

    public SharedPrefsHelperTourScreen(Context context){
        sharedpreferences = context.getSharedPreferences(MyPREFERENCESTour, Context.MODE_PRIVATE);
    }
    public void compelteScreenShown() {

        SharedPreferences.Editor sharedEditor = sharedpreferences.edit();
        if (VALUE_FOR_COMPLETE_PROFILE_SCREEN instanceof String) {
            sharedEditor.putString(KEY_FOR_COMPLETE_PROFILE_SCREEN, VALUE_FOR_COMPLETE_PROFILE_SCREEN);
            Log.i("++--++", "SharedPreference Tour save Called\tVALUE_FOR_COMPLETE_PROFILE_SCREEN");
        } else {
            throw new RuntimeException(
                    "Attempting to save non-supported preference");
        }
        sharedEditor.commit();
    }

    public void tourScreenShown() {

        SharedPreferences.Editor sharedEditor = sharedpreferences.edit();
        if (VALUE_FOR_TOUR instanceof String) {
            sharedEditor.putString(KEY_FOR_TOUR, VALUE_FOR_TOUR);
            Log.i("++--++", "SharedPreference Tour save Called\tVALUE_FOR_TOUR");
        } else {
            throw new RuntimeException(
                    "Attempting to save non-supported preference");
        }
        sharedEditor.commit();
    }
    /**
     * Pass KEY_FOR_TOUR or KEY_FOR_COMPLETE_PROFILE_SCREEN; any other key reports false unless
     * other code wrote it to this file.
     */
    public boolean hasTourShown(String key) {
        return sharedpreferences.contains(key);
    }
}
