// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback
// registered for its request code (LoginManager registers the login's).
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private int requestCode;
    private Callback callback;

    /**
     * Only one callback is held, so a second registration replaces the first, where the SDK keeps
     * one per request code.
     */
    public void registerCallback(int requestCode, Callback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != this.requestCode) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
