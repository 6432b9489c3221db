/*
 * Robolectric tests that build each notification worker as WorkManager would, call doWork() on the
 * test thread, and read the notification it posted with id 1. Before each test a new WorkManager
 * is set up whose executor drops every task, so work a worker enqueues is recorded but never runs.
 * The tests check each notification's title, text and channel, and the screen and extras its tap
 * opens. They also check that the premium upsells and the streak reminder post nothing when the
 * premium flags, the notification setting or the notification permission rule them out.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * A WorkManager of the test's own, as the start-up provider (not run under Robolectric) would
     * make it; the work given to it waits, so a test sees only the work that it runs itself.
     */
    public static void startWorkManager(Context app) {
        // Clears the instance left by an earlier test, since WorkManager.initialize throws if an
        // instance already exists.
        WorkManagerImpl.setDelegate(null);
        // The executor ignores every command, so enqueued work stays queued and never starts.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(command -> { }).build());
    }

    @Before
    public void setUp() {
        startWorkManager(app);
    }

    /** Runs the worker as WorkManager would, and returns the notification it posted, if any. */
    private Notification run(Class<? extends Worker> type) {
        // A fresh id, no input, no tags, run attempt 0, and a background executor that runs each
        // task inline on the calling thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // With no custom factory, the default factory builds the worker through its (Context,
        // WorkerParameters) constructor found by class name.
        Worker worker = (Worker) WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, type.getName(), params);
        // Clearing first means a null result below shows that this run posted nothing.
        app.getSystemService(NotificationManager.class).cancelAll();
        // Every worker must report success, even a run that posts nothing.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        // Only notification id 1 is read; null means nothing was posted under that id.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent opens(Notification notification, Class<?> screen) {
        // The shadow keeps the intent the PendingIntent was made from, so the tap's target and
        // extras can be read without sending it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void purchaseRemindersPostTheirOffers() {
        Notification intro = run(EnterPremiumIntro.class);
        assertEquals("Claim one-time offer", title(intro));
        assertEquals("You've won 63% off on premium. Get it now.", text(intro));
        assertEquals("102", intro.getChannelId());
        assertTrue(opens(intro, MainActivity.class).getBooleanExtra("fromEnterPremiumIntro", false));
        // In fresh preferences the counter starts at 0, so 1 shows that the intro worker counted
        // one app open.
        assertEquals(1, prefs.getInt("appOpenedtime", 0));

        Notification home = run(EnterPremiumHome.class);
        assertEquals("Free access", title(home));
        assertTrue(opens(home, MainActivity.class).getBooleanExtra("fromEnterPremiumHome", false));

        Notification goals = run(NotEnterPremium.class);
        assertEquals("Select your goals", title(goals));
        assertTrue(opens(goals, OnBoardingMainActivity.class).getBooleanExtra("fromNotEnter", false));
    }

    @Test
    public void theOfferAfterTheHomeReminderOpensWithItsOwnExtras() {
        // The home reminder's tap opens the same screen with the same request code.
        run(EnterPremiumHome.class);
        // The intent is read from the intro notification's own PendingIntent, and it must still
        // carry the intro's extras after the home reminder used the same request code.
        Intent offer = opens(run(EnterPremiumIntro.class), MainActivity.class);
        assertTrue(offer.getBooleanExtra("fromEnterPremiumIntro", false));
        assertTrue(offer.getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    @Test
    public void upsellsGoOnlyToUsersWithoutPremium() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification freeDays = run(WmPremiumlNotify.class);
        assertEquals("16463", freeDays.getChannelId());
        assertEquals("fromCardView", opens(freeDays, OnBoardingMainActivity.class).getStringExtra("fromCardView"));

        Notification offer = run(WmPremiumNewNotify.class);
        assertEquals("16465", offer.getChannelId());
        assertEquals("fromCardNotifyPremium", opens(offer, MainActivity.class).getStringExtra("fromCardView"));
        // The offer worker registers the daily unique work; get() blocks on the query's future.
        List<WorkInfo> daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("newPremiumNotifyPeriodicWork").get();
        assertEquals(1, daily.size());

        // Either premium flag alone is enough to stop both upsells.
        prefs.edit().putBoolean("sixMonthSubscribed", true).commit();
        assertNull(run(WmPremiumlNotify.class));
        assertNull(run(WmPremiumNewNotify.class));
        prefs.edit().putBoolean("sixMonthSubscribed", false).putBoolean("premiumTaken", true).commit();
        assertNull(run(WmPremiumlNotify.class));
        assertNull(run(WmPremiumNewNotify.class));
        // The runs that posted nothing left the daily work at its one record.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("newPremiumNotifyPeriodicWork").get().size());
    }

    @Test
    public void streakReminderNeedsThePermissionAndTheNotificationSetting() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Without the permission, neither the streak reminder nor the offer posts.
        assertNull(run(WmStreakNotify.class));
        assertNull(run(WmPremiumNewNotify.class));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification streak = run(WmStreakNotify.class);
        assertEquals("16769", streak.getChannelId());
        opens(streak, OnBoardingMainActivity.class);

        // With no "notification" key the streak posted, so the setting counts as on until it is
        // stored as false.
        prefs.edit().putBoolean("notification", false).commit();
        assertNull(run(WmStreakNotify.class));
        assertNull(run(WmPremiumNewNotify.class));
    }
}
