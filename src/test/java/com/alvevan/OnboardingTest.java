/*
 * Tests the first screens a new user meets: the three-page tour and the get-started screen. The
 * tour test checks the pager and its indicator dots agree on three pages, that merely opening the
 * tour records it as shown, and that skip leads to login. The get-started test checks each of its
 * two entry points opens the expected next screen.
 */
package com.alvevan;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alvevan.util.SharedPrefsHelperTourScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the tour and the get-started screen. */
public class OnboardingTest extends AppTest {

    @Test
    public void tourShowsThreePagesMarksItselfShownAndSkipsToLogin() {
        ActivityTourScreen tour = start(ActivityTourScreen.class);
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.slider_pager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) tour.findViewById(R.id.circleIndicator)).getChildCount());
        // The flag is already set right after start, before skip is tapped, so showing the tour
        // once is enough to record it.
        assertTrue(new SharedPrefsHelperTourScreen(RuntimeEnvironment.getApplication()).hasTourShown("FILTER_FOR_TOUR"));

        tour.findViewById(R.id.btn_skip).performClick();
        assertEquals("ActivityLogin", opened(shadowOf(tour).getNextStartedActivity()));
    }

    @Test
    public void getStartedOpensSignupAndTheLoginRowOpensLogin() {
        ActivityGetStarted screen = start(ActivityGetStarted.class);
        screen.findViewById(R.id.btn_getStarted).performClick();
        assertEquals("ActivitySignup", opened(shadowOf(screen).getNextStartedActivity()));

        // A fresh screen is started because the first one has already launched signup; reusing it
        // would mix both launches.
        screen = start(ActivityGetStarted.class);
        screen.findViewById(R.id.lay_login).performClick();
        assertEquals("ActivityLogin", opened(shadowOf(screen).getNextStartedActivity()));
    }
}
