/*
 * Covers the diet plan list shown in DietListActivity, CourseSelectActivity, DietExploreActivity
 * and the diet tab of MainActivity. Plans come from the local content server and are cached in
 * shared preferences under "dietListJson" or a course-specific key. Tests wait for the list to
 * reach an expected size, then read bound rows. Failure paths are simulated by cutting off the
 * activity's HTTP client or by removing the active network through the ConnectivityManager shadow,
 * and the retry and go-home buttons of the resulting dialog are exercised.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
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

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import contentserver.ContentServer;
import draw.cartoon.characters.R;
import testing.Unreachable;

@RunWith(RobolectricTestRunner.class)
public class DietListTest {
    /**
     * One course whose package name matches the Keto plans served for explore and for the course's
     * own list.
     */
    private static final String COURSES = "[{\"name\":\"Keto basics\",\"package_name\":\"keto.weightloss.diet.plan\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Active network saved when going offline and restored when going back online.
     */
    private NetworkInfo network;

    private static int count(RecyclerView list) {
        // The adapter is null until the first load sets it, so this reports 0 then instead of
        // failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Views exist only for positions that are laid out, so the list scrolls and idles first.
        // Otherwise findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Starts the server before the activity so its first request succeeds, then polls until
     * exactly shown rows are present.
     */
    private RecyclerView plansIn(Class<? extends Activity> host, int shown) throws InterruptedException {
        ContentServer.start();
        RecyclerView list = Robolectric.buildActivity(host).setup().get().findViewById(R.id.dietListRv);
        waitFor(() -> count(list) == shown);
        return list;
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Must be called with false before true. The first call stores the live network info and
        // the second restores it. Calling true first would install null and leave the device
        // offline.
        network = online ? network : manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void theDietTabListsServedPlansThenTheCacheOncePerLoad() throws Exception {
        RecyclerView list = plansIn(DietListActivity.class, 5);
        assertEquals("Keto Starter", text(list, 0, R.id.dietPlanName));
        assertEquals("Lose weight · More energy", text(list, 0, R.id.dietPlanGoals));
        // The served body is cached as raw JSON, so a later plan's name shows up in it.
        assertTrue(prefs.getString("dietListJson", "").contains("Low Sugar"));

        DietListActivity again = Robolectric.buildActivity(DietListActivity.class).setup().get();
        DietListFragment fragment = (DietListFragment) again.getSupportFragmentManager().findFragmentById(R.id.fragment_container_diet);
        // Calling loadDietList again on an already loaded fragment must still give 5 rows, not
        // appended duplicates.
        fragment.loadDietList();
        assertEquals(5, count(again.findViewById(R.id.dietListRv)));
    }

    @Test
    public void aSelectedCoursesOwnCacheIsDrawnAtOnceAndTheServedBodyReplacesIt() throws Exception {
        ContentServer.start();
        // The selected course id picks the cache key "dietListJson_" + id.
        prefs.edit().putString("currentCourseId", "vegan.diet.plan")

                .putString("dietListJson_vegan.diet.plan", "{\"home\":{\"plans\":[{\"name\":\"Cached plan\"}]}}").commit();
        RecyclerView cached = Robolectric.buildActivity(DietListActivity.class).setup().get().findViewById(R.id.dietListRv);
        // The cached plan is read without waiting, so it must be drawn during setup, before any
        // response arrives.
        assertEquals("Cached plan", text(cached, 0, R.id.dietPlanName));
        // The response then overwrites this course's cache with the served plans.
        waitFor(() -> prefs.getString("dietListJson_vegan.diet.plan", "").contains("Vegan Beginner"));
    }

    @Test
    public void choosingAPlanStoresItAndOpensItsExplorePage() throws Exception {
        prefs.edit().putString("courseVisibility", COURSES).commit();
        RecyclerView list = plansIn(DietListActivity.class, 5);
        assertEquals("Mediterranean Week", text(list, 1, R.id.dietPlanName));
        // Choosing the second plan stores its id, its name, -1 days and plan data whose first
        // entry has exercises, then opens explore for that plan.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("mediterranean.diet.plan", prefs.getString("currentDietPlan", ""));
        assertEquals("Mediterranean Week", prefs.getString("dietNameSelected", ""));
        assertEquals(-1, prefs.getInt("dietNumberOfDays", 0));
        assertTrue(new JSONArray(prefs.getString("dietPlanData", "")).getJSONObject(0).has("exercises"));
        Intent explore = shadowOf(app).getNextStartedActivity();
        assertEquals(DietExploreActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals("mediterranean.diet.plan", explore.getStringExtra("appName"));
        assertEquals("you", explore.getStringExtra("youOrAll"));
    }

    @Test
    public void exploreShowsThePlansOfItsDiet() throws Exception {
        ContentServer.start();
        Intent intent = new Intent(app, DietExploreActivity.class).putExtra("appName", "keto.weightloss.diet.plan")
                .putExtra("dietName", "Keto").putExtra("youOrAll", "you");
        DietExploreActivity activity = Robolectric.buildActivity(DietExploreActivity.class, intent).setup().get();
        // The title joins the "your plan" string, " - " and the dietName extra.
        assertEquals(app.getString(R.string.your_plan) + " - Keto", ((TextView) activity.findViewById(R.id.dietExploreTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.dietExploreList);
        waitFor(() -> count(list) == 1);
        assertEquals("Keto Advanced", text(list, 0, R.id.dietPlanName));
    }

    @Test
    public void courseSelectLeadsBackToTheDietTabWithTheCoursePlans() throws Exception {
        prefs.edit().putString("courseVisibility", COURSES).putString("courseLangs", "en").commit();
        // Course select uses the same list view, and row 0 is tagged with the course name from
        // courseVisibility.
        RecyclerView list = plansIn(CourseSelectActivity.class, 5);
        assertEquals("Keto basics", text(list, 0, R.id.dietPlanTag));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("keto.weightloss.diet.plan", prefs.getString("currentCourseId", ""));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("fromCourseSelect", false));

        // The fromCourseSelect extra makes MainActivity open on the diet tab, which then lists the
        // selected course's plans.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(R.id.dietListFragment, ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getSelectedItemId());
        RecyclerView plans = activity.findViewById(R.id.dietListRv);
        waitFor(() -> count(plans) == 1);
        assertEquals("Keto Advanced", text(plans, 0, R.id.dietPlanName));
    }

    @Test
    public void aFailedFirstLoadOffersRetry() throws Exception {
        prefs.edit().putString("courseLangs", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // With the HTTP client cut off by the test helper, the first load of the diet tab fails
        // and a no-connection dialog offering retry appears.
        Unreachable.cutOff(main.appHelper.getHttpClient());
        main.findViewById(R.id.dietListFragment).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void offlineTheDialogRetriesOrGoesHome() throws Exception {
        ContentServer.start();
        setOnline(false);
        DietListActivity list = Robolectric.buildActivity(DietListActivity.class).setup().get();
        // Offline, the dialog is already showing once setup returns, so no wait is needed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Going back online before pressing retry lets the reload fetch all 5 plans.
        setOnline(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list.findViewById(R.id.dietListRv)) == 5);

        setOnline(false);
        prefs.edit().putString("courseLangs", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("fromCourseSelect", true)).setup().get();
        // The negative button of the offline dialog returns MainActivity to the home tab and its
        // bottom-navigation selection.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }
}
