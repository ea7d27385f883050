/*
 * Robolectric tests of the login screen and the forgot-password screen against the server. Each
 * test types into fields, taps buttons and checks the field errors, the toasts, the stored user
 * and the activity started next. toastAfter waits on the server's reply by counting shown toasts.
 */
package com.alvevan;

import android.view.View;
import android.widget.EditText;

import com.alvevan.model.UserBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 9: log in with email (checks, routing, back twice) and forgot password. */
public class LoginTest extends AppTest {

    /** Clicks and waits for the next toast, which it returns. */
    static String toastAfter(View button) {
        // The count is taken before the click, so a new toast is awaited even when its text
        // matches the previous one.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        waitFor("a message", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    ActivityLogin login(String email, String password) {
        ActivityLogin login = start(ActivityLogin.class);
        type(login, R.id.edt_user, email);
        type(login, R.id.edt_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void logsInAndStoresTheUser() throws Exception {
        JSONObject me = person("Kiran", "Male", 30, lat, lng);
        ActivityLogin login = login(me.getString("email"), PASSWORD);
        assertEquals("ActivityHomeFinal", opened(waitForNext(login)));
        UserBean user = store().getUser();
        // The stored user's id must match the id returned when the account was made, and the token
        // must not be empty.
        assertEquals(me.getJSONObject("data").getString("id"), user.getData().getId());
        assertEquals("1", user.getIsVerified());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void checksTheFieldsInOrderAndAWrongPasswordIsRefused() throws Exception {
        // With both fields empty, only the username error is shown. The fields are checked one at
        // a time, in order.
        ActivityLogin login = login("", "");
        EditText user = login.findViewById(R.id.edt_user), pass = login.findViewById(R.id.edt_pass);
        assertEquals("Enter Username", user.getError());
        assertNull(pass.getError());
        type(login, R.id.edt_user, "kiran.mail.test");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter valid email", user.getError());
        assertNull(pass.getError());
        type(login, R.id.edt_user, person("Kiran", "Male", 30, lat, lng).getString("email"));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Password", pass.getError());

        type(login, R.id.edt_pass, "wrong-one");
        assertEquals("Wrong email or password", toastAfter(login.findViewById(R.id.btn_login)));
        // A refused login clears the password field and stores no user.
        assertEquals("", pass.getText().toString());
        assertFalse(store().has("user_object"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void routesByVerifiedCountryAndStatus() throws Exception {
        // Routing by account state: unverified goes to ActivityEnterCode. Verified but without a
        // country goes to ActivityAddDetails. Verified with a country but no status goes to
        // ActivityCompleteYourProfile.
        assertEquals("ActivityEnterCode", opened(waitForNext(login(account(lat, lng, false, "Ravi", "country", "India",
                "profile_status", "Hi").getString("email"), PASSWORD))));
        assertEquals("ActivityAddDetails", opened(waitForNext(login(account(lat, lng, true, "Ravi", "profile_status", "Hi").getString("email"), PASSWORD))));
        assertEquals("ActivityCompleteYourProfile", opened(waitForNext(login(account(lat, lng, true, "Ravi", "country", "India").getString("email"), PASSWORD))));
    }

    @Test
    public void backTwiceExits() {
        ActivityLogin login = start(ActivityLogin.class);
        // The first back press only shows a toast. The activity finishes on the second.
        login.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheMailAndReturnsToLogin() throws Exception {
        ActivityLogin login = start(ActivityLogin.class);
        login.findViewById(R.id.frgt_pass).performClick();
        // Tapping the link only records the intent, so the forgot-password screen is started
        // separately to drive it.
        assertEquals("ActivityForgetPassword", opened(shadowOf(login).getNextStartedActivity()));

        ActivityForgetPassword forgot = start(ActivityForgetPassword.class);
        type(forgot, R.id.edt_frgtPass, person("Kiran", "Male", 30, lat, lng).getString("email"));
        assertEquals("We have sent a password reset link to your email", toastAfter(forgot.findViewById(R.id.btn_frgtPass)));
        assertEquals("ActivityLogin", opened(shadowOf(forgot).getNextStartedActivity()));
    }

    @Test
    public void forgotPasswordRefusesAnEmptyOrUnknownEmail() {
        ActivityForgetPassword forgot = start(ActivityForgetPassword.class);
        forgot.findViewById(R.id.btn_frgtPass).performClick();
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.edt_frgtPass, newEmail());
        // An address from newEmail() belongs to no account, so the server refuses it and the
        // screen stays open.
        assertEquals("No account with this email", toastAfter(forgot.findViewById(R.id.btn_frgtPass)));
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertFalse(forgot.isFinishing());
    }
}
