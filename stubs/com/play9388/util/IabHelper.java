// Stand-in for the Google Play in-app billing helper (Google Play billing is not rebuilt). It
// answers unpaid: nothing is owned and every purchase flow ends unpaid, unless a test's own call
// makes the next purchase pay (payNextPurchase) or gives the app an owned purchase
// (giveOwnedPurchase). Inventory and consume results come on the main thread.
package com.play9388.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** What the store says the app owns, by SKU. */
    private final Map<String, Purchase> mOwned = new LinkedHashMap<String, Purchase>();
    private boolean mSetupDone;
    private boolean mPayNext;

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /** For tests only: the next purchase flow is paid. */
    public void payNextPurchase() {
        mPayNext = true;
    }

    /** For tests only: the app owns a purchase of this SKU. */
    public Purchase giveOwnedPurchase(String sku) {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", UUID.randomUUID().toString());
        json.addProperty("packageName", mContext.getPackageName());
        json.addProperty("productId", sku);
        json.addProperty("purchaseTime", System.currentTimeMillis());
        String originalJson = json.toString();
        Purchase purchase = new Purchase(originalJson, Integer.toHexString(originalJson.hashCode()));
        mOwned.put(sku, purchase);
        return purchase;
    }

    /**
     * Answers at once on the caller's thread; the real helper binds to Google Play's billing
     * service first.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * No setup check here, unlike the real helper, which throws before setup.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (Purchase purchase : mOwned.values()) {
            inventory.addPurchase(purchase);
        }
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Answers at once with no purchase screen and no check that setup ran, while the real helper
     * shows Google Play's purchase flow, delivers the result through handleActivityResult and
     * throws IllegalStateException before setup.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        if (!mPayNext) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Not paid: " + sku), null);
            return;
        }
        mPayNext = false;
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                giveOwnedPurchase(sku));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = mOwned.remove(purchase.getSku()) != null
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku());
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }
}
