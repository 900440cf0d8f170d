// Stand-in for the Google Play Billing client 3.x API: a store that answers unpaid. Setup succeeds,
// nobody owns anything, details come from a small catalogue of the app's product ids, and every
// purchase flow ends with the user cancelling. Answers arrive on the main thread, as from the real
// client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    private static final String PREFIX = "uk.co.samplestudio.fiveminutehomeworkouts.";
    private static final String PREFIX_NEW = "uk.co.samplestudio.fiveminutehomeworkout.";

    /**
     * Product id -> {sku type, price}. The ids are those of the app's PurchaseItem.
     */
    private static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();

    static {
        for (String id : new String[]{"abs", "fatloss", "chestandarms", "buttandlegs", "pilates", "yoga",
                "settings", "results"}) {
            CATALOGUE.put(PREFIX + id, new String[]{SkuType.INAPP, "$0.99"});
        }
        CATALOGUE.put(PREFIX + "full", new String[]{SkuType.INAPP, "$9.99"});
        CATALOGUE.put(PREFIX + "secondupgrade", new String[]{SkuType.INAPP, "$4.99"});
        CATALOGUE.put(PREFIX_NEW + "newsettings", new String[]{SkuType.INAPP, "$2.99"});
        CATALOGUE.put(PREFIX_NEW + "exercises", new String[]{SkuType.INAPP, "$2.99"});
        CATALOGUE.put(PREFIX_NEW + "newresults", new String[]{SkuType.INAPP, "$2.99"});
        CATALOGUE.put(PREFIX + "onemonthb", new String[]{SkuType.SUBS, "$2.99"});
        CATALOGUE.put(PREFIX + "twelvemonthb", new String[]{SkuType.SUBS, "$19.99"});
        CATALOGUE.put(PREFIX + "onemonthd", new String[]{SkuType.SUBS, "$2.99"});
        CATALOGUE.put(PREFIX + "twelvemonths2", new String[]{SkuType.SUBS, "$19.99"});
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once; the listener hears OK on the main thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    /**
     * Nothing is ever owned: OK with an empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>());
    }

    /**
     * Details for the requested ids that the catalogue holds under the requested type; others are
     * left out.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : params.getSkusList()) {
            String[] entry = CATALOGUE.get(id);
            if (entry != null && entry[0].equals(params.getSkuType())) {
                try {
                    list.add(new SkuDetails(new JSONObject().put("productId", id).put("type", entry[0])
                            .put("price", entry[1]).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * The flow "opens" (OK is returned), then the PurchasesUpdatedListener hears USER_CANCELED with
     * a null purchase list, as from the real client.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED),
                null));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
