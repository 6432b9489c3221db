// Stand-in for Google Play Billing 3.0.3: every SKU asked for is offered at the one plain price "$4.99",
// with no introductory price and no free trial; a subscription renews monthly.
package com.android.billingclient.api;

public class SkuDetails {
    private static final String PRICE = "$4.99";
    private static final long PRICE_MICROS = 4990000L;

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return PRICE;
    }

    public long getPriceAmountMicros() {
        return PRICE_MICROS;
    }

    public long getOriginalPriceAmountMicros() {
        return PRICE_MICROS;
    }

    public long getIntroductoryPriceAmountMicros() {
        return 0L;
    }

    public String getIntroductoryPricePeriod() {
        return "";
    }

    public String getFreeTrialPeriod() {
        return "";
    }

    public String getSubscriptionPeriod() {
        return BillingClient.SkuType.SUBS.equals(type) ? "P1M" : "";
    }
}
