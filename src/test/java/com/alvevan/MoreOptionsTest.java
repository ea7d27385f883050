/*
 * Robolectric tests of the more-options screen and the screens it leads to: log out, change
 * password and delete account. Each test first calls loggedIn, which creates the account in the me
 * field and signs it in. Server state is then checked through direct API calls, via the login and
 * check_subscribtion helpers, alongside the app's own store and started activities.
 */
package com.alvevan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19, 20 and 22: ActivityMoreOptions and log out, change password, delete my account. */
public class MoreOptionsTest extends AppTest {

    /**
     * Null until loggedIn runs, so every test that reads it calls loggedIn first.
     */
    JSONObject me;

    void loggedIn() throws Exception {
        me = person("Tara", "Female", 28, lat, lng);
        logIn(me.getString("email"));
    }

    /**
     * Casts to the support-library AlertDialog, so it works only when the latest dialog is that
     * type.
     */
    static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Taps a row and returns the class name of the activity it started.
     */
    static String tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return opened(shadowOf(screen).getNextStartedActivity());
    }

    static String login(String email, String password) throws Exception {
        // Logs in straight against the API and returns its "status", which is "success" or "error"
        // in these tests. It leaves the app's store untouched.
        return post("api/login", "email", email, "password", password).getString("status");
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        loggedIn();
        ActivityMoreOptions screen = start(ActivityMoreOptions.class);
        assertEquals("ActivityChoosePlan", tap(screen, R.id.txt_payments));
        assertEquals("ActivityChangePaasword", tap(screen, R.id.txt_change_pass));
        assertEquals("ActivityTermsAndCondition", tap(screen, R.id.terms));
        assertEquals("ActivityPrivacyPolicy", tap(screen, R.id.privacy));
        assertEquals("ActivityViewAss", tap(screen, R.id.txt_viewAs));
        assertEquals("ActivityDeleteMyAccount", tap(screen, R.id.txt_dlt_acc));
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        loggedIn();
        String token = store().getUser().getToken(), id = store().getUser().getData().getId();
        // The token is checked as valid before logging out, so the later token_invalid can only
        // come from the logout.
        assertFalse(post("api/check_subscribtion?token=" + token, "user_id", id).toString().contains("token_invalid"));
        ActivityMoreOptions screen = start(ActivityMoreOptions.class);
        screen.findViewById(R.id.txt_logout).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        Intent[] next = new Intent[1];
        // Each poll advances the looper 100 ms, so the screen's delayed switch to login is reached
        // after about ten polls.
        waitFor("the login screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen waits a second
            return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
        });
        assertEquals("ActivityLogin", opened(next[0]));
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(store().has("user_object"));
        assertTrue(post("api/check_subscribtion?token=" + token, "user_id", id).toString().contains("token_invalid"));
    }

    @Test
    public void logOutOfflineKeepsTheSession() throws Exception {
        loggedIn();
        ActivityMoreOptions screen = start(ActivityMoreOptions.class);
        // A null active network reads as offline. Confirming the logout then leaves user_object
        // stored and starts no activity.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.txt_logout).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store().has("user_object"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        loggedIn();
        ActivityChangePaasword screen = start(ActivityChangePaasword.class);
        type(screen, R.id.edt_crntPass, PASSWORD);
        type(screen, R.id.edt_newPass, "n3wSecret");
        type(screen, R.id.edt_verPass, "n3wSecret");
        screen.findViewById(R.id.btn_Done).performClick();
        assertEquals("ActivityMoreOptions", opened(waitForNext(screen)));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("success", login(me.getString("email"), "n3wSecret"));
        assertEquals("error", login(me.getString("email"), PASSWORD));
    }

    @Test
    public void changePasswordChecksInOrderAndAWrongCurrentIsRefused() throws Exception {
        loggedIn();
        ActivityChangePaasword screen = start(ActivityChangePaasword.class);
        String[] fields = {"Please Enter Current Password", "Please Enter New Password", "Please Enter Your Password Again"};
        int[] ids = {R.id.edt_crntPass, R.id.edt_newPass, R.id.edt_verPass};
        // Each click shows the error for the first empty field, both on the field and as a toast.
        // The values typed are "wrong-one", then "n3wSecret1", then "n3wSecret2", so the two new
        // passwords differ at the end.
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(R.id.btn_Done).performClick();
            assertEquals(fields[i], ((EditText) screen.findViewById(ids[i])).getError().toString());
            assertEquals(fields[i], ShadowToast.getTextOfLatestToast());
            type(screen, ids[i], i == 0 ? "wrong-one" : "n3wSecret" + i);
        }
        screen.findViewById(R.id.btn_Done).performClick();
        assertEquals("Password Didn`t match", ((EditText) screen.findViewById(R.id.edt_verPass)).getError().toString());

        // The new passwords now match, so only the wrong current password is left for the server
        // to refuse, and the old password still logs in.
        type(screen, R.id.edt_verPass, "n3wSecret1");
        screen.findViewById(R.id.btn_Done).performClick();
        waitFor("the server's message", () -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("success", login(me.getString("email"), PASSWORD));
    }

    @Test
    public void deletedAccountCannotLogIn() throws Exception {
        loggedIn();
        ActivityDeleteMyAccount screen = start(ActivityDeleteMyAccount.class);
        screen.findViewById(R.id.btn_delete).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ActivityLogin", opened(waitForNext(screen)));
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(store().has("user_object"));
        // After deletion, the server also refuses a login with the old credentials.
        assertEquals("error", login(me.getString("email"), PASSWORD));
    }

    @Test
    public void declinedDeleteKeepsTheAccountAndBackReturns() throws Exception {
        loggedIn();
        ActivityDeleteMyAccount screen = start(ActivityDeleteMyAccount.class);
        screen.findViewById(R.id.btn_delete).performClick();
        // Declining leaves the account in place. Back then returns to ActivityMoreOptions, and the
        // login still succeeds.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        screen.onBackPressed();
        assertEquals("ActivityMoreOptions", opened(shadowOf(screen).getNextStartedActivity()));
        assertEquals("success", login(me.getString("email"), PASSWORD));
    }
}
