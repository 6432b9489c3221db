/*
 * Exercises the main screen end to end under Robolectric: launching from the splash screen,
 * routing deep links, pruning bottom-navigation tabs from stored settings, restoring purchases,
 * scheduling a reminder, confirming exit, loading caches and a promotion from the local content
 * server, and resuming an interrupted workout. Most tests seed the app's shared preferences,
 * launch MainActivity through launch(), then pop the intents it started with nextStarted() in the
 * order they were queued. Static state such as MainActivity.splashShown is reset directly, and
 * ApiClient.isPremium is read directly.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.squareup.picasso.PicassoProvider;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import contentserver.ContentServer;
import draw.cartoon.characters.R;
import helpers.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * setup() drives create, start, post-create, resume and visible. The idle(50) call afterwards
     * gives work the activity posted during startup a chance to run before the test looks at it.
     */
    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(50);
        return activity;
    }

    /**
     * Pops the oldest intent started from the application since the last call, or null once none
     * are left. Each call consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheHomeTabWithChannelsTopicsAndTheWalkingPlan() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        // The notifyID extra put on the launcher intent must be forwarded to MainActivity
        // unchanged, checked below as 7.
        Robolectric.buildActivity(SplashScreen.class, launcher.putExtra("notifyID", 7)).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(7, main.getIntExtra("notifyID", 0));

        MainActivity activity = launch(main);
        assertEquals(R.id.newTrackHomeFragment, activity.navController.getCurrentDestination().getId());
        BottomNavigationView nav = activity.findViewById(R.id.nav_view_keto);
        assertEquals(R.id.newTrackHomeFragment, nav.getSelectedItemId());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("BeautyTips"));
        assertNotNull(notifications.getNotificationChannel("Others"));
        // Topics are the package name with an "_en" suffix, and "sim_" followed by the SIM country
        // the API client reports.
        assertTrue(FirebaseMessaging.subscribedTopicsForTest().contains(app.getPackageName() + "_en"));
        assertTrue(FirebaseMessaging.subscribedTopicsForTest().contains("sim_" + ApiClient.simCountry));
        // The walking plan is cached during startup as a name, an image URL and a JSON array of
        // steps.
        assertEquals("Walking plan", prefs.getString("walkingName", ""));
        assertEquals("http://localhost:8089/images/walking1.png", prefs.getString("walkingImage", ""));
        assertTrue(prefs.getString("walkingarray", "").contains("Brisk walk"));
    }

    @Test
    public void pushAndDeepLinksOpenTheirScreens() {
        // An article link in the "link" extra opens SecondMainActivity with the article fragment,
        // the id taken from the path (42) and the push flag set.
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("link", "appdeeplink://app/article/42"));
        Intent article = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("42", article.getStringExtra("id"));
        assertTrue(article.getBooleanExtra("push", false));

        // Reading "tag" below with a default of true proves the extra is present and false, not
        // just missing.
        activity.handleDeepLink("appdeeplink://app/category/cats/?catdisplayname=Cats", "", activity);
        idle(20);
        Intent videos = nextStarted();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("cats", videos.getStringExtra("code"));
        assertFalse(videos.getBooleanExtra("tag", true));

        // A web URL ending in buypremium routes to onboarding rather than to a content screen.
        activity.handleDeepLink("http://recipes.example/buypremium", "", activity);
        assertEquals(OnBoardingMainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Everything after "openurl/" is treated as the target URL, fragment included. The
        // "params" flag in the args bundle is expected false for this one.
        activity.handleDeepLink("appdeeplink://app/openurl/http://localhost:8089/page#noparams", "Page", activity);
        Intent web = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("webview", web.getStringExtra("fragment"));
        assertEquals("http://localhost:8089/page#noparams", web.getBundleExtra("args").getString("url"));
        assertFalse(web.getBundleExtra("args").getBoolean("params"));
    }

    /**
     * Holds the activity launched by the most recent tabs() call, so a test can check its
     * configuration after reading the menu.
     */
    private MainActivity shown;

    /**
     * Each call launches a new MainActivity, so preference changes committed since the last call
     * take effect on its menu.
     */
    private Menu tabs() {
        shown = launch(new Intent(app, MainActivity.class));
        return ((BottomNavigationView) shown.findViewById(R.id.nav_view_keto)).getMenu();
    }

    @Test
    public void tabsArePrunedByLanguageCoursesAndGroups() {
        // With nothing seeded, the recipe tab is the only one of these four present.
        Menu menu = tabs();
        assertNotNull(menu.findItem(R.id.recipeItem));
        assertEquals(null, menu.findItem(R.id.dietListFragment));
        assertEquals(null, menu.findItem(R.id.groupingFragment));
        assertEquals(null, menu.findItem(R.id.articleRead));

        // French UI, French listed among the course languages and a non-empty group list together
        // add the diet and grouping tabs and switch the activity's locale to fr.
        prefs.edit().putString("languageset", "fr").putString("courseLangs", "en,fr")
                .putString("groupingDatas", "{\"home\":{\"groups\":[{\"id\":1}]}}").commit();
        menu = tabs();
        assertNotNull(menu.findItem(R.id.dietListFragment));
        assertNotNull(menu.findItem(R.id.groupingFragment));
        assertNotNull(menu.findItem(R.id.recipeItem));
        assertEquals("fr", shown.getResources().getConfiguration().getLocales().get(0).getLanguage());


        // Japanese, which is absent from courseLangs "en,fr", together with an empty group list,
        // removes the recipe, diet and grouping tabs.
        prefs.edit().putString("languageset", "ja").putString("groupingDatas", "{\"home\":{\"groups\":[]}}").commit();
        menu = tabs();
        assertEquals(null, menu.findItem(R.id.recipeItem));
        assertEquals(null, menu.findItem(R.id.dietListFragment));
        assertEquals(null, menu.findItem(R.id.groupingFragment));
    }

    @Test
    public void billingRestoresPremiumOnlyForAPurchase() {
        launch(new Intent(app, MainActivity.class));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(ApiClient.isPremium);
        // The price is stored from the billing client's product details even when nothing was
        // bought.
        assertEquals("$4.99", prefs.getString("monthlyPrice", ""));

        // Once a purchase of this product is on record, the next launch must set both the stored
        // flag and the static ApiClient.isPremium, then greet the user with a dialog.
        BillingClient.grantPurchaseForTest(app, BillingClient.SkuType.INAPP, "rstream_premium__iap");
        launch(new Intent(app, MainActivity.class));
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertTrue(ApiClient.isPremium);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.welcome_premium_back), shadowOf(welcome).getTitle().toString());
        // Accepting the welcome dialog restarts the app from SplashScreen.
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void premiumReminderIsScheduledOnce() throws Exception {
        // Counting existing work first makes the check independent of anything already enqueued
        // under this tag. The two launches must then add exactly one item.
        int before = WorkManager.getInstance(app).getWorkInfosByTag("premiumNotifyEvening").get().size();
        launch(new Intent(app, MainActivity.class));
        launch(new Intent(app, MainActivity.class));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("premiumNotifyEvening").get();
        assertEquals(before + 1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(work.size() - 1).getState());

    }

    @Test
    public void exitAsksAgainAfterCancelAndClosesOnExit() {
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // Back does not finish directly. It shows a confirmation dialog, and that dialog's
        // negative button leaves the activity running.
        activity.onBackPressed();
        idle(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure_to_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle(10);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The second back press builds a new dialog instead of reusing the dismissed one.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachesAndThePromotionComeFromTheContentServer() throws Exception {
        ContentServer.start();
        // Registering Picasso's provider initialises Picasso, which the promotion dialog uses for
        // its image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Clearing the static flag allows the promotion dialog to be shown on this launch.
        MainActivity.splashShown = false;
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // All three caches are written from server responses, so the test waits until every key
        // exists.
        waitFor(() -> prefs.contains("appLanguages") && prefs.contains("courseVisibility") && prefs.contains("groupingDatas"));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        assertTrue(prefs.getString("courseVisibility", "").contains(app.getPackageName()));
        assertTrue(prefs.getString("groupingDatas", "").contains("\"groups\""));


        waitFor(() -> activity.splashDialog != null && activity.splashDialog.isShowing());
        String message = ((TextView) activity.splashDialog.findViewById(R.id.textFlash)).getText().toString();
        assertFalse(message.isEmpty());
        // Tapping the promotion stores its message under "messageSplash" and opens the linked
        // category.
        activity.splashDialog.findViewById(R.id.flashButton).performClick();
        idle(20);
        assertTrue(prefs.getString("messageSplash", "").contains(message));
        Intent opened = nextStarted();
        // Other intents queued during startup come first, so this skips ahead to the one for the
        // video fragment.
        while (!opened.getBooleanExtra("videofragment", false)) {
            opened = nextStarted();
        }
        assertEquals("Animals", opened.getStringExtra("code"));

        // The next promotion links into the app with a url: it opens there and nowhere else.
        MainActivity.splashShown = false;
        // With earlier intents cleared, the null check at the end proves the click started only
        // one activity.
        shadowOf(app).clearNextStartedActivities();
        MainActivity next = launch(new Intent(app, MainActivity.class));
        waitFor(() -> next.splashDialog != null && next.splashDialog.isShowing());
        next.splashDialog.findViewById(R.id.flashButton).performClick();
        idle(20);
        opened = nextStarted();
        assertEquals("Superheroes", opened.getStringExtra("code"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void anInterruptedWorkoutIsResumed() {
        // exerciseService true marks a workout still running. The pack name and exercise list are
        // what MainActivity passes on to resume it, including the loop count of 2.
        prefs.edit().putBoolean("exerciseService", true).putString("pack_name_Exe", "Morning")
                .putString("exerciseListVal", "[{\"title\":\"Squats\",\"duration\":30,\"desc\":\"Slowly\",\"loop\":2}]").commit();
        launch(new Intent(app, MainActivity.class));
        Intent resume = nextStarted();
        assertEquals(ExerciseActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(2, resume.getIntExtra("loop", 0));

        // The resumed workout shows the first exercise's title and the pack name from the stored
        // values.
        ExerciseActivity workout = Robolectric.buildActivity(ExerciseActivity.class, resume).setup().get();
        assertEquals("Squats", ((TextView) workout.findViewById(R.id.exerciseTitle)).getText().toString());
        assertEquals("Morning", ((TextView) workout.findViewById(R.id.exercisePackName)).getText().toString());
        // After idle(31_000), past the single exercise's duration of 30, the activity is expected
        // to finish and clear exerciseService so a later launch would not resume it.
        idle(31_000);
        assertTrue(workout.isFinishing());
        assertFalse(prefs.getBoolean("exerciseService", true));
    }
}
