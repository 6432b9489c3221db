// Stand-in for Google Play Billing 3.0.3: gets the end of each purchase flow (USER_CANCELED unless a test
// granted the SKU).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
