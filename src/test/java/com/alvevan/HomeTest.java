/*
 * Robolectric tests for the home screen, ActivityHomeFinal, with real server calls. Each test
 * first builds people and sessions through the server's API, then starts the activity and waits on
 * its card list. The helpers names, card and drag read and steer the RecyclerView. idle moves the
 * main looper's clock so that posted layout and scroll work runs. addPic, subscribe and shown
 * prepare or inspect what the profile dialog needs. Static flags such as
 * ActivityHomeFinal.is_primium and HomeAdapter.personBean are set or read across calls, so they
 * must be set before the activity is started.
 */
package com.alvevan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvevan.adapter.HomeAdapter;
import com.alvevan.util.Constants;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (browse people), 13 (filter people) and 14 (view a profile) on ActivityHomeFinal. */
public class HomeTest extends AppTest {

    /**
     * getString throws a JSONException when the session has no "token" key, so a failed sign-up
     * stops the test here.
     */
    static String token(JSONObject session) throws Exception {
        return session.getString("token");
    }

    /**
     * Runs only the main-looper tasks that fall due within the next 50 ms, which is enough for a
     * scroll or layout pass to land before a view holder is looked up.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Returns an empty list while the adapter is still null, so waitFor conditions can poll from
     * the moment the activity starts.
     */
    static List<String> names(RecyclerView cards) {
        List<String> names = new ArrayList<>();
        for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount(); i++)
            names.add(((HomeAdapter) cards.getAdapter()).getItems().get(i).getFull_name());
        return names;
    }

    /**
     * The position is scrolled into view and the looper idled first, because
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out.
     */
    static HomeAdapter.ViewHolder card(RecyclerView cards, int position) {
        cards.scrollToPosition(position);
        idle();
        return (HomeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(position);
    }

    /** A picture uploaded for the person through api/add_pic (multipart); returns its file name. */
    static String addPic(JSONObject person) throws Exception {
        // The base URL comes from the alvevan.base_url system property and must end in a slash,
        // because "api/add_pic" is appended to it directly.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("alvevan.base_url") + "api/add_pic?token=" + token(person)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
            // A hand-built multipart body holds a user_id field and a propic file part. The file
            // part's content is the literal text "picture", declared as image/jpeg. The body ends
            // with the closing boundary "--XyZ--".
            out.writeBytes("--XyZ\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n" + id(person)
                    + "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"propic\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\npicture\r\n--XyZ--\r\n");
        }
        // The last entry of images_data is taken as the upload just made. Three calls in a row
        // therefore give three file names in upload order.
        JSONArray images = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONArray("images_data");
        return images.getJSONObject(images.length() - 1).getString("profile_pics");
    }

    /** The picture that the profile dialog loads (the image loader's key for its view). */
    static String shown(Dialog profile) {
        // Returns the URI the image loader is loading into imgPV, so tests check that it contains
        // the expected file name rather than that it equals it.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) profile.findViewById(R.id.imgPV));
    }

    static void subscribe(JSONObject session) throws Exception {
        // The purchase token is built from a fresh newEmail() value, while the order id is tied to
        // the user id.
        post("api/add_sub_data?token=" + token(session), "user_id", id(session), "plan", "Premium",
                "order_id", "o-" + id(session), "purchase_token", "t-" + newEmail());
    }

    /** A finger dragged from right to left across the list (the next cards come in). */
    static void drag(RecyclerView cards) {
        // Worked path: the finger goes down at x = width − 1 at half height. Ten moves 10 ms apart
        // each step 40 px left, so by i = 10 it is at x − 400. It lifts there at t + 120.
        long t = SystemClock.uptimeMillis();
        float y = cards.getHeight() / 2f, x = cards.getWidth() - 1;
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    @Test
    public void firstPageAsCardsWithAdsBlurredPastTheTenthAndTheNextPageOnScroll() throws Exception {
        JSONObject me = person("Me", "Male", 25, lat, lng);
        // Latitudes lat + 0.001·(i+1) make P0 the nearest and P20 the farthest. Ages 20 + i % 10
        // stay between 20 and 29.
        for (int i = 0; i < 21; i++)
            person("P" + i, "Female", 20 + i % 10, lat + 0.001 * (i + 1), lng);
        logIn(me.getString("email"));
        ActivityHomeFinal.is_primium = true;
        ActivityHomeFinal home = start(ActivityHomeFinal.class);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // 22 items: position 9 is an ad and P9 sits at 10. Later, with 23 items, P20 is at 22,
        // which leaves one more non-person slot between them. The first page therefore holds
        // twenty people.
        waitFor("the first page", () -> names(cards).size() == 22);

        assertEquals("P0", card(cards, 0).txt_pName.getText().toString());
        assertEquals(View.VISIBLE, card(cards, 9).cellAdView.getVisibility());
        assertEquals(View.GONE, card(cards, 9).cellView.getVisibility());
        // Position 8 is P8, the last unblurred person. The next person card, at 10, is the first
        // with blurView shown.
        assertEquals(View.GONE, card(cards, 8).itemView.findViewById(R.id.blurView).getVisibility());
        HomeAdapter.ViewHolder eleventh = card(cards, 10);
        assertEquals("P9", eleventh.txt_pName.getText().toString());
        assertEquals(View.VISIBLE, eleventh.itemView.findViewById(R.id.blurView).getVisibility());
        eleventh.iv_blur.performClick();
        assertEquals("Free User", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        // Moving to the last position first makes the drag that follows reach the end of the list,
        // which triggers the next-page request.
        card(cards, 20);
        post("api/fail_next", "api", "user_filter");   // the first try fails: the spinner goes, the next drag asks again
        drag(cards);
        View spinner = home.findViewById(R.id.pb_pagination);
        // The spinner is already visible straight after the drag, before the failed request comes
        // back.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor("the spinner hidden", () -> spinner.getVisibility() == View.GONE);
        // Stepping back one card lets the second drag again scroll onto the last card and ask for
        // the next page.
        card(cards, 19);
        drag(cards);
        waitFor("the next page", () -> names(cards).size() == 23);
        for (int i = 0; i < 2; i++) {   // swiped on, not laid out afresh
            // Each scrollBy moves one card width. Two of them bring position 22 into view without
            // the fresh layout that scrollToPosition would do.
            cards.scrollBy(cards.getWidth(), 0);
            idle();
        }
        assertEquals("P20", ((HomeAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(22)).txt_pName.getText().toString());
    }

    @Test
    public void storesBlockListsChecksTheSubscriptionOnResumeAndLogsOutAReportedAccount() throws Exception {
        // The blocks go both ways: me blocks Mine, and Theirs blocks me. This fills the two stored
        // lists with different ids.
        JSONObject me = person("Me", "Male", 25, lat, lng), mine = person("Mine", "Female", 25, lat, lng),
                theirs = person("Theirs", "Female", 25, lat, lng);
        post("api/block_user?token=" + token(me), "user_id", id(me), "block_user_id", id(mine));
        post("api/block_user?token=" + token(theirs), "user_id", id(theirs), "block_user_id", id(me));
        logIn(me.getString("email"));
        // An ActivityController is used so that pause and resume can be driven on the same
        // activity instance.
        ActivityController<ActivityHomeFinal> home = Robolectric.buildActivity(ActivityHomeFinal.class).setup();
        // Only the second list is polled. Once it has arrived, both lists are asserted as single
        // entries.
        waitFor("the block lists", () -> store().get_meBlockedByUserIds().size() == 1);
        assertEquals(Collections.singletonList(id(mine)), store().get_userIdsBlockedByMe());
        assertEquals(Collections.singletonList(id(theirs)), store().get_meBlockedByUserIds());

        subscribe(me);
        // The subscription is made on the server only. is_subscribed turns "1" in the store only
        // if resuming the activity fetches it again.
        home.pause().resume();
        waitFor("the subscription stored", () -> "1".equals(store().getUser().getData().getIs_subscribed()));

        // Three separate reporters each report me once. Starting the home screen afterwards must
        // end the session, clear user_object and open the login screen.
        for (int i = 0; i < 3; i++) {
            JSONObject reporter = person("R" + i, "Female", 25, lat, lng);
            post("api/report_user?token=" + token(reporter), "user_id", id(reporter), "reason", "Spam", "repoted_id", id(me));
        }
        ActivityHomeFinal again = start(ActivityHomeFinal.class);
        assertEquals("ActivityLogin", opened(waitForNext(again)));
        assertFalse(store().has("user_object"));
        assertEquals("Please Login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsTheRetryLayoutAndRetryReloads() throws Exception {
        JSONObject me = person("Me", "Male", 25, lat, lng);
        person("Near", "Female", 24, lat + 0.01, lng);
        logIn(me.getString("email"));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network reads as disconnected before the activity starts, so its first load already
        // takes the offline path.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityHomeFinal home = start(ActivityHomeFinal.class);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_noInternet).getVisibility());
        assertEquals(View.GONE, cards.getVisibility());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network is switched back on first, because the retry tap reloads only while a
        // connection is reported.
        home.findViewById(R.id.lay_noInternet).performClick();   // the retry text passes its tap to its layout
        waitFor("the list", () -> names(cards).equals(Collections.singletonList("Near")));
        assertEquals(View.GONE, home.findViewById(R.id.lay_noInternet).getVisibility());
        assertEquals(View.VISIBLE, cards.getVisibility());
    }

    /** A thumb of the range bar dragged from one value to another (the bar runs from 0 to max). */
    static void slide(CrystalRangeSeekbar bar, int from, int to, int max) {
        // r is 10 dp in pixels, taken as the inset at each end of the bar, and w is the width
        // between the insets. A value v maps to x = r + w·v/max. On the radius bar (max 50),
        // dragging from 50 to 20 goes from r + w to r + 0.4·w.
        float r = 10 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r + w * from / max, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, r + w * to / max, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, r + w * to / max, y, 0));
    }

    @Test
    public void savedFiltersAreStoredAndTheListReloadsWithThem() throws Exception {
        JSONObject me = person("Me", "Male", 25, lat, lng);
        person("Near", "Female", 25, lat + 0.01, lng);
        person("Man", "Male", 25, lat + 0.012, lng);
        person("Older", "Female", 35, lat + 0.014, lng);
        // Of these four, the first list shows only Near, Man and Far, so Older at 35 is outside
        // the age range in use before the filters are changed.
        person("Far", "Female", 25, lat + 0.43, lng);   // about 30 miles
        logIn(me.getString("email"));
        ActivityHomeFinal home = start(ActivityHomeFinal.class);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        waitFor("the list", () -> names(cards).equals(Arrays.asList("Near", "Man", "Far")));

        home.findViewById(R.id.iv_filter_ccreen).performClick();
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout_ActivityHomeFinal);
        // Sixty 16 ms frames (about 960 ms) step the panel's slide by calling computeScroll by
        // hand each frame, until the panel reports EXPANDED.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        ((Spinner) home.findViewById(R.id.spIntrestedGender)).setSelection(1);
        // The drag starts at 30 and the stored range ends at 40, so it moved the upper thumb. The
        // lower bound stays at 18.
        slide(home.findViewById(R.id.rsb_age), 30, 40, 100);
        slide(home.findViewById(R.id.rsb_radius), 50, 20, 50);
        home.findViewById(R.id.btnSaveFilters).performClick();

        assertEquals("Filters values saved", ShadowToast.getTextOfLatestToast());
        // Worked result: spinner index 1 stores "Female", age 18-40 and radius 0-20. Man drops out
        // by gender and Far (about 30 miles) by radius, while Older (35) now fits.
        assertEquals("Female 18-40 0-20", store().getFilter().getGender() + " " + store().getFilter().getMin_age() + "-"
                + store().getFilter().getMax_age() + " " + store().getFilter().getMin_radius() + "-" + store().getFilter().getMax_radius());
        waitFor("the filtered list", () -> names(cards).equals(Arrays.asList("Near", "Older")));
    }

    /**
     * Starts a new home screen each time and needs exactly one other person near by. It returns
     * the dialog opened by tapping that card's picture.
     */
    static Dialog openProfile() {
        ActivityHomeFinal home = start(ActivityHomeFinal.class);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        waitFor("the card", () -> names(cards).size() == 1);
        card(cards, 0).viewimage.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileDialogShowsPhotosStatusAndHobbiesPagesForPremiumAndOpensTheChat() throws Exception {
        JSONObject me = person("Me", "Male", 25, lat, lng), lena = person("Lena", "Female", 26, lat + 0.01, lng);
        // Three uploads give three file names in order. The dialog is expected to page through
        // them as pics[0], pics[1], pics[2].
        String[] pics = {addPic(lena), addPic(lena), addPic(lena)};
        // Both hobbies go in one "hobbies[]" value separated by a comma, and the dialog shows them
        // as two chips.
        post("api/update_user_pro?token=" + token(lena), "user_id", id(lena), "hobbies[]", "Chess,Tennis");
        logIn(me.getString("email"));
        // Before any subscription, the dialog hides the next-photo arrow.
        assertEquals(View.GONE, openProfile().findViewById(R.id.nxtPV).getVisibility());

        // The profile is opened again on a new activity after subscribing, so the subscription is
        // read afresh.
        subscribe(me);
        Dialog profile = openProfile();
        assertEquals("Lena", ((TextView) profile.findViewById(R.id.txt_pNamePV)).getText().toString());
        assertEquals("26years | Pune, India | 3 photos", ((TextView) profile.findViewById(R.id.txt_basicInfoPV)).getText().toString());
        assertEquals("Hello from Lena", ((TextView) profile.findViewById(R.id.txt_statusPV)).getText().toString());
        ViewGroup hobbies = profile.findViewById(R.id.flowBusiness);
        assertEquals(2, hobbies.getChildCount());
        assertEquals("Tennis", ((TextView) hobbies.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        View next = profile.findViewById(R.id.nxtPV), back = profile.findViewById(R.id.backPV);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        assertTrue(shown(profile).contains(pics[0]));
        // Paging rule: back is hidden on the first photo and next is hidden on the last. Two steps
        // forward and two steps back return to pics[0] with only next showing.
        next.performClick();
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(shown(profile).contains(pics[1]));
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        assertTrue(shown(profile).contains(pics[2]));
        back.performClick();
        back.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        assertTrue(shown(profile).contains(pics[0]));

        // The message icon opens the chat with FROM_HOME and leaves Lena in the static
        // HomeAdapter.personBean for the chat screen to read.
        profile.findViewById(R.id.imgMsgPV).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ActivityChat", opened(chat));
        assertEquals(Constants.FROM_HOME, chat.getStringExtra(Constants.FROM_COMING));
        assertEquals(id(lena), HomeAdapter.personBean.getId());
    }
}
