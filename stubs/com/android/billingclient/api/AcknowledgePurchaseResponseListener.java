// Stand-in for the Google Play Billing client 3.x API: a store that answers unpaid (see BillingClient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
