/*
 * Starts the content server and AerobicActivity, then checks the asset page it loads and the
 * random workout category it stores. The page's WebViewClient is driven by hand to show that
 * category and to follow a category deep link into the video list. With no active network, a fresh
 * activity shows a dialog first, and its negative button closes the activity.
 */
package com.ixnonor.crafts.fragment.aerobic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;
import draw.cartoon.characters.R;
import helpers.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class AerobicActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named after the package, where the activity writes
     * randomAerobicCategory.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void thePageGetsTheStoredWorkoutCategoryWhoseLinkOpensItsVideosAndOfflineAsksFirst() throws Exception {
        ContentServer.start();
        AerobicActivity activity = Robolectric.buildActivity(AerobicActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.newHome_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // appname appears twice: first the package name, then a fixed aerobics app name after the
        // language and ApiClient's version code.
        assertEquals("file:///android_asset/onboarding/newhome.html?appname=" + app.getPackageName() + "&language=en&versionCode="
                + ApiClient.versionCode + "&appname=aerobics.workout.weightloss", url);
        waitFor(() -> prefs.contains("randomAerobicCategory"));
        String category = prefs.getString("randomAerobicCategory", "");
        // The stored category is picked from three, so any of them passes.
        assertTrue(category.equals("Low impact") || category.equals("Dance cardio") || category.equals("Fat burn"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling onPageFinished by hand makes the client run showCategory with the stored name in
        // quotes.
        client.onPageFinished(web, url);
        assertEquals("showCategory(\"" + category + "\")", shadowOf(web).getLastEvaluatedJavascript());
        // The deep link is intercepted (true is returned) and its category segment is decoded, so
        // "Fat%20burn" arrives as the code "Fat burn".
        assertTrue(client.shouldOverrideUrlLoading(web, "https://appdeeplink.example/category/Fat%20burn/"));
        Intent videos = shadowOf(app).getNextStartedActivity();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Fat burn", videos.getStringExtra("code"));

        // A null active network makes the app see no connection, so the next activity built shows
        // the no-connection dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AerobicActivity offline = Robolectric.buildActivity(AerobicActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(offline.isFinishing());
    }
}
