/*
 * Checks the favorites screen. It lists image URLs stored as a JSON array in shared preferences in
 * a two-column grid, opens a tapped image with a view intent, and removes an entry both from the
 * list and from the stored array.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class AnimeFavoriteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void storedImagesAreListedAndOneOpensAndOneIsRemoved() {
        prefs.edit().putString("animeImageFavorites", "[\"http://localhost:8089/a.png\",\"http://localhost:8089/b.png\"]").commit();
        AnimeFavoriteActivity screen = Robolectric.buildActivity(AnimeFavoriteActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Binding happens on the main looper, so it is idled before counting items or finding view
        // holders.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8089/b.png", opened.getDataString());

        // Removing position 0 leaves only b.png. org.json escapes each "/" as "\/" when it writes
        // the array back.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favoriteRemove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[\"http:\\/\\/localhost:8089\\/b.png\"]", prefs.getString("animeImageFavorites", ""));
    }
}
