/*
 * Tests the sendNotification receiver behind the one-time offer alarm. alarm() fires the receiver
 * once and returns how many notifications are posted. The first ring only sets alarmring and posts
 * nothing. The next ring, with intro and monthly prices stored, posts a discount notification that
 * opens MainActivity. An offer marked as viewed, or an appOpenedtime of 2, stops it.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private int alarm() {
        new sendNotification().onReceive(app, new Intent(app, sendNotification.class));
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void theOfferAlarmPostsTheDiscountFromItsSecondRingUntilTheOfferIsSeen() {
        assertEquals(0, alarm());
        assertTrue(prefs.getBoolean("alarmring", false));

        prefs.edit().putString("actualIntroprice", "2.99").putString("actualmonthprice", "9.99").commit();
        assertEquals(1, alarm());
        Notification offer = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        // The expected 70% fits the stored prices, since 2.99 is about 30% of 9.99.
        assertEquals("Get 70% off Premium today only", offer.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("fromOneTimeNotifiacation", false));

        // Clearing posted notifications first lets the zero counts below show that no new one was
        // posted.
        app.getSystemService(NotificationManager.class).cancelAll();
        prefs.edit().putBoolean("onTimeOfferViewed", true).commit();
        assertEquals(0, alarm());
        prefs.edit().putBoolean("onTimeOfferViewed", false).putInt("appOpenedtime", 2).commit();
        assertEquals(0, alarm());
    }
}
