// Stand-in for the Facebook SDK's LoginManager: a login starts an activity for REQUEST_CODE (action
// ACTION_LOGIN); its result intent carries the user's `me` fields under the EXTRA_ keys below.
// RESULT_OK with an id calls onSuccess; anything else (cancelled, no data) calls onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "facebook_permissions";
    public static final String EXTRA_ID = "facebook_id";
    public static final String EXTRA_NAME = "facebook_name";
    public static final String EXTRA_EMAIL = "facebook_email";
    public static final String EXTRA_PICTURE = "facebook_picture";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // No outcome ever reaches onError; the SDK reports a failed login through it.
                if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ID) == null) {
                    callback.onCancel();
                    return;
                }
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_ID),
                        data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                        data.getStringExtra(EXTRA_PICTURE))));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Only an action is named, so something in the app or test must answer it; the SDK opens
        // its own login screen.
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /** No session is kept, so there is nothing to end. */
    public void logOut() {
    }
}
