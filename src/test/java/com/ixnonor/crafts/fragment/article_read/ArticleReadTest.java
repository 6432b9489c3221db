/*
 * Checks the articles tab and the article screen against the content server and the list cached in
 * preferences under "jsonval" and "jsonvalLength". Served articles replace the cache, and a tap
 * opens one article in SecondMainActivity. A push-style first open downloads and stores the list
 * itself. Offline, the list waits behind a no-connection dialog whose Retry asks again and whose
 * cancel returns to the home tab.
 */
package com.ixnonor.crafts.fragment.article_read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import contentserver.ContentServer;
import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {
    /**
     * One cached article, id 99 titled "Cached one", in the JSON shape the app stores.
     */
    private static final String CACHED = "[{\"Author\":\"Ann\",\"id\":99,\"Title\":\"Cached one\",\"img\":[\"\"],\"decsription\":[\"Kept\"]}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private static int count(RecyclerView list) {
        // An unset adapter counts as empty, so waits can poll before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String title(RecyclerView list, int position) {
        // Scrolls and idles first, since only laid-out positions have a view holder.
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.articleListTitle)).getText().toString();
    }

    /**
     * The activity is idled before navigating so its start-up work has run, then idled again so
     * the article fragment is shown.
     */
    private MainActivity articlesTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.navController.navigate(R.id.articleRead);
        idle();
        return activity;
    }

    @Test
    public void theTabShowsTheCachedThenTheServedArticlesAndATapOpensOne() throws Exception {
        ContentServer.start();
        // commit writes synchronously, so the cache is in place before the activity reads it.
        prefs.edit().putString("jsonval", CACHED).putInt("jsonvalLength", 1).commit();
        MainActivity activity = articlesTab();
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        // The six served articles replace the one cached, and the stored length follows to 6.
        waitFor(() -> count(list) == 6);
        assertEquals("Five warm-up exercises for drawing", title(list, 0));
        assertEquals(6, prefs.getInt("jsonvalLength", 0));
        // The empty loop drains the activities started so far, so the next one read is the one the
        // tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("articlefragment", false));
        // The first article's id, 1, travels as a string extra.
        assertEquals("1", opened.getStringExtra("id"));

        SecondMainActivity host = Robolectric.buildActivity(SecondMainActivity.class, opened).setup().get();
        idle();
        ArticleRead shown = (ArticleRead) host.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        assertEquals("1", shown.getArguments().getString("id"));
        RecyclerView article = host.findViewById(R.id.articleRecyclerView);
        // The article screen's list holds only the article with that id.
        assertEquals(1, count(article));
        assertEquals("Five warm-up exercises for drawing", title(article, 0));

    }

    @Test
    public void aFirstOpenDownloadsUnderAMessageAndKeepsTheArticles() throws Exception {
        ContentServer.start();
        // An empty id with the push flag makes the article screen fetch the whole list itself and
        // cache it.
        Intent intent = new Intent(app, SecondMainActivity.class).putExtra("articlefragment", true)
                .putExtra("id", "").putExtra("push", true);
        SecondMainActivity host = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        RecyclerView list = host.findViewById(R.id.articleRecyclerView);
        waitFor(() -> count(list) == 6);
        assertTrue(prefs.getString("jsonval", "").contains("Choosing your first sketchbook"));
        assertEquals("Choosing your first sketchbook", title(list, 1));
    }

    /** The no-connection dialogs shown so far, oldest first. */
    private List<AlertDialog> offlineDialogs() {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && app.getString(R.string.no_connection).equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void offlineTheCachedListWaitsBehindARetryDialogAndCancelGoesHome() throws Exception {
        ContentServer.start();
        // Today's seed: the home tab leaves the cache alone; the refresh here, with another count,
        // caches its list with that count.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        prefs.edit().putString("jsonval", CACHED).putInt("jsonvalLength", 1).putString("articleSeed", today).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The cache is unchanged after the home tab has started.
        assertEquals(CACHED, prefs.getString("jsonval", ""));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be restored later; setting null makes the app
        // see no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.navController.navigate(R.id.articleRead);
        // The refresh still reaches the (local) server; its list waits behind a dialog too.
        waitFor(() -> prefs.getInt("jsonvalLength", 0) == 6);
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        assertEquals(null, list.getAdapter());
        // The first dialog holds the cached list; Retry while offline asks again.
        AlertDialog dialog = offlineDialogs().get(0);
        // shown counts the dialogs before Retry, so the dialog Retry adds sits at index shown.
        int shown = offlineDialogs().size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(shown + 1, offlineDialogs().size());
        AlertDialog again = offlineDialogs().get(shown);
        // With the network back, Retry on the newer dialog fills the list with the single cached
        // article, though preferences already hold the served list.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count(list));
        assertEquals("Cached one", title(list, 0));
        assertTrue(prefs.getString("jsonval", "").contains("Choosing your first sketchbook"));

        // Offline again, cancel on the newest dialog returns to the home destination and selects
        // its bottom navigation item.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.navController.navigate(R.id.articleRead);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(R.id.newTrackHomeFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }
}
