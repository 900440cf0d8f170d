// Stand-in for the Google Play Billing client 3.x API: a store that answers unpaid (see BillingClient).
package com.android.billingclient.api;

/**
 * Names the product a purchase flow is for.
 */
public final class BillingFlowParams {

    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
