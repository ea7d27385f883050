/*
 * Tests signing up through the signup screen. One test fills all fields, expects the enter-code
 * screen, and checks both the locally stored user and the server account, which is unverified and
 * carries the device's coordinates. Another walks the form checks in order and shows that with GPS
 * off nothing is stored. The others cover an email that is already taken and the terms and privacy
 * links. The signup field is set by each test before fill() is used.
 */
package com.alvevan;

import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import com.alvevan.model.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: sign up with email, username and password at the device's location. */
public class SignupTest extends AppTest {

    /**
     * Set by each test before fill() or any view lookup; fill() types into whatever screen it
     * holds.
     */
    ActivitySignup signup;

    /**
     * All three fields are always typed, so passing "" clears a field left over from an earlier
     * fill on the same screen.
     */
    void fill(String email, String username, String password) {
        type(signup, R.id.edt_email, email);
        type(signup, R.id.edt_username, username);
        type(signup, R.id.edt_password, password);
    }

    @Test
    public void signsUpAndOpensEnterCode() throws Exception {
        String email = newEmail();
        signup = start(ActivitySignup.class);
        fill(email, "Mira", PASSWORD);
        signup.findViewById(R.id.btn_next).performClick();
        assertEquals("ActivityEnterCode", opened(waitForNext(signup)));
        UserBean user = store().getUser();
        assertEquals(email, user.getData().getEmail());
        assertEquals("Mira", user.getData().getFirstName());

        JSONObject account = post("api/login", "email", email, "password", PASSWORD);
        assertEquals("0", account.getString("is_verified"));
        // The server stores the coordinates as strings, so they are parsed and compared with a
        // tolerance of 1e-9.
        assertEquals(lat, Double.parseDouble(account.getJSONObject("data").getString("lat")), 1e-9);
        assertEquals(lng, Double.parseDouble(account.getJSONObject("data").getString("lng")), 1e-9);
    }

    @Test
    public void checksEmailUsernamePasswordInOrderAndNeedsALocation() {
        signup = start(ActivitySignup.class);
        EditText email = signup.findViewById(R.id.edt_email), username = signup.findViewById(R.id.edt_username),
                password = signup.findViewById(R.id.edt_password);
        // Each step leaves the next field's error null, showing the checks stop at the first
        // failing field, in the order email, username, password.
        signup.findViewById(R.id.btn_next).performClick();
        assertEquals("Please Enter Email", email.getError());
        assertNull(username.getError());
        fill("mira.mail.test", "", "");
        signup.findViewById(R.id.btn_next).performClick();
        assertEquals("Enter valid email", email.getError());
        assertNull(username.getError());
        // newEmail() gives a fresh address each time, so an earlier step's address never turns an
        // email check into a taken-email error.
        fill(newEmail(), "", "");
        signup.findViewById(R.id.btn_next).performClick();
        assertEquals("Please Enter Username", username.getError());
        assertNull(password.getError());
        fill(newEmail(), "Mira", "");
        signup.findViewById(R.id.btn_next).performClick();
        assertEquals("Please Enter Password", password.getError());

        // location off: nothing is sent, the user is asked to turn it on
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider disabled the last check fails even though every field is valid.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        fill(newEmail(), "Mira", PASSWORD);
        signup.findViewById(R.id.btn_next).performClick();
        assertEquals("Location is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No user was stored, so the location check runs before any request that would save one.
        assertFalse(store().has("user_object"));
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() throws Exception {
        signup = start(ActivitySignup.class);
        // person() registers this email first, so the signup below hits an address the server
        // already has.
        fill(person("Mira", "Female", 24, lat, lng).getString("email"), "Mira", PASSWORD);
        assertEquals("This email is already registered", LoginTest.toastAfter(signup.findViewById(R.id.btn_next)));
        assertFalse(store().has("user_object"));
        // The failed attempt opens no next screen; only the server's message is shown.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        signup = start(ActivitySignup.class);
        signup.findViewById(R.id.terms).performClick();
        assertEquals("ActivityTermsAndCondition", opened(shadowOf(signup).getNextStartedActivity()));
        signup.findViewById(R.id.privacy).performClick();
        assertEquals("ActivityPrivacyPolicy", opened(shadowOf(signup).getNextStartedActivity()));
    }
}
