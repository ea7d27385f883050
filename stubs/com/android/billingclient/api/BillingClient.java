// Stands in for Google Play Billing's BillingClient: a plain stand-in with no store behind it.
// A purchase answers USER_CANCELED with no purchase, unless a test's own call to setPaidForTest
// names a store account; then it answers OK with a Purchase made by that account.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static String paidStoreAccount;
    private static int orders;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test-only: null (the default) answers unpaid; a store account makes the next purchases paid by it. */
    public static void setPaidForTest(String storeAccount) {
        paidStoreAccount = storeAccount;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The listener is called synchronously, before this returns; Google Play Billing calls it
     * later, when the purchase screen closes, and needs a started connection first.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paidStoreAccount == null) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        String sku = params.getSku();
        Purchase purchase = new Purchase("GPA.test-" + sku + "-" + (++orders), sku,
                "token-" + sku + "-" + paidStoreAccount);
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
