// Stand-in for the private one-time purchase module: it answers unpaid; register hands the reminder
// listener to the PremiumOneTime offer screen and never completes a purchase.
package com.aravind.onetimepurchase;

import android.app.Activity;

public class OneTimePurchaseManager {

    public void register(String packageId, PremiumOneTime.OneTimeNotificationListener notificationListener,
                         Activity activity, OneTimePurchase.CompleteListener completeListener) {
        PremiumOneTime.notificationListener = notificationListener;
    }
}
