package com.alvevan;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher stores the FCM token and routes after 3 s. */
public class SplashTest extends AppTest {

    String routeAfter3s() {
        ActivitySplash splash = start(ActivitySplash.class);
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return opened(next);
    }

    @Test
    public void firstLaunchOpensTheTourAndStoresTheToken() {
        assertEquals("ActivityTourScreen", routeAfter3s());
        assertEquals(false, store().get("FCM_TOKEN", "").isEmpty());
    }

    @Test
    public void routesByTheStoredUser() throws Exception {
        tourShown();
        assertEquals("ActivityGetStarted", routeAfter3s());

        JSONObject me = person("Asha", "Female", 25, lat, lng);
        logIn(me.getString("email"));
        assertEquals("ActivityHomeFinal", routeAfter3s());
    }
}
