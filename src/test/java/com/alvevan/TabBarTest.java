/*
 * Tests the bottom tab bar shared by the tab screens. It checks that tapping another tab opens
 * that screen and closes the current one while the current tab does nothing, that each screen
 * shows its own tab's active icon and the other tabs' inactive ones, and that the badge shows the
 * static unread count and hides at zero. icons() reads the resource id each tab image was created
 * from, in TABS order. The static badge count is reset after every test so it cannot leak into
 * other tests.
 */
package com.alvevan;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevan.fcm.MyFirebaseMessagingService;
import com.alvevan.util.GloabalView;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the bottom tab bar (GloabalView) on the tab screens. */
public class TabBarTest extends AppTest {

    /**
     * The order here is the order of the expected icon arrays below: home, inbox, favourites,
     * profile.
     */
    static final int[] TABS = {R.id.ivTabsHome, R.id.ivTabsInbox, R.id.ivTabsSubscription, R.id.ivTabsProfile};

    @After
    public void noBadge() {
        // badgeCount is static, so a value set by one test would otherwise carry into the next
        // test's screens.
        MyFirebaseMessagingService.badgeCount = 0;
    }

    static int[] icons(Activity screen) {
        int[] icons = new int[TABS.length];
        for (int i = 0; i < TABS.length; i++)
            icons[i] = shadowOf(((ImageView) screen.findViewById(TABS[i])).getDrawable()).getCreatedFromResId();
        return icons;
    }

    @Test
    public void tabsOpenTheirScreensAndTheCurrentTabDoesNothing() {
        ActivityFavourites screen = start(ActivityFavourites.class);
        // On the favourites screen the subscription tab is the current one, so tapping it starts
        // nothing and leaves the screen open.
        screen.findViewById(R.id.ivTabsSubscription).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        int[] others = {R.id.ivTabsHome, R.id.ivTabsInbox, R.id.ivTabsProfile};
        String[] opens = {"ActivityHomeFinal", "ActivityInbox", "ActivityMyProfile"};
        for (int i = 0; i < others.length; i++) {
            // A new screen is started each time because the previous one finishes after its tap.
            screen = start(ActivityFavourites.class);
            screen.findViewById(others[i]).performClick();
            assertEquals(opens[i], opened(shadowOf(screen).getNextStartedActivity()));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void eachTabScreenMarksItsOwnTab() throws Exception {
        // A logged-in user is needed because some tab screens read the stored user when they
        // start.
        logIn(person("Me", "Male", 25, lat, lng).getString("email"));
        assertArrayEquals(new int[]{R.mipmap.home_icon, R.mipmap.inbox_deactive, R.mipmap.fav_deactive, R.mipmap.profile_deactive},
                icons(start(ActivityHomeFinal.class)));
        assertArrayEquals(new int[]{R.mipmap.home_icon_grey, R.mipmap.inbox_active, R.mipmap.fav_deactive, R.mipmap.profile_deactive},
                icons(start(ActivityInbox.class)));
        assertArrayEquals(new int[]{R.mipmap.home_icon_grey, R.mipmap.inbox_deactive, R.mipmap.fav_active, R.mipmap.profile_deactive},
                icons(start(ActivityFavourites.class)));
        assertArrayEquals(new int[]{R.mipmap.home_icon_grey, R.mipmap.inbox_deactive, R.mipmap.fav_deactive, R.mipmap.profile_active},
                icons(start(ActivityMyProfile.class)));
    }

    @Test
    public void theBadgeShowsTheUnreadCountAndHidesAtZero() {
        MyFirebaseMessagingService.badgeCount = 0;
        assertEquals(View.GONE, start(ActivityFavourites.class).findViewById(R.id.bedge).getVisibility());

        // The badge reads the count when the screen is built, so the value is set before start.
        MyFirebaseMessagingService.badgeCount = 3;
        TextView badge = start(ActivityFavourites.class).findViewById(R.id.bedge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        GloabalView.setBedgeDirect(0);
        // setBedgeDirect posts its update to the main thread, so the looper is idled before the
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
