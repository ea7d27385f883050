/*
 * Tests Google and Facebook sign-in on the login screen without the real providers. signIn() taps
 * a provider button and feeds a crafted result back to the login screen as the started sign-in
 * activity's answer. google() builds that result with the account id, name, email and a photo link
 * derived from the id. A new social user is sent to add details with the name locked, a cancelled
 * sign-in sends nothing, and a returning user whose details the server already has goes straight
 * home. registrations() counts register calls in the backend log to prove the cancels made none.
 */
package com.alvevan;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alvevan.model.Data;
import com.alvevan.model.ImagesData;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: signing in with Google or Facebook through ActivityLogin. */
public class SocialLoginTest extends AppTest {

    /**
     * The photo link is built from the id, so a test can predict the exact link stored as the
     * profile picture.
     */
    static Intent google(String id, String name, String email) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id).putExtra(GoogleSignInAccount.EXTRA_NAME, name)
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, email).putExtra(GoogleSignInAccount.EXTRA_PHOTO, "https://photos.example/" + id + ".jpg");
    }

    /** Taps the sign-in button and hands the sign-in screen's result back to the login screen. */
    static void signIn(ActivityLogin login, int button, int resultCode, Intent result) {
        // The click must start an activity; if it started none, receiveResult would be handed a
        // null intent.
        login.findViewById(button).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), resultCode, result);
    }

    /**
     * Only exact register lines count, so other requests in the shared log do not change the
     * total.
     */
    static long registrations() throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("alvevan.backend_log"))).stream()
                .filter(line -> line.equals("POST /admin/api/register_user")).count();
    }

    @Test
    public void googleSignInMakesASocialUserWithTheAccountNameLocked() {
        // Random ids and fresh emails keep each run from matching a social account made by an
        // earlier run.
        String id = UUID.randomUUID().toString(), email = newEmail();
        ActivityLogin login = start(ActivityLogin.class);
        signIn(login, R.id.google, Activity.RESULT_OK, google(id, "Ravi Kumar", email));
        assertEquals("ActivityAddDetails", opened(waitForNext(login)));

        Data me = store().getUser().getData();
        assertEquals(id, me.getFbIdGoogleId());
        assertEquals(email, me.getEmail());
        ImagesData picture = store().getUser().getImagesData().get(0);
        assertEquals("https://photos.example/" + id + ".jpg", picture.getProfilePics());
        // The stored picture is marked social with "1", set from the provider's photo link.
        assertEquals("1", picture.getIsSocial());

        EditText name = start(ActivityAddDetails.class).findViewById(R.id.edt_name);
        assertEquals("Ravi Kumar", name.getText().toString());
        // The name field is filled from the account and disabled, so a social user cannot change
        // it.
        assertFalse(name.isEnabled());
    }

    @Test
    public void facebookSignInMakesASocialUser() {
        String id = UUID.randomUUID().toString(), email = newEmail();
        ActivityLogin login = start(ActivityLogin.class);
        signIn(login, R.id.fb, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ID, id)
                .putExtra(LoginManager.EXTRA_NAME, "Lena").putExtra(LoginManager.EXTRA_EMAIL, email));
        assertEquals("ActivityAddDetails", opened(waitForNext(login)));

        Data me = store().getUser().getData();
        assertEquals(id, me.getFbIdGoogleId());
        assertEquals("Lena", me.getFirstName());
        assertEquals(email, me.getEmail());
    }

    @Test
    public void cancelledSignInsSendNothing() throws Exception {
        // The count taken before is the baseline, since the backend log also holds registrations
        // from other tests.
        long before = registrations();
        ActivityLogin login = start(ActivityLogin.class);
        signIn(login, R.id.google, Activity.RESULT_CANCELED, null);
        signIn(login, R.id.fb, Activity.RESULT_CANCELED, null);
        // Only the latest toast is checked; it comes from the second cancel, and both cancels
        // leave no next screen and no stored user.
        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(store().has("user_object"));

        // a sign-in after them is the only registration the backend sees
        signIn(login, R.id.google, Activity.RESULT_OK, google(UUID.randomUUID().toString(), "Ana", newEmail()));
        waitForNext(login);
        // Exactly one more registration shows the two cancels added none.
        assertEquals(before + 1, registrations());
    }

    @Test
    public void aSocialUserWithDetailsGoesHome() throws Exception {
        // The same result intent is used for both sign-ins, so the second one is the same account
        // returning.
        Intent account = google(UUID.randomUUID().toString(), "Omar", newEmail());
        ActivityLogin first = start(ActivityLogin.class);
        signIn(first, R.id.google, Activity.RESULT_OK, account);
        waitForNext(first);
        // The details are saved on the server directly, so only the second sign-in's reply can
        // bring them back to the app.
        post("api/update_user_pro?token=" + store().getUser().getToken(), "user_id", store().getUser().getData().getId(),
                "country", "India", "city", "Pune", "age", "30", "phone", "123");

        ActivityLogin again = start(ActivityLogin.class);
        signIn(again, R.id.google, Activity.RESULT_OK, account);
        assertEquals("ActivityHomeFinal", opened(waitForNext(again)));
        // The stored user is refreshed from that reply, so the country saved on the server now
        // shows locally.
        assertEquals("India", store().getUser().getData().getCountry());
    }
}
