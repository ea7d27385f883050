// Stand-in for the Facebook SDK's GraphRequest: the `me` request answers, on the main thread, with the
// fields the access token carries (email, name, id, and picture as {"data":{"url":...}} when known).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Every field the token carries is answered, so the asked-for fields need no reading. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        // No Graph API call is made; the answer is built from the token, so it never carries an
        // error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.userId);
                    me.put("name", accessToken.name);
                    me.put("email", accessToken.email);
                    if (accessToken.pictureUrl != null) {
                        me.put("picture", new JSONObject().put("data", new JSONObject().put("url", accessToken.pictureUrl)));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
