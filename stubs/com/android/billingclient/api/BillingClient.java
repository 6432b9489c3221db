// Stand-in for Google Play Billing 3.0.3. It answers unpaid: it connects, owns nothing, offers each SKU
// asked for at "$4.99" and ends every purchase flow USER_CANCELED; only grantPurchaseForTest makes a sale.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The stand-in's Play account: SKU -> its type, plus the set of acknowledged purchase tokens. */
    private static final String ACCOUNT = "billing_standin_account";
    private static final String ACKNOWLEDGED = "acknowledged";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set or enablePendingPurchases was not called; Play
         * Billing 3 throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * For tests only: the Play account now owns {@code sku} (of {@code skuType}), purchased and not
     * yet acknowledged. queryPurchases(skuType) and the next purchase flow for it report it.
     */
    public static void grantPurchaseForTest(Context context, String skuType, String sku) {
        account(context).edit().putString(sku, skuType).apply();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here and onBillingServiceDisconnected is never called,
                // unlike Play, where binding to the Play Store service can fail or drop.
                ready = true;
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> owned = new ArrayList<>();
        for (Map.Entry<String, ?> entry : account(context).getAll().entrySet()) {
            if (skuType.equals(entry.getValue())) {
                owned.add(ownedPurchase(entry.getKey()));
            }
        }
        return new Purchase.PurchasesResult(ok(), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result = ready ? ok() : disconnected();
        final List<SkuDetails> details = new ArrayList<>();
        // Play returns details only for products set up for the app, but here any string in the
        // list gets one.
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? details : null);
            }
        });
    }

    /** The flow "shows" the offer; the buyer cancels, unless a test granted that SKU. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final String sku = params.skuDetails.getSku();
        final boolean granted = account(context).contains(sku);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (granted) {
                    listener.onPurchasesUpdated(ok(),
                            Collections.singletonList(ownedPurchase(sku)));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "canceled"), null);
                }
            }
        });
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result = ready ? ok() : disconnected();
        if (ready) {
            SharedPreferences account = account(context);
            Set<String> tokens = new HashSet<>(account.getStringSet(ACKNOWLEDGED, new HashSet<String>()));
            tokens.add(params.purchaseToken);
            account.edit().putStringSet(ACKNOWLEDGED, tokens).apply();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private Purchase ownedPurchase(String sku) {
        String token = Purchase.tokenFor(sku);
        return new Purchase(sku, token, account(context).getStringSet(ACKNOWLEDGED, new HashSet<String>()).contains(token));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static SharedPreferences account(Context context) {
        return context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
    }
}
