/*
 * Tests the premium screen OnBoardingMainActivity, opened as if from a settings card, with the
 * billing library and WorkManager. When a purchase is granted through the billing client before a
 * plan is tapped, premium is unlocked and a confirmation shows. When a plan is tapped without one,
 * the flags stay off, CancelledPurchaseDialog shows and a single reminder is scheduled under
 * NotBuyLastPageHome. A further unpaid attempt on another plan does not add a second reminder.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.ixnonor.crafts.work_manager.EnterPremiumHome;
import com.ixnonor.crafts.work_manager.WorkersTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import dialogs.CancelledPurchaseDialog;
import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Starts WorkManager for the test before any screen can schedule work through it.
        WorkersTest.startWorkManager(app);
    }

    private OnBoardingMainActivity premiumScreen() {
        OnBoardingMainActivity screen = Robolectric.buildActivity(OnBoardingMainActivity.class,
                new Intent(app, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Taps the plan button and idles so the billing result and any dialog it shows are handled
     * before assertions.
     */
    private void buy(OnBoardingMainActivity screen, int plan) {
        screen.findViewById(plan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPurchaseThroughTheStoreGivesPremium() {
        OnBoardingMainActivity screen = premiumScreen();
        assertEquals("Lifetime $4.99", ((Button) screen.findViewById(R.id.premiumLifetime)).getText().toString());
        assertFalse(prefs.getBoolean("purchased", false));

        // The grant must come before the tap, so that the lifetime purchase completes as paid.
        BillingClient.grantPurchaseForTest(app, BillingClient.SkuType.INAPP, app.getString(R.string.premium_sku));
        buy(screen, R.id.premiumLifetime);
        assertTrue(prefs.getBoolean("purchased", false));
        assertTrue(prefs.getBoolean("premiumapp", false));
        // A paid purchase sets both purchased and premiumapp and shows a dialog titled Premium
        // User.
        assertEquals("Premium User", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void anUnpaidPurchaseStaysLockedOffersAgainAndSchedulesTheReminderOnce() throws Exception {
        OnBoardingMainActivity screen = premiumScreen();
        // No purchase was granted, so the monthly tap ends unpaid.
        buy(screen, R.id.premiumMonthly);
        assertFalse(prefs.getBoolean("monthlySubscribed", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CancelledPurchaseDialog && dialog.isShowing());
        // Leaving from the cancelled dialog finishes the premium screen.
        dialog.findViewById(R.id.cancelledLeave).performClick();
        assertTrue(screen.isFinishing());

        // The reminder carries both its name tag and the EnterPremiumHome worker class as a tag;
        // the intro variant is not scheduled from this screen.
        List<WorkInfo> reminder = WorkManager.getInstance(app).getWorkInfosByTag("NotBuyLastPageHome").get();
        assertEquals(1, reminder.size());
        assertTrue(reminder.get(0).getTags().contains(EnterPremiumHome.class.getName()));
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("NotBuyLastPageIntro").get().isEmpty());

        // A second unpaid attempt on a different plan keeps the reminder count at 1 and leaves
        // that plan's flag off.
        buy(premiumScreen(), R.id.premiumSixMonth);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("NotBuyLastPageHome").get().size());
        assertFalse(prefs.getBoolean("sixMonthSubscribed", false));
    }
}
