/*
 * Tests buying a plan and the subscription tab. A test-only hook on BillingClient decides whether
 * the store purchase completes and with which store account, and the plan card's buy button then
 * registers the purchase. Results are checked both in the local store and through the backend's
 * subscription check. The tab test follows the user from home to the tab, on to the plans and
 * back, to show that the tab rereads the stored state when it resumes.
 */
package com.alvevan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevan.util.TermsAndConditionsDialog;
import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23 (choose a plan, ActivityChoosePlan) and 24 (the subscription tab, ActivityFavourites). */
public class ChoosePlanTest extends AppTest {

    @After
    public void unpaid() {
        // Resets the hook after every test so a paid state never leaks into the next one.
        BillingClient.setPaidForTest(null);
    }

    static String subscribedOnBackend(JSONObject session) throws Exception {
        // Returns the backend's is_subscribed string, "0" or "1", rather than the local copy.
        return post("api/check_subscribtion?token=" + session.getString("token"),
                "user_id", session.getJSONObject("data").getString("id")).getString("is_subscribed");
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Opens the plans and returns the first card. */
    static View planCard() {
        ActivityChoosePlan plans = start(ActivityChoosePlan.class);
        // Runs pending main-thread work so the plan list has bound its first card before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) plans.findViewById(R.id.rv_plans)).getChildAt(0);
    }

    @Test
    public void unpaidBuysNothingAndAPaidPurchaseSubscribes() throws Exception {
        JSONObject me = person("Me", "Male", 25, lat, lng);
        logIn(me.getString("email"));
        View card = planCard();
        assertEquals("Premium", text(card, R.id.txtPlan_name));
        assertEquals("USD 9.99", text(card, R.id.txtPlan_price));

        // A null store account means the purchase never completes: a toast, and the backend stays
        // at "0".
        BillingClient.setPaidForTest(null);
        card.findViewById(R.id.btn_buy_plan).performClick();
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        assertEquals("0", subscribedOnBackend(me));

        // A fresh email makes the store account unique, so no other user has it linked.
        BillingClient.setPaidForTest("store-" + newEmail());
        card.findViewById(R.id.btn_buy_plan).performClick();
        waitFor("the stored subscription", () -> "1".equals(store().getUser().getData().getIs_subscribed()));
        // Both the user object and the separate is_subscribe key are updated.
        assertEquals("1", store().get("is_subscribe"));
        assertEquals("1", subscribedOnBackend(me));
    }

    @Test
    public void aStoreAccountAlreadyLinkedToAnotherAccountIsRefused() throws Exception {
        JSONObject first = person("First", "Male", 25, lat, lng), second = person("Second", "Male", 25, lat, lng);
        // Both users buy with this same store account.
        BillingClient.setPaidForTest("store-" + newEmail());
        logIn(first.getString("email"));
        planCard().findViewById(R.id.btn_buy_plan).performClick();
        waitFor("the first subscription", () -> "1".equals(store().getUser().getData().getIs_subscribed()));

        logIn(second.getString("email"));
        planCard().findViewById(R.id.btn_buy_plan).performClick();
        // The refusal comes back in a TermsAndConditionsDialog whose text names the conflict;
        // neither the local user nor the backend becomes subscribed.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof TermsAndConditionsDialog);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refusal.findViewById(R.id.txt_descTerms)).getText().toString().contains("already linked"));
        assertEquals("0", store().getUser().getData().getIs_subscribed());
        assertEquals("0", subscribedOnBackend(second));
    }

    @Test
    public void subscriptionTabFromHomeShowsTheStoredStateAndLeadsToThePlans() throws Exception {
        JSONObject me = person("Me", "Male", 25, lat, lng);
        logIn(me.getString("email"));
        ActivityHomeFinal home = start(ActivityHomeFinal.class);
        // Home saves is_subscribe when it opens and the tab reads it, so the click waits for it.
        waitFor("the stored state", () -> store().has("is_subscribe"));
        home.findViewById(R.id.ivTabsSubscription).performClick();
        // The tab is built from the intent home started, as a real navigation would.
        ActivityController<ActivityFavourites> shown = Robolectric.buildActivity(ActivityFavourites.class, shadowOf(home).getNextStartedActivity()).setup();
        ActivityFavourites tab = shown.get();
        assertEquals("You have no subscription.", ((TextView) tab.findViewById(R.id.txt_subscription)).getText().toString());
        assertEquals(R.mipmap.fav_active, shadowOf(((ImageView) tab.findViewById(R.id.ivTabsSubscription)).getDrawable()).getCreatedFromResId());

        tab.findViewById(R.id.btn_plans).performClick();
        Intent plans = shadowOf(tab).getNextStartedActivity();
        assertEquals("ActivityChoosePlan", opened(plans));
        // Opening the plans leaves the tab running underneath.
        assertFalse(tab.isFinishing());

        // Pausing and resuming around the purchase shows that the tab refreshes its text from the
        // store on resume: "0" gave "You have no subscription.", and "1" gives "You are
        // subscribed.".
        shown.pause();
        BillingClient.setPaidForTest("store-" + newEmail());
        planCard().findViewById(R.id.btn_buy_plan).performClick();
        waitFor("the stored subscription", () -> "1".equals(store().get("is_subscribe")));
        shown.resume();
        assertEquals("You are subscribed.", ((TextView) tab.findViewById(R.id.txt_subscription)).getText().toString());
    }

    @Test
    public void subscriptionTabTellsSubscribedAndFreeDaysApart() {
        store().save("is_subscribe", "0");
        store().save("daysLeft", 5);
        // For a free user, the saved daysLeft of 5 is put into the text.
        assertEquals("5 free days left.", ((TextView) start(ActivityFavourites.class).findViewById(R.id.txt_subscription)).getText().toString());
        store().save("is_subscribe", "1");
        // Once subscribed, the days left are ignored, though 5 is still saved.
        assertEquals("You are subscribed.", ((TextView) start(ActivityFavourites.class).findViewById(R.id.txt_subscription)).getText().toString());
    }
}
