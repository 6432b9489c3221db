/*
 * Runs CommunityActivity under Robolectric and checks the community web page it shows. The tests
 * cover the asset URL it loads with app name, language and version code, and how
 * CommunityWebViewClient sends links to the article screens or an outside viewer. They also cover
 * the offline retry dialog loop and whether recreation keeps a single fragment. Every test gets
 * its activity from launch(), which drains the main looper so work posted during creation has run
 * before any assertion.
 */
package com.ixnonor.crafts.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import draw.cartoon.characters.R;
import helpers.ApiClient;
import web.CommunityWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {
    /**
     * The Robolectric application. Its package name and strings build the expected URLs and dialog
     * texts, and its shadow queues the activities the links start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the activity through create, start and resume, then idles the main looper so the page
     * load or any dialog posted during setup is visible to the caller.
     */
    private CommunityActivity launch() {
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void thePageLoadsWithTheAppParametersAndItsLinksOpenTheArticlesOrTheBrowser() throws Exception {
        WebView page = launch().findViewById(R.id.community_webView);
        // With package p and version code v, the expected URL is the bundled home page followed by
        // ?&appname=p&language=en&versionCode=v.
        assertEquals("file:///android_asset/onboarding/home.html?&appname=" + app.getPackageName()
                + "&language=en&versionCode=" + ApiClient.versionCode, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client instanceof CommunityWebViewClient);
        // The page's own URL is not taken over, otherwise the WebView would never show the asset
        // it was asked to load.
        assertFalse(client.shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));

        // Reads the bundled page to prove it really holds the article-list link, so the link fed
        // to the client next is one a user can tap.
        try (InputStream html = app.getAssets().open("onboarding/home.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("href=\"https://appdeeplink.example/articles/\""));
        }
        // True means the client handled the link itself; the intent it started is read back from
        // the application shadow's queue.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://appdeeplink.example/articles/"));
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("articlefragment", false));
        // The list link has no trailing segment, so the id extra is an empty string rather than
        // null.
        assertEquals("", list.getStringExtra("id"));

        // For the single-article form, the path segment after article, here 3, becomes the id
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://appdeeplink.example/article/3/"));
        assertEquals("3", shadowOf(app).getNextStartedActivity().getStringExtra("id"));

        // Links outside the deep-link host leave through an ACTION_VIEW intent that keeps the URL
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://drawing.example/tips"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://drawing.example/tips", browser.getDataString());
    }

    @Test
    public void offlineRetryAsksAgainAndCancelLeaves() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network must be set before launch() so the activity sees the device as
        // offline while it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommunityActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        // No URL is loaded while the dialog is up; the page only loads once a connection is found.
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.community_webView)).getLastLoadedUrl());

        // Retry while still offline must build a new dialog, which is why the test compares
        // references with the first one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        // Cancel on the repeated dialog finishes the activity instead of leaving a blank page.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterRotationTheRestoredPageStaysAlone() {
        ActivityController<CommunityActivity> controller = Robolectric.buildActivity(CommunityActivity.class).setup();
        // recreate() replays a configuration change such as rotation, destroying the activity and
        // restoring its saved fragments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment must remain; two would mean a new one was added on top of the
        // restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        // The page opened once before the rotation and once after it, not a second time for a
        // fresh fragment put over the restored one.
        assertEquals(2, FirebaseAnalytics.loggedEventsForTest().stream()
                .filter(event -> event.first.equals("communityfragmentopened")).count());
    }
}
