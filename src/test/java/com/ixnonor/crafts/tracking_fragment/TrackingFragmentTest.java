/*
 * Robolectric tests of the fragment that MainActivity's navigation host shows first. Each test
 * seeds the app's private preferences, launches MainActivity through launch(), and then reads
 * views, clicks them or checks the intents they start. Because launch() clears the intents started
 * during start-up, nextStarted() returns only what the test's own clicks started. Calling launch()
 * again builds a fresh activity on the same preferences, which the tests use to check what
 * persists and what resets on a new day. card() binds a row's item outside any layout so its title
 * and click can be tested.
 */
package com.ixnonor.crafts.tracking_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import contentserver.ContentServer;
import draw.cartoon.characters.R;
import favorites.FavoriteItem;

@RunWith(RobolectricTestRunner.class)
public class TrackingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * This is the pattern of the date keys in the preferences. Storing today marks a key as set
     * today, while a past date such as 01-Jan-2000 makes the next launch see a new day.
     */
    private final String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    /**
     * Always the most recent launch, so the view helpers below read from the latest activity.
     */
    private MainActivity activity;

    private TrackingFragment launch() {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs 50 ms of main-looper work so navigation and the fragment's start-up posts finish
        // before anything is read.
        idle(50);
        // Drops intents started during start-up so they are not mistaken for ones a click started.
        shadowOf(app).clearNextStartedActivities();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // The home fragment is the host's primary navigation fragment; the cast fails if another
        // destination is showing.
        return (TrackingFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets work posted by the click handler run before the caller asserts.
        idle(20);
    }

    private RecyclerView.Adapter rows(int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /** The card at position of the row id, bound as the row binds it. */
    @SuppressWarnings("unchecked")
    private View card(int id, int position) {
        RecyclerView row = activity.findViewById(id);
        // View type 0 is used, so this assumes the row's cards are of that type. The holder is
        // made and bound outside the RecyclerView, so it works even when the row has laid out no
        // children.
        RecyclerView.ViewHolder holder = row.getAdapter().createViewHolder(row, 0);
        row.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String cardTitle(int id, int position) {
        return ((TextView) card(id, position).findViewById(R.id.homeCardTitle)).getText().toString();
    }

    private Intent nextStarted() {
        // Each call removes the oldest recorded intent, and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeRowsAreFilledFromTheCacheThenFromTheContentServer() throws Exception {
        // Caches for the home rows: three plans, four articles in stored order and two recent
        // videos, with the plan and article seed dates set to today.
        prefs.edit()
                .putString("dietListJson", "{\"home\":{\"plans\":[{\"name\":\"P1\"},{\"name\":\"P2\"},{\"name\":\"P3\"}]}}")
                .putString("categoryPlanSeed", today).putInt("randomPlanNo", 1)
                .putString("jsonval", "[{\"id\":1,\"Title\":\"A1\"},{\"id\":2,\"Title\":\"A2\"},{\"id\":3,\"Title\":\"A3\"},{\"id\":4,\"Title\":\"A4\"}]")
                .putString("articleSeed", today)
                .putString("recentVideo", "{\"recentVideo\":[{\"Effect_code\":\"v1\",\"Effect_name\":\"Cat\"},{\"Effect_code\":\"v2\",\"Effect_name\":\"Dog\"}]}")
                .commit();
        FavoriteItem favorite = new FavoriteItem();
        favorite.setId("f1");
        favorite.setTitle("Owl");
        // The favorite goes into the database, not the preferences, and the count text reads it
        // back as "1 " plus the favorites label.
        new helpers.AppDatabase(app).addFavorite(favorite);
        TrackingFragment home = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.recentPlansLayout).getVisibility());
        assertEquals(3, rows(R.id.recentPlanRv).getItemCount());
        assertEquals("P2", cardTitle(R.id.recentPlanRv, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.articleLayout).getVisibility());
        // Position 1 shows A3, not A2, which is second in the cache, so the article row does not
        // keep the cached order.
        assertEquals("A3", cardTitle(R.id.articleRv, 1));
        assertEquals(2, rows(R.id.recentVideoRv).getItemCount());
        assertEquals("1 " + app.getString(R.string.favorites), text(R.id.favCountText));
        assertEquals("Owl", cardTitle(R.id.recentFavRv, 0));

        // A short list shows each category once; a premium tile is left out.
        home.dataManager.storage.setHomeCategoryJson("[{\"category\":\"Cats\",\"imgurl\":\"c.png\"},"
                + "{\"category\":\"Pro\",\"imgurl\":\"buypremium.png\"},{\"category\":\"Dogs\",\"imgurl\":\"d.png\"}]");
        // Rebuilds the recipe row from the category JSON just stored, without going to the
        // network.
        home.loadHomeRecipes();
        // Of the three stored entries, the buypremium.png tile is dropped, which leaves Cats and
        // Dogs in stored order.
        assertEquals(2, rows(R.id.recipeHomeRv).getItemCount());
        assertEquals("Cats", cardTitle(R.id.recipeHomeRv, 0));
        assertEquals("Dogs", cardTitle(R.id.recipeHomeRv, 1));

        ContentServer.start();
        // The fetch completes off the main thread, so the test polls for the stored JSON to change
        // instead of asserting at once.
        home.fetchHomeCategories();
        // "Superheroes" comes only from the server's list, so once it appears the row has been
        // rebuilt from the fetched data.
        waitFor(() -> home.dataManager.storage.getHomeCategoryJson().contains("Superheroes"));
        assertEquals(3, rows(R.id.recipeHomeRv).getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recipeLayout).getVisibility());
    }

    @Test
    public void waterGlassesFillEmptyCountOnAndResetDaily() {
        launch();
        click(R.id.glass_three);
        assertEquals(3, prefs.getInt("currentGlassDrink", 0));
        assertEquals("3 " + app.getString(R.string.glass), text(R.id.currentWaterText));
        // Tapping a glass below the current count lowers the count instead of raising it: from 3,
        // tapping glass two leaves 1.
        click(R.id.glass_two);
        assertEquals(1, prefs.getInt("currentGlassDrink", 0));
        click(R.id.glass_nine);
        click(R.id.glass_nine);
        assertEquals(10, prefs.getInt("currentGlassDrink", 0));
        assertEquals("10 " + app.getString(R.string.glass), text(R.id.currentWaterText));

        // At 30 glasses a further tap leaves the count unchanged and only shows the water warning
        // toast.
        prefs.edit().putInt("currentGlassDrink", 30).commit();
        click(R.id.glass_nine);
        assertEquals(30, prefs.getInt("currentGlassDrink", 0));
        assertEquals(app.getString(R.string.water_warning), ShadowToast.getTextOfLatestToast());

        // A past reset date makes the next launch start a new day, and the glass count goes back
        // to 0.
        prefs.edit().putString("waterClear", "01-Jan-2000").putInt("currentDrinkAmount", 5).commit();
        launch();
        // The default of -1 means a missing key could not pass as 0.
        assertEquals(0, prefs.getInt("currentGlassDrink", -1));
        assertEquals("0 " + app.getString(R.string.glass), text(R.id.currentWaterText));
    }

    @Test
    public void weightStepsByATenthInThePlansUnitUnderItsGoal() {
        prefs.edit().putString("prefsPlan", "{\"weight\":\"72.5 kg\",\"tweight\":\"65 kg\"}").commit();
        launch();
        assertEquals("72.5 kg", text(R.id.currentWeightText));
        assertEquals(app.getString(R.string.goal_text) + ": 65 kg", text(R.id.goalWeightText));
        click(R.id.decreaseWeight);
        // A step rewrites the unit as "Kg", not the plan's "kg"; 72.5 minus 0.1 gives 72.4.
        assertEquals("72.4 Kg", text(R.id.currentWeightText));
        click(R.id.increaseWeight);
        click(R.id.increaseWeight);
        // The stepped value is saved as userWeightVal: 72.4 + 0.1 + 0.1 gives 72.6.
        assertEquals("72.6 Kg", prefs.getString("userWeightVal", ""));
    }

    @Test
    public void weightPageSavesThePlanThatTheHomeCardShows() throws Exception {
        prefs.edit().putString("prefsPlan", "{\"weight\":\"80 kg\",\"tweight\":\"70 kg\"}").putString("userWeightVal", "79.9 Kg").commit();
        launch();
        click(R.id.finalWeightLayout);
        Intent change = nextStarted();
        assertEquals(UserWeightActivity.class.getName(), change.getComponent().getClassName());
        // Opened from this card, the weight page is asked to show the plan's data.
        assertTrue(change.getBooleanExtra("showPlanData", false));

        UserWeightActivity page = Robolectric.buildActivity(UserWeightActivity.class, change).setup().get();
        WebView web = page.findViewById(R.id.weightWebview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/onboarding/weight.html?"));
        // The plan JSON is appended raw, not URL-encoded, after pageType=change, and the URL ends
        // with the #change fragment.
        assertTrue(url.endsWith("&pageType=change&prefs={\"weight\":\"80 kg\",\"tweight\":\"70 kg\"}#change"));

        String plan = "{\"weight\":\"78 kg\",\"tweight\":\"68 kg\"}";
        // This stands in for the page navigating to its save URL with the new plan encoded. A true
        // return means the client took the URL over instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "onboarding://save?plan=" + URLEncoder.encode(plan, "UTF-8")));
        assertTrue(page.isFinishing());
        launch();
        // The relaunched card shows the saved plan's 78 kg rather than the 79.9 Kg stored earlier.
        assertEquals("78 kg", text(R.id.currentWeightText));
        assertEquals(app.getString(R.string.goal_text) + ": 68 kg", text(R.id.goalWeightText));
    }

    @Test
    public void dietPlanAdvancesOneDayPerDateAndLocksLaterDays() {
        // The diet card shows because the course visibility list includes this package. Day 2 has
        // no exercises, and Day 3's exercise has no code.
        prefs.edit().putString("courseVisibility", "[{\"package_name\":\"" + app.getPackageName() + "\"}]")
                .putString("currentDietPlan", "keto.weightloss.diet.plan").putString("dietNameSelected", "Keto")
                .putString("dietPlanData", "[{\"title\":\"Day 1\",\"exercises\":[{\"name\":\"Eggs\",\"code\":\"e1\"}]},"
                        + "{\"title\":\"Day 2\",\"exercises\":[]},{\"title\":\"Day 3\",\"exercises\":[{\"name\":\"Fish\"}]}]")
                .commit();
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dietLayout).getVisibility());
        assertEquals("Day 1", text(R.id.dietPlanDay));
        assertEquals(app.getString(R.string.your_plan) + " - Keto", text(R.id.todayDietName));
        card(R.id.dietPlanRv, 0).performClick();
        Intent play = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), play.getComponent().getClassName());
        // The first card's code e1 is passed on to the player.
        assertEquals("e1", play.getStringExtra("code"));

        launch();
        // A second launch on the same date stays on the same day.
        assertEquals("Day 1", text(R.id.dietPlanDay));
        // A past dietClear date makes the next launch move on exactly one day.
        prefs.edit().putString("dietClear", "01-Jan-2000").commit();
        launch();
        assertEquals("Day 2", text(R.id.dietPlanDay));
        prefs.edit().putString("dietClear", "01-Jan-2000").commit();
        launch();
        assertEquals("Day 3", text(R.id.dietPlanDay));
        card(R.id.dietPlanRv, 0).performClick();
        // On Day 3 the first card opens OnBoardingMainActivity instead of the player.
        assertEquals(OnBoardingMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        prefs.edit().putString("dietClear", "01-Jan-2000").commit();
        launch();
        // After the last day, a new date wraps the plan back to Day 1.
        assertEquals("Day 1", text(R.id.dietPlanDay));
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        // Here courseVisibility is the bare package name, not a JSON list, and the chapter list
        // holds only the video ids.
        prefs.edit().putString("courseVisibility", app.getPackageName()).putString("currentDietPlan", "keto.weightloss.diet.plan")
                .putString("currentPlanName", "Drawing basics").putString("currentVideoId", "v2").putString("currentVideoTitle", "Eyes")
                .putString("chapterListArray", "[{\"video\":\"v1\"},{\"video\":\"v2\"}]").commit();
        launch();
        click(R.id.premiumGoCard);
        Intent premium = nextStarted();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));

        click(R.id.searchCard);
        // The search card starts an activity flagged to show its search fragment.
        assertTrue(nextStarted().getBooleanExtra("searchFragment", false));

        click(R.id.dietLayout);
        Intent explore = nextStarted();
        assertEquals(DietExploreActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals("keto.weightloss.diet.plan", explore.getStringExtra("appName"));
        assertEquals("Explore", explore.getStringExtra("dietName"));
        assertEquals("you", explore.getStringExtra("youOrAll"));

        click(R.id.todaysWalking);
        Intent course = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), course.getComponent().getClassName());
        assertTrue(course.getBooleanExtra("playerLearningfragment", false));
        assertEquals("v2", course.getStringExtra("code"));
        // videoPos is the index of the current video v2 in the chapter list [v1, v2], which is 1.
        assertEquals(1, course.getIntExtra("videoPos", -1));

        click(R.id.noWeightLayout);
        Intent weight = nextStarted();
        assertEquals(UserWeightActivity.class.getName(), weight.getComponent().getClassName());
        // The default here is true, so an absent extra would not pass as false.
        assertFalse(weight.getBooleanExtra("showPlanData", true));

        click(R.id.recipeCard);
        // The recipe card starts no activity; it moves MainActivity to the home destination and
        // selects the recipe item in the bottom bar.
        assertEquals(R.id.newHome, activity.navController.getCurrentDestination().getId());
        assertEquals(R.id.recipeItem, ((BottomNavigationView) activity.findViewById(R.id.nav_view_keto)).getSelectedItemId());

    }
}
