/*
 * Ends a session by logging out on the server behind the app's back, then sends a profile update
 * with the old token. The reply makes the app drop the stored user, open the login screen and show
 * a session-expired message on the screen it leaves.
 */
package com.alvevan;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 28: a reply with token_invalid clears the stored session and opens ActivityLogin. */
public class SessionTest extends AppTest {

    @Test
    public void aLoggedOutTokenEndsTheSession() throws Exception {
        JSONObject me = person("Noor", "Female", 27, lat, lng);
        logIn(me.getString("email"));
        // Logging out on the server makes the token still held in the store invalid for every
        // later request.
        post("api/logout?token=" + store().getUser().getToken(), "user_id", me.getJSONObject("data").getString("id"));

        ActivityCompleteYourProfile screen = start(ActivityCompleteYourProfile.class);
        type(screen, R.id.edt_status, "Still here");
        screen.findViewById(R.id.btn_Done).performClick();
        assertEquals("ActivityLogin", opened(waitForNext(screen)));
        assertFalse(store().has("user_object"));
        // The snackbar can appear after login has already been launched, so the test waits for it
        // before reading its text.
        waitFor("the message", () -> screen.findViewById(R.id.snackbar_text) != null);
        assertEquals("Session expired. Please login again.", ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
