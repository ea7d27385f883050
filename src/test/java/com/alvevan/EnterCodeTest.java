/*
 * Verifies the email-code screen. Helpers create and log in an unverified account, type a code and
 * return which screen opens next. The tests compare that route with what the account lacks, and
 * check the verified flag locally and on the backend.
 */
package com.alvevan;

import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: verify the email with the mailed code; wrong or empty codes refused; Resend. */
public class EnterCodeTest extends AppTest {

    /** Logs in as a new unverified account with these fields; returns its email. */
    String unverified(String... fields) throws Exception {
        // false leaves the account unverified; the extra fields decide where verification leads.
        String email = account(lat, lng, false, "Ravi", fields).getString("email");
        logIn(email);
        return email;
    }

    String verify(String code) {
        ActivityEnterCode screen = start(ActivityEnterCode.class);
        type(screen, R.id.edt_code, code);
        screen.findViewById(R.id.btn_verify).performClick();
        // Returns the next screen's name, so callers can assert the route.
        return opened(waitForNext(screen));
    }

    @Test
    public void theMailedCodeVerifiesAndRoutesOn() throws Exception {
        String email = unverified();
        // With no details yet, verification leads to adding details.
        assertEquals("ActivityAddDetails", verify(code(email)));
        assertEquals("1", store().getUser().getIsVerified());
        assertEquals("1", post("api/login", "email", email, "password", PASSWORD).getString("is_verified"));

        unverified("country", "India");
        // A country but no status leads to completing the profile; with both set, verification
        // leads home.
        assertEquals("ActivityCompleteYourProfile", verify(code(store().getUser().getData().getEmail())));
        unverified("country", "India", "profile_status", "Hi");
        assertEquals("ActivityHomeFinal", verify(code(store().getUser().getData().getEmail())));
    }

    @Test
    public void emptyAndWrongCodesAreRefusedAndResendReplacesTheCode() throws Exception {
        String email = unverified();
        ActivityEnterCode screen = start(ActivityEnterCode.class);
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please Enter Code", ((EditText) screen.findViewById(R.id.edt_code)).getError());
        type(screen, R.id.edt_code, "0000");
        assertEquals("Wrong code, please try again", LoginTest.toastAfter(screen.findViewById(R.id.btn_verify)));

        // Keeps the current code so the test can show it stops working after a resend.
        String old = code(email);
        do // a new code may by chance equal the old one
            assertEquals("A new code was sent to your email", LoginTest.toastAfter(screen.findViewById(R.id.btn_resend)));
        while (code(email).equals(old));
        type(screen, R.id.edt_code, old);
        // The replaced code no longer verifies, and the account stays unverified until the new one
        // is used.
        assertEquals("Wrong code, please try again", LoginTest.toastAfter(screen.findViewById(R.id.btn_verify)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("0", store().getUser().getIsVerified());
        assertEquals("ActivityAddDetails", verify(code(email)));
    }
}
