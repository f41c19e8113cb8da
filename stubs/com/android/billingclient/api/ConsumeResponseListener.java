// Stand-in for Google Play Billing's listener for a consume call; it gets the purchase token back.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
