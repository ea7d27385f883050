/*
 * Checks that the profile-completion screen requires a status, and that a given status reaches
 * both the local user and the backend before home opens.
 */
package com.alvevan;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: ActivityCompleteYourProfile saves the status and opens home. */
public class CompleteProfileTest extends AppTest {

    /** A verified account with its details but no status yet. */
    JSONObject details(String name) throws Exception {
        // true makes the account verified; the fields cover everything but profile_status.
        return account(lat, lng, true, name, "gender", "Male", "age", "30", "country", "India", "city", "Pune",
                "phone", "12345", "is_terms_accepted", "1");
    }

    @Test
    public void statusIsSavedThenHomeOpens() throws Exception {
        String email = details("Kiran").getString("email");
        logIn(email);
        ActivityCompleteYourProfile screen = start(ActivityCompleteYourProfile.class);
        type(screen, R.id.edt_status, "Looking for a coffee date");
        screen.findViewById(R.id.btn_Done).performClick();
        assertEquals("ActivityHomeFinal", opened(waitForNext(screen)));

        // The local copy and a fresh backend login must both show the status.
        assertEquals("Looking for a coffee date", store().getUser().getData().getProfileStatus());
        JSONObject session = post("api/login", "email", email, "password", PASSWORD);
        assertEquals("Looking for a coffee date", session.getJSONObject("data").getString("profile_status"));
    }

    @Test
    public void emptyStatusIsRefused() throws Exception {
        logIn(details("Ivo").getString("email"));
        ActivityCompleteYourProfile screen = start(ActivityCompleteYourProfile.class);
        screen.findViewById(R.id.btn_Done).performClick();
        // The empty field gets an error and no screen is started.
        assertEquals("Please Enter Your Status", ((EditText) screen.findViewById(R.id.edt_status)).getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
