/*
 * Checks that the terms, privacy policy and dating-safety screens each load their fixed page into
 * the web view and that the back arrow finishes the screen.
 */
package com.alvevan;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the terms, privacy policy and safe-dating tips screens load their pages; back closes them. */
public class WebPagesTest extends AppTest {

    static void loadsAndCloses(Class<? extends Activity> page, String address) {
        Activity screen = start(page);
        // getLastLoadedUrl returns the address the screen passed to its web view, so no network
        // access is needed.
        assertEquals(address, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachPageLoadsItsAddressAndBackClosesIt() {
        loadsAndCloses(ActivityTermsAndCondition.class, "https://app-legal.example/terms-condition.html");
        loadsAndCloses(ActivityPrivacyPolicy.class, "https://app-site.example/privacy-policy.html");
        loadsAndCloses(ActivitySafeDatingTips.class, "https://app-site.example/dating-safety.html");
    }
}
