/*
 * Tests the launcher screen's timed routing. routeAfter3s() starts it, advances the main looper
 * 2.9 s to show nothing has opened yet, then 0.1 s more to read which screen it opened. The tour
 * flag and the stored user decide the target, and the test changes one stored field at a time to
 * reach each branch, so the order of the edits matters.
 */
package com.alvevan;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher stores the FCM token and routes after 3 s by the tour flag and the stored user. */
public class SplashTest extends AppTest {

    String routeAfter3s() {
        ActivitySplash splash = start(ActivitySplash.class);
        // 2900 ms plus the 100 ms below is exactly 3000 ms; the null check shows the route is not
        // taken early.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return opened(next);
    }

    @Test
    public void firstLaunchOpensTheTourAndStoresTheToken() {
        assertEquals("ActivityTourScreen", routeAfter3s());
        // Any non-empty value passes, since the token's content is not known to the test.
        assertEquals(false, store().get("FCM_TOKEN", "").isEmpty());
    }

    @Test
    public void routesByTheStoredUser() throws Exception {
        // Without the tour flag the launcher would keep opening the tour, as in the first test.
        tourShown();
        assertEquals("ActivityGetStarted", routeAfter3s());

        JSONObject me = person("Asha", "Female", 25, lat, lng);
        logIn(me.getString("email"));
        assertEquals("ActivityHomeFinal", routeAfter3s());

        // an email user: no status, then no country, then not verified, each one ahead of the last
        stored("profile_status", "");
        assertEquals("ActivityCompleteYourProfile", routeAfter3s());
        stored("country", "");
        assertEquals("ActivityAddDetails", routeAfter3s());
        stored("is_verified", "0");
        assertEquals("ActivityEnterCode", routeAfter3s());

        // a social user (its sign-in stores is_verified "") skips the verification check
        stored("fb_id_google_id", "g-42");
        stored("is_verified", "");
        assertEquals("ActivityAddDetails", routeAfter3s());
        stored("country", "India");
        assertEquals("ActivityCompleteYourProfile", routeAfter3s());
        stored("profile_status", "Hi");
        assertEquals("ActivityHomeFinal", routeAfter3s());
    }

    /** Sets one field of the stored user (is_verified, or one of its data). */
    static void stored(String key, String value) throws Exception {
        JSONObject user = new JSONObject(store().get("user_object", ""));
        (key.equals("is_verified") ? user : user.getJSONObject("data")).put(key, value);
        store().save("user_object", user.toString());
    }
}
