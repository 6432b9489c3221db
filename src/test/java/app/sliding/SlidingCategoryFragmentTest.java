/*
 * Drives MainActivity under Robolectric onto the newHome destination and checks the
 * SlidingCategoryFragment it shows. A tap on a tile or a deep link navigates to a second
 * SlidingCategoryFragment in sliding mode that lists the tile's steps. A fetch that fails must
 * leave no progress overlay on screen. The helpers read the current fragment from the nav host and
 * read row texts after scrolling, since a row has no view holder until it is laid out.
 */
package app.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import contentserver.ContentServer;
import testing.Unreachable;
import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class SlidingCategoryFragmentTest {

    private static SlidingCategoryFragment shown(MainActivity activity) {
        // The fragment on screen is the primary navigation fragment of the NavHostFragment in
        // main_content_fragment, so it changes after each navigate.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        return (SlidingCategoryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static TextView text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled to it and the looper idled first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static MainActivity homeTiles() {
        // setup runs the activity through create, start and resume, and the idle lets its posted
        // work finish before a test navigates.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void homeTilesAreListedAndATapOpensTheTileStepsFromTheServer() throws Exception {
        // Starts the test content server that the tile steps are fetched from.
        ContentServer.start();
        MainActivity activity = homeTiles();
        activity.navController.navigate(R.id.newHome);
        idle();
        SlidingCategoryFragment home = shown(activity);
        RecyclerView tiles = home.recyclerView;
        // The home list must show exactly four tiles.
        assertEquals(4, tiles.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            if (text(tiles, i, R.id.tileName).getText().toString().equals("Cartoon cat")) {
                // Clicks only the tile named "Cartoon cat"; the loop reads all four rows, so it
                // also fails if any row can't be bound.
                tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
        SlidingCategoryFragment steps = shown(activity);
        // The navigation must have put a new fragment instance on screen, in sliding mode.
        assertTrue(steps != home);
        assertTrue(steps.isSliding);
        // The steps arrive over HTTP, so the test waits for the adapter to be set and to hold all
        // four rows.
        waitFor(() -> steps.recyclerView.getAdapter() != null && steps.recyclerView.getAdapter().getItemCount() == 4);
        assertEquals("Cartoon cat", text(steps.recyclerView, 0, R.id.tileName).getText().toString());
        // Row 0 carries the tile's title and time, and row 2 carries a step's text.
        assertEquals("Time 10 min", text(steps.recyclerView, 0, R.id.tileDescription).getText().toString());
        assertEquals("Add two triangle ears on top.", text(steps.recyclerView, 2, R.id.tileDescription).getText().toString());
    }

    @Test
    public void aTileWhoseStepsCannotBeFetchedLeavesNoOverlayOverThePage() throws Exception {
        MainActivity activity = homeTiles();
        activity.navController.navigate(R.id.newHome);
        idle();
        // Cuts the activity's HTTP client off before the tap, so the steps fetch fails.
        Unreachable.cutOff(activity.appHelper.getHttpClient());
        RecyclerView tiles = shown(activity).recyclerView;
        for (int i = 0; i < 4; i++) {
            if (text(tiles, i, R.id.tileName).getText().toString().equals("Cartoon cat")) {
                tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
        SlidingCategoryFragment steps = shown(activity);
        View overlay = steps.rootView.findViewById(R.id.progressView);
        // After the failure, the progressView overlay must reach GONE.
        waitFor(() -> overlay.getVisibility() == View.GONE);
    }

    @Test
    public void aDeepLinkedTileOpensOnceWithTheStepsItCarries() {
        MainActivity activity = homeTiles();
        // A pending deep link holding a tile name must be acted on when newHome shows.
        activity.deepLink = "Happy sun";
        activity.navController.navigate(R.id.newHome);
        idle();
        SlidingCategoryFragment steps = shown(activity);
        // Navigation must clear the deep link to "", so it opens only once.
        assertEquals("", activity.deepLink);
        // The tile "Happy sun" opens with the code "sun" in the fragment's arguments.
        assertEquals("sun", steps.getArguments().getString("code"));
        // Checked with no waitFor and no ContentServer.start in this test, so the three rows must
        // be in place as soon as the navigation has idled.
        assertEquals(3, steps.recyclerView.getAdapter().getItemCount());
        assertEquals("Happy sun", text(steps.recyclerView, 0, R.id.tileName).getText().toString());
        assertEquals("Time 3 min", text(steps.recyclerView, 0, R.id.tileDescription).getText().toString());
        assertEquals("Draw a circle.", text(steps.recyclerView, 1, R.id.tileDescription).getText().toString());
    }
}
