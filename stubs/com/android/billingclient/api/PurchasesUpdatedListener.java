// Stand-in for the Google Play Billing client 3.x API: a store that answers unpaid (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * The stand-in only ever calls this with USER_CANCELED and a null list.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
