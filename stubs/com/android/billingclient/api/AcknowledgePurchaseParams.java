// Stand-in for Google Play Billing 3.0.3: names the purchase (by token) to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    /**
     * Play Billing exposes getPurchaseToken(); this stub keeps only a package field.
     */
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
