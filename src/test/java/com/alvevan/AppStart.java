/*
 * Runs the launcher screen and advances the main looper's clock by 3 s so its delayed routing
 * fires. It then builds whatever screen that routing started, from its intent, and prints both
 * class names. It asserts nothing; the printed output is the result.
 */
package com.alvevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (README: `mvn -B test -Dtest=AppStart`): the
 * launcher ActivitySplash opens, and 3 s later the screen that it routes to. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        System.out.println("-- showing: " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen's class is loaded by name from the started intent, and that intent is
        // passed on so its extras reach the new screen.
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("-- 3 s later, showing: " + shown.getClass().getSimpleName());
    }
}
