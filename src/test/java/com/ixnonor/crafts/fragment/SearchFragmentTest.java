/*
 * Starts the content server and the home activity, waits until the home tab has stored its
 * categories, then follows the search card into SecondMainActivity's search fragment. Typing
 * filters the five categories, and the no-results view shows only when nothing matches. Tapping a
 * result starts the video list for that category.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import contentserver.ContentServer;
import draw.cartoon.characters.R;
import helpers.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String name(RecyclerView list, int position) {
        // The item view is itself the TextView; the position must already be laid out, or the
        // holder lookup returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void onAFirstStartTheSearchCardSearchesTheCategoriesTheHomeTabFetchesAndATapOpensOne() throws Exception {
        ContentServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search lists the categories the home tab saved, so the test first waits for that
        // stored JSON to be non-empty.
        waitFor(() -> !new AppDatabase(app).getHomeCategoryJson().isEmpty());
        home.findViewById(R.id.searchCard).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started first, so intents are skipped until the one
        // flagged "searchFragment".
        while (!intent.getBooleanExtra("searchFragment", false)) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        idle();
        RecyclerView results = activity.findViewById(R.id.recyclerView);
        EditText box = activity.findViewById(R.id.search_box);
        View noResults = activity.findViewById(R.id.noresults);
        assertEquals(5, results.getAdapter().getItemCount());

        box.setText("AN");
        idle();
        // "AN" matches "Animals" and "Anime", so the filter does not depend on letter case.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Animals", name(results, 0));
        assertEquals("Anime", name(results, 1));
        assertEquals(View.GONE, noResults.getVisibility());

        box.setText("boats");
        idle();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noResults.getVisibility());

        box.setText("");
        idle();
        assertEquals(5, results.getAdapter().getItemCount());
        assertEquals(View.GONE, noResults.getVisibility());
        // Position 1 of the unfiltered list is "Faces", which becomes the code of the started
        // video list.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent videos = shadowOf(app).getNextStartedActivity();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("Faces", videos.getStringExtra("code"));
    }
}
