/*
 * A process-wide store for settings and cached objects in one private SharedPreferences file.
 * getInstance creates a single instance on first use from the App context, so the application
 * object must exist before the first call. Simple values go through save and the generic get
 * methods. The user, the filter and the two block lists are saved as Gson JSON strings and read
 * back; missing data gives null or an empty list. Most writes use commit, which writes
 * synchronously; the two clearBlockData methods use apply.
 */
package com.alvevan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvevan.App;
import com.alvevan.model.FilterBeanForPreference;
import com.alvevan.model.UserBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;
    //name of preferences file name
    public static final String SHARED_PREFS_NAME = "Meat_&_Eat";
    //preferences constants
    public static final String KEY_USER_OBJECT = "user_object";
    public static final String PERSON_INTRESTE_FILTER = "person_filter";
    public static final String VALUE_FOR_TOUR = "VALUE_FOR_TOUR";
    public static final String FILTER_FOR_TOUR = "FILTER_FOR_TOUR";
    public static final String FILTER_FROM_ADMIN = "FILTER_FROM_ADMIN";
    public static final String DAYS_LEFT = "daysLeft";
    public static final String SUBSCRIBE = "is_subscribe";
    public static final String ASSETS_URL = "asset_url";
    public static final String PROFILE_PIC = "profile_pic";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String OTHER_PERSON_ID_FOR_SERVICE_CALL = "OTHER_PERSON_ID_FOR_SERVICE_CALL";


    private SharedPreferences sharedPreferences;

    /**
     * Synchronized, so two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }

        return instance;
    }
    //hidden constructor

    private SharedPrefsHelper() {
        instance = this;
        Log.i("++--++", "App instance in prefshelper");
        System.out.println("--App instance in prefshelper: " + App.getInstance());
        sharedPreferences = App.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    // delete value with key in param
    public void delete(String key) {
        // Removing only a key that is present avoids a disk write when the key is missing.
        if (sharedPreferences.contains(key)) {
            getEditor().remove(key).commit();
        }
    }

    // save key value in its datatype
    public void save(String key, Object value) {
        SharedPreferences.Editor sharedEditor = getEditor();
        // Dispatches on the runtime type, and an enum is stored as its toString text. A null value
        // stores nothing, but the commit still runs. Any other type throws before the commit.
        if (value instanceof Boolean) {
            sharedEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            sharedEditor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            sharedEditor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            sharedEditor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            sharedEditor.putString(key, ((String) value));
        } else if (value instanceof Enum) {
            sharedEditor.putString(key, value.toString());
        } else if (value != null) {
            throw new RuntimeException(
                    "Attempting to save non-supported preference");
        }
        sharedEditor.commit();
    }

    // setting value for tour screen
     public void tourScreenShown() {
         SharedPreferences.Editor sharedEditor = getEditor();
        // hasTourShown checks only that this marker is present, not its value, and clearAllData
        // removes the marker along with everything else in this file.
        if (VALUE_FOR_TOUR instanceof String) {
            sharedEditor.putString(FILTER_FOR_TOUR, VALUE_FOR_TOUR);
            Log.i("++--++", "SharedPreference Tour save Called\tVALUE_FOR_TOUR");
        } else {
            throw new RuntimeException(
                    "Attempting to save non-supported preference");
        }
        sharedEditor.commit();
    }

    //checking value for tour screen
    public boolean hasTourShown() {
        return sharedPreferences.contains(FILTER_FOR_TOUR);
    }

    // get key value wihout default value
    public <T> T get(String key) {
        // Reads the whole map and casts without a check, so asking for the wrong type fails with a
        // ClassCastException at the caller's assignment, not here.
        return (T) sharedPreferences.getAll().get(key);
    }

    // get key value with default value
    public <T> T get(String key, T defValue) {
        T returnValue = (T) sharedPreferences.getAll().get(key);
        // The default is used only when the key is absent; a value stored with another type is
        // still returned, for example an int read with a String default.
        return returnValue == null ? defValue : returnValue;
    }

    // get key is exist or not
    public boolean has(String key) {
        return sharedPreferences.contains((key));
    }
    // clearing all preference data
    public void clearAllData() {
        // This also removes the saved user, the filters, both block lists and the tour marker,
        // since they all live in this one file.
        getEditor().clear().commit();
    }

    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    // saving user object in preference
    public void saveUser(UserBean userBean) {
        save(KEY_USER_OBJECT, new Gson().toJson(userBean));
    }
    // getting user object from preference
    public UserBean getUser() {
        Object userStringObject = get(KEY_USER_OBJECT, "");
        // A missing user reads as the empty-string default, so this returns null, and callers must
        // handle that.
        if (!((String) userStringObject).isEmpty()) {
            UserBean user = new Gson().fromJson((String) userStringObject, UserBean.class);
            return user;
        }
        return null;
    }

    // clearing block by me list
    public void clearBlockDataMe() {
        // Uses apply, which writes in the background, unlike the commit calls elsewhere in this
        // class.
        sharedPreferences.edit().remove("block_by_me").apply();
    }
    // clearing block by user
    public void clearBlockDatauser() {
        sharedPreferences.edit().remove("block_by_user").apply();
    }

    // saving user block ids by me
    public void set_userIdsBlockedByMe(List<String> userIdsBlockedByMe) {

        save("block_by_me", new Gson().toJson(userIdsBlockedByMe));

    }
    // getting user block ids by me from preference
    public List<String> get_userIdsBlockedByMe() {

        Object userStringObject = get("block_by_me", "");
        System.out.println("-- JSON: " + userStringObject);
        if (!((String) userStringObject).isEmpty()) {
            // A TypeToken keeps the List<String> element type that erasure would lose, so Gson
            // builds a list of strings; if no list was saved, a new empty list is returned.
            Type listTp = new TypeToken<List<String>>() {
            }.getType();
            List<String> userList = new Gson().fromJson((String) userStringObject, listTp);
            return userList;
        }
        return new ArrayList<>();
    }

    // saving ids of users who blocked me
    public void set_meBlockedByUserIds(List<String> meBlockedByUserIds) {
        save("block_by_user", new Gson().toJson(meBlockedByUserIds));

    }
    // getting ids of users who blocked me
    public List<String> get_meBlockedByUserIds() {

        Object obj = get("block_by_user", "");
        System.out.println("-- JSON: " + obj);
        if (!((String) obj).isEmpty()) {
            Type listTp = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = new Gson().fromJson((String) obj, listTp);
            return list;
        }
        return new ArrayList<>();
    }

    // saving selected filter data in preferences
    public void saveFilter(FilterBeanForPreference filterBean) {
        save(PERSON_INTRESTE_FILTER, new Gson().toJson(filterBean));
    }
    // getting selected filter data from preferences
    public FilterBeanForPreference getFilter() {
        Object userStringObject = get(PERSON_INTRESTE_FILTER, "");
        if (!((String) userStringObject).isEmpty()) {
            FilterBeanForPreference filterBean = new Gson().fromJson((String) userStringObject, FilterBeanForPreference.class);
            return filterBean;
        }
        return null;
    }

}
