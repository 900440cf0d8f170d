/*
 * Wraps the Play Billing client for purchase screens. onCreate connects, and a successful setup
 * reads owned in-app and subscription purchases, records them in Preference and acknowledges them.
 * It then requests subscription details and, after that response, in-app details, filling
 * skuDetailsMap and the stored prices before calling onInAppQueryFinished. makePurchase launches
 * the billing flow from the cached details, and onPurchasesUpdated reports the outcome to the
 * subclass through onInAppPurchaseFinished. Dropped connections retry up to a limit, and failures
 * show a snackbar while the network is up.
 */
package com.melraren.homeworkout.activity.basic;

import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.purchase.PurchaseItem;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.pref.PreferenceApi;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PurchaseActivity extends BaseActivity
        implements BillingClientStateListener, PurchasesUpdatedListener,
        SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Records which product type the pending details query asked for; onSkuDetailsResponse reads
     * it to choose the next step.
     */
    private enum QueryType {SUBSCRIPTION, IN_APP}

    /**
     * The check is <=, so with triesCount starting at 0 a dropped connection is retried four times
     * (counts 1 to 4). The fifth disconnect shows the error instead.
     */
    public static final int TRIES_COUNT = 3;

    /**
     * Reset to 0 on every successful setup.
     */
    private int triesCount;
    private BillingClient billingClient;
    /**
     * Set in onDestroy so that late disconnect callbacks do not reconnect.
     */
    private boolean isDestroyed;
    /**
     * Starts as SUBSCRIPTION, matching the first query in the chain.
     */
    private QueryType queryType = QueryType.SUBSCRIPTION;
    /**
     * Keyed by product id and filled from both detail responses; a repeated id replaces the
     * earlier entry. makePurchase looks ids up here.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Called once the in-app details response arrives with an OK code, even if its list was empty.
     */
    protected abstract void onInAppQueryFinished();

    protected abstract void onInAppPurchaseFinished(boolean isSuccess, String id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        // The listener is this class, so purchase results arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        startConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Needs both a ready client and an OK code before querying purchases.
        if (billingClient.isReady() && isResponseOk(billingResult)) {
            triesCount = 0;
            queryUserPurchases();
        } else {
            Logger.e("Billing connection failed. Message: " + billingResult.getDebugMessage());
            showError();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect after destroy or while finishing.
        if (!isDestroyed && !PurchaseActivity.this.isFinishing()) {
            if (triesCount <= TRIES_COUNT) {
                triesCount++;
                startConnection();
            } else {
                Logger.e("Disconnected per run out of tries: %d", triesCount);
                showError();
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> list) {
        if (isResponseOk(billingResult)) {
            // An empty list still moves on to the next query, so one empty type does not stop the
            // chain.
            if (list == null || list.isEmpty()) {
                Logger.e("Error. Sku details are empty. Type: %s", queryType);
            } else {
                Logger.i("Sku details received. Query type: %1$s, List: %2$d", queryType, list.size());
                // Stores prices that screens such as SubscribeActivity read for their labels.
                Preference.resolvePrices(list);
                for (SkuDetails aList : list) {
                    skuDetailsMap.put(aList.getSku(), aList);
                }
                Logger.i("Sku details map size: %s", skuDetailsMap.size());
            }
            // Chain order is SUBSCRIPTION, then IN_APP, then onInAppQueryFinished. A non-OK
            // response stops the chain, so the hook is not called.
            if (queryType == QueryType.SUBSCRIPTION) {
                querySkuDetails(QueryType.IN_APP);
            } else {
                onInAppQueryFinished();
            }
        } else {
            showError();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        Logger.i("Purchase updated received.");
        if (isResponseOk(billingResult) && purchases != null) {
            Logger.i("Got purchases: %s", purchases.size());
            for (Purchase purchase : purchases) {
                // Purchases in any other state, such as pending, are skipped.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String sku = purchase.getSku();
                    // The first purchased subscription or full-unlock id reports success and
                    // returns, so later entries are not examined. Any other id is acknowledged and
                    // the loop continues.
                    switch (sku) {
                        case "uk.co.samplestudio.fiveminutehomeworkouts.onemonthd":
                        case "uk.co.samplestudio.fiveminutehomeworkouts.twelvemonths2":
                            Preference.setSubscribed(true);
                            onInAppPurchaseFinished(true, sku);
                            return;
                        case "uk.co.samplestudio.fiveminutehomeworkouts.full":
                            Preference.savePurchase(sku);
                            onInAppPurchaseFinished(true, sku);
                            return;
                        default:
                            Logger.i("Purchase passed: %s", purchase.getOrderId());
                            acknowledge(purchase);
                    }
                }
            }
        }
        // Reached on a non-OK code, a null list, no purchased entries, or only other ids. Example:
        // a user cancel gives a non-OK code and onInAppPurchaseFinished(false, null).
        Logger.i("Purchase updated failed or cancelled. See code.");
        onInAppPurchaseFinished(false, null);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (isResponseOk(billingResult)) {
            Logger.i("Purchase has been acknowledged.");
        } else {
            Logger.i("Failed to acknowledge purchase..");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // The connection is ended only when the client is ready.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Steps in order: the mock shortcut, the connection check, subscription support, then the
     * cached-details lookup. Any failure returns without launching the flow, and a launched flow
     * reports back later through onPurchasesUpdated.
     */
    public void makePurchase(String id) {
        if (isPurchaseMocked()) {
            Preference.setSubscribed(true);
            Preference.savePurchase(id);
            onInAppPurchaseFinished(true, id);
            return;
        }
        // When the client is not ready, isConnected also starts a reconnect, but this purchase is
        // not retried.
        if (!isConnected()) {
            Logger.e("Billing is not connected!");
            return;
        }
        // Checked for every purchase, in-app ones included.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (!isResponseOk(billingResult)) {
            Toast.makeText(this, getString(R.string.google_play_error), Toast.LENGTH_SHORT).show();
            Logger.e("Billing: subscription feature not supported!");
            return;
        }
        SkuDetails skuDetails = skuDetailsMap.get(id);
        // Null when the detail queries have not returned yet or the store did not return this id.
        if (skuDetails == null) {
            Logger.e("Billing: sku details list is empty. Size: %d", skuDetailsMap.size());
            Toast.makeText(this, getString(R.string.failed_purchase), Toast.LENGTH_SHORT).show();
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);
        billingClient.launchBillingFlow(this, builder.build());
    }

    private void startConnection() {
        // After destroy, showError still shows the snackbar only if the network is up.
        if (isDestroyed || isFinishing()) {
            showError();
            return;
        }
        if (billingClient != null) {
            try {
                // Asynchronous: the result arrives in onBillingSetupFinished or
                // onBillingServiceDisconnected.
                billingClient.startConnection(this);
            } catch (Exception e) {
                Logger.e("Cannot start connection. Message: " + e.getMessage());
                showError();
                e.printStackTrace();
            }
        } else {
            showError();
        }
    }

    private void queryUserPurchases() {
        if (!isConnected()) {
            Logger.e("Billing is not connected!");
            return;
        }
        List<Purchase> inventory = new ArrayList<>();

        // Queries each product type in turn. A failed type adds nothing and shows an error, but
        // syncing and the details query still go ahead with whatever was collected.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (isResponseOk(result.getBillingResult())) {
            inventory.addAll(result.getPurchasesList());
        } else {
            showError();
        }

        result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (isResponseOk(result.getBillingResult())) {
            inventory.addAll(result.getPurchasesList());
        } else {
            showError();
        }

        Logger.i("Got inventory list: %s", inventory.size());
        syncInventory(inventory);
        // The details chain always starts with subscriptions.
        querySkuDetails(QueryType.SUBSCRIPTION);
    }

    private void querySkuDetails(QueryType type) {
        if (!isConnected()) {
            Logger.e("Billing is not connected!");
            return;
        }
        // Stored before the asynchronous call so the response handler knows which type it got.
        queryType = type;
        boolean isSubs = queryType == QueryType.SUBSCRIPTION;
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(isSubs ? PurchaseItem.getSubscriptionsToQuery() : PurchaseItem.getInAppToQuery())
                .setType(isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), this);
    }

    private boolean isConnected() {
        // Side effect: a client that is not ready triggers startConnection, and the method still
        // returns false.
        if (billingClient != null && billingClient.isReady()) {
            return true;
        } else {
            startConnection();
            return false;
        }
    }

    private void acknowledge(Purchase purchase) {
        // Already-acknowledged purchases are only logged. The response goes to
        // onAcknowledgePurchaseResponse, which only logs.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        } else {
            Logger.i("Purchase is already acknowledged.");
        }
    }

    private boolean isResponseOk(BillingResult billingResult) {
        boolean isResponseOk = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (!isResponseOk) {
            Logger.e("Billing response is non OK. Message: %1$s, Code: %2$d", billingResult.getDebugMessage(),
                    billingResult.getResponseCode());
        }
        return isResponseOk;
    }

    /**
     * Rebuilds ownership from the owned purchases: ids in the old list are saved as the full
     * unlock, ids in the new list are saved as themselves, and each purchase is acknowledged. The
     * subscribed flag becomes true if any of the four subscription ids is owned and false
     * otherwise. Example: an empty inventory saves nothing and sets subscribed to false.
     */
    private void syncInventory(List<Purchase> inventoryPurchases) {
        List<String> skuList = new ArrayList<>();
        for (Purchase aList : inventoryPurchases) {
            String sku = aList.getSku();
            skuList.add(sku);
            if (Arrays.asList(PurchaseItem.PURCHASE_OLD_IDS).contains(sku)) {
                Preference.savePurchase("uk.co.samplestudio.fiveminutehomeworkouts.full");
            }
            if (Arrays.asList(PurchaseItem.PURCHASE_NEW_IDS).contains(sku)) {
                Preference.savePurchase(sku);
            }
            acknowledge(aList);
        }
        if (skuList.contains("uk.co.samplestudio.fiveminutehomeworkouts.onemonthd") ||
                skuList.contains("uk.co.samplestudio.fiveminutehomeworkouts.twelvemonths2") ||
                skuList.contains("uk.co.samplestudio.fiveminutehomeworkouts.onemonthb") ||
                skuList.contains("uk.co.samplestudio.fiveminutehomeworkouts.twelvemonthb")) {
            Preference.setSubscribed(true);
        } else {
            Preference.setSubscribed(false);
        }
    }

    private void showError() {
        // When offline, nothing is shown.
        if (isNetworkConnected()) {
            showSnackBarMessage(getString(R.string.google_play_error));
        }
    }

    /**
     * Subclasses may override this. When it returns true, makePurchase skips billing and marks the
     * id both subscribed and purchased.
     */
    protected boolean isPurchaseMocked() {
        // The debug flag is read, but mocked purchases are always disabled
        PreferenceApi preference = AppServices.get(PreferenceApi.class);
        preference.get("debug.buddy.purchase", false);
        return false;
    }
}
