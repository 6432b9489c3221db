/*
 * Tests the grouping tab of MainActivity and OtherAppsActivity, the page it opens for a single
 * app. Groups served by ContentServer are cached as JSON in shared preferences under groupingDatas
 * and drawn as rows. Each app entry in a row starts OtherAppsActivity with that app's package. The
 * page loads a bundled asset with its parameters, and AppWebViewClient runs showApp() when loading
 * ends and turns store web links into store intents. Cached groups show while offline, and the
 * offline app page keeps asking through a retry dialog until it is cancelled.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import contentserver.ContentServer;
import draw.cartoon.characters.R;
import groups.AppWebViewClient;
import helpers.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class GroupingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the home screen, then navigates its NavController to the grouping destination and
     * idles so the fragment and its list exist before the lookup.
     */
    private RecyclerView groupsTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navController.navigate(R.id.groupingFragment);
        idle();
        return activity.findViewById(R.id.groupingRecyclerView);
    }

    /**
     * Scrolls first so the row is laid out; the cast relies on each row's item view being a
     * ViewGroup holding the name and the apps container.
     */
    private static ViewGroup row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void servedGroupsAreListedWithTheirAppsAndAnAppOpensItsPage() throws Exception {
        ContentServer.start();
        RecyclerView list = groupsTab();
        // The served data holds three groups, and the test waits until the adapter reports all of
        // them.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The fetched groups are also saved as JSON under groupingDatas, the same key the
        // cached-groups test fills directly.
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").contains("\"Fitness\""));
        // Position 1 is Fitness, whose two apps are added as child views of groupApps rather than
        // as a nested list.
        ViewGroup fitness = row(list, 1);
        assertEquals("Fitness", ((TextView) fitness.findViewById(R.id.groupName)).getText().toString());
        ViewGroup apps = fitness.findViewById(R.id.groupApps);
        assertEquals(2, apps.getChildCount());
        assertEquals("Learn Dance Steps", ((TextView) apps.getChildAt(1).findViewById(R.id.groupAppName)).getText().toString());

        // Drains intents started during setup so the next read returns only the one fired by the
        // app click.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        apps.getChildAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("learn.dance.move.step", opened.getStringExtra("appName"));

        OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.newHome_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries appname twice: first the host app's package, then the chosen package
        // learn.dance.move.step appended at the end.
        assertEquals("file:///android_asset/onboarding/newhome.html?appname=" + app.getPackageName() + "&language=en&versionCode="
                + ApiClient.versionCode + "&appname=learn.dance.move.step", url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client instanceof AppWebViewClient);
        // The page's own URL stays in the WebView, and only when it finishes does the client call
        // the page's showApp() function.
        assertFalse(client.shouldOverrideUrlLoading(web, url));
        client.onPageFinished(web, url);
        assertEquals("showApp()", shadowOf(web).getLastEvaluatedJavascript());
        // A store web link for the package is taken over and reopened as a market: URI with the
        // same package id.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=learn.dance.move.step"));
        assertEquals("market://details?id=learn.dance.move.step", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void cachedGroupsShowAtOnceAndAGroupWithoutAppsShowsNone() {
        // Two cached groups: Drawing with one app, and Soon with no apps key at all, which must
        // give zero app views.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("groupingDatas",
                "{\"home\":{\"groups\":[{\"name\":\"Drawing\",\"apps\":[{\"name\":\"Sketch\",\"packageName\":\"a.b\"}]},{\"name\":\"Soon\"}]}}").commit();
        // Offline, the tab can only use the cache, so rows present right after setup prove the
        // cache was read.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView list = groupsTab();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.groupApps)).getChildCount());
        assertEquals("Soon", ((TextView) row(list, 1).findViewById(R.id.groupName)).getText().toString());
        assertEquals(0, ((ViewGroup) row(list, 1).findViewById(R.id.groupApps)).getChildCount());
    }

    @Test
    public void offlineTheAppPageAsksAgainAndCancelCloses() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Any package name serves here, since the page never loads while offline.
        OtherAppsActivity page = Robolectric.buildActivity(OtherAppsActivity.class, new Intent(app, OtherAppsActivity.class)
                .putExtra("appName", "a.b")).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This dialog is identified by its title, no_connection, whereas the community screen test
        // checks the message text.
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        // Retry while still offline shows a new dialog and still leaves the WebView without a
        // loaded URL.
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(page.isFinishing());
    }
}
