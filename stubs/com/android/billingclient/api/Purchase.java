// Stand-in for Google Play Billing's purchase: read from the purchase JSON and its signature.
// In the JSON, purchaseState 0 is purchased and 4 is pending; any other value, or none, is
// unspecified.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject fields;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.fields = new JSONObject(originalJson);
    }

    public String getSku() {
        return fields.optString("productId");
    }

    public String getOrderId() {
        return fields.optString("orderId");
    }

    public String getPurchaseToken() {
        return fields.optString("purchaseToken");
    }

    public int getPurchaseState() {
        if (!fields.has("purchaseState")) {
            return PurchaseState.UNSPECIFIED_STATE;
        }
        switch (fields.optInt("purchaseState", -1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
