package com.ixnonor.crafts.onboarding_activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

/**
 * The premium screen: one button a plan, with the plan's price from the store; a tap starts the
 * plan's purchase through PurchaseManager.
 */
public class OnBoardingMainActivity extends AppCompatActivity {
    /**
     * These four arrays run in parallel: index i is the same plan in each, so they must keep equal
     * length and order.
     */
    private static final String[] PLANS = {"lifetime", "monthly", "6month"};
    private static final int[] SKUS = {R.string.premium_sku, R.string.premium_sub_monthly, R.string.premium_sub_sixmonth};
    private static final int[] LABELS = {R.string.premium_lifetime, R.string.premium_monthly, R.string.premium_six_months};
    private static final int[] BUTTONS = {R.id.premiumLifetime, R.id.premiumMonthly, R.id.premiumSixMonth};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_main);
        findViewById(R.id.premiumClose).setOnClickListener(v -> finish());
        // The reminder for a purchase left unfinished (PurchaseManager) tells the screen opened
        // from a card of the home or settings screens from the one of the intro.
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("fromEnterPremium", getIntent().hasExtra("fromCardView") ? "Home" : "Intro").apply();
        for (int i = 0; i < PLANS.length; i++) {
            String plan = PLANS[i];
            String sku = getString(SKUS[i]);
            String label = getString(LABELS[i]);
            Button button = findViewById(BUTTONS[i]);
            // Each plan gets its own PurchaseManager, and its price callback writes only to that
            // plan's button.
            PurchaseManager purchaseManager = new PurchaseManager(this, this);
            // The price is the part before "b;b" (subscriptions) or "||" (lifetime).
            purchaseManager.connectAndLoadSkuDetails(this, plan, sku,
                    formatted -> button.setText(label + " " + formatted.split("b;b|\\|\\|")[0]));
            // The tap passes the same sku and plan whose price was loaded.
            button.setOnClickListener(v -> purchaseManager.startPurchaseCheck(this, sku, plan));
        }
    }
}
