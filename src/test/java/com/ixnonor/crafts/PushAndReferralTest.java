/*
 * Drives the push and install-referral paths under Robolectric: each test feeds a message into the
 * messaging service or a referrer broadcast into the app, then reads the result back from the
 * shadow notification manager, the app's shared preferences or the analytics collector.
 * Notifications are looked up by the number sent in the message's "id" field. Picture pushes need
 * the local content server running so their image can be fetched.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URLEncoder;
import java.util.Map;

import analytics.collector.Collector;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndReferralTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file, named after the package, that the app reads and writes, so tests can
     * seed flags and inspect stored messages.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /**
     * Takes alternating keys and values, so an odd count throws ArrayIndexOutOfBoundsException on
     * the last key. Each call sets up a fresh service instance and delivers the built message
     * straight to onMessageReceived on the calling thread.
     */
    private void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheAppWithItsLink() throws Exception {
        String link = "appdeeplink://app/article/42";
        // The link is sent URL-encoded and the opening intent must carry it decoded, so the
        // service decodes it before use.
        push("link", URLEncoder.encode(link, "UTF-8"), "title", "New article", "id", "7");
        Notification notification = notifications.getNotification(7);
        assertEquals("BeautyTips", notification.getChannelId());
        assertEquals("New article", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent is a PendingIntent, and the shadow exposes the Intent it wraps so its
        // target and extras can be checked.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
        assertEquals(link, opens.getStringExtra("link"));
        assertEquals(7, opens.getIntExtra("notifyID", 0));

        ContentServer.start();
        push("link", "appdeeplink://app/openurl/x", "title", "With a picture", "id", "8",
                "image", "http://localhost:8089/images/blue.png?w=100");
        // This notification is posted only after its picture is fetched, so the test polls rather
        // than reading it at once.
        waitFor(() -> notifications.getNotification(8) != null);
        Notification pictured = notifications.getNotification(8);
        assertEquals("Others", pictured.getChannelId());
        // A non-null big content view means the expanded layout with the downloaded picture was
        // built.
        assertNotNull(pictured.bigContentView);

        // A missing image must not drop the push: it still posts with its title but without the
        // expanded view.
        push("link", "appdeeplink://app/openurl/y", "title", "Picture gone", "id", "9",
                "image", "http://localhost:8089/images/missing.png");
        waitFor(() -> notifications.getNotification(9) != null);
        Notification plain = notifications.getNotification(9);
        assertEquals("Picture gone", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(plain.bigContentView);
    }

    @Test
    public void pushMessagesWithoutALinkOrWithNotificationsOffPostNothing() {
        // A message with no link posts nothing, yet its text is still recorded under
        // "notifyreceive".
        push("title", "No link", "id", "5");
        assertEquals(0, notifications.size());
        assertTrue(prefs.getString("notifyreceive", "").contains("No link"));

        // commit() writes synchronously, so the flag is in place before the next push is handled.
        prefs.edit().putBoolean("notification", false).commit();
        push("link", "appdeeplink://app/article/1", "title", "Muted", "id", "6");
        assertNull(notifications.getNotification(6));
    }

    @Test
    public void theInstallReferrerIsRecordedAsTheCampaign() {
        // The referrer is URL-encoded. Decoded it reads utm_source=newsletter&utm_medium=email,
        // and those two values must reach the hit as campaign source and medium.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dnewsletter%26utm_medium%3Demail"));
        // Registered receivers run on the main looper, so it must be idled before the hit exists.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches all collected hits for one whose "&cs" (campaign source) is newsletter. "&cm"
        // is the campaign medium and "&tid" the tracking id.
        Map<String, String> hit = Collector.received().stream()
                .filter(h -> "newsletter".equals(h.get("&cs"))).findFirst().orElse(null);
        assertNotNull(hit);
        assertEquals("email", hit.get("&cm"));
        assertEquals("UA-00000000-1", hit.get("&tid"));
    }
}
