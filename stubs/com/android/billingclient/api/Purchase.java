// Stands in for Google Play Billing's Purchase: order id, product (sku) and purchase token.
package com.android.billingclient.api;

public class Purchase {
    private final String orderId, sku, purchaseToken;

    Purchase(String orderId, String sku, String purchaseToken) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
