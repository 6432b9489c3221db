/*
 * Drives the favourites feature end to end under Robolectric. A video saved from its list in
 * SecondMainActivity must show on MainActivity's home row, on its favourites tab and in
 * FavoriteActivity. Tapping it there opens the player, and removing it clears both the list and
 * AppDatabase. A second test checks that FavoriteActivity stays empty behind a dialog while
 * offline and fills once Retry finds the network. The helpers holder() and title() poll for rows
 * because the lists can fill after setup returns.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import contentserver.ContentServer;
import draw.cartoon.characters.R;
import favorites.FavoriteItem;
import helpers.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits up to 200 rounds of 50 ms, about ten seconds, for the adapter to hold at least
     * position + 1 items. Each round idles the looper so posted updates land. If the list never
     * fills, the lookup below can return null and the caller fails on that null.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() <= position); i++) {
            Thread.sleep(50);
            idle();
        }
        // Scrolling first makes RecyclerView lay out and bind the row, because
        // findViewHolderForAdapterPosition only finds bound holders.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView list, int position, int id) throws InterruptedException {
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aVideoSavedFromItsListShowsHereAndOnTheHomeRowAndRemovingItEmptiesTheList() throws Exception {
        ContentServer.start();
        // These extras open the video list for the Anime category, and the first row's favourite
        // button saves that video.
        Intent videos = new Intent(app, SecondMainActivity.class).putExtra("videofragment", true)
                .putExtra("code", "Anime").putExtra("name", "Anime").putExtra("sliding", "true").putExtra("tag", false);
        SecondMainActivity list = Robolectric.buildActivity(SecondMainActivity.class, videos).setup().get();
        holder(list.findViewById(R.id.recyclerView), 0).itemView.findViewById(R.id.itemFavourite).performClick();

        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        assertEquals("Anime eyes step by step", title(home.findViewById(R.id.recentFavRv), 0, R.id.homeCardTitle));
        // The stories card switches the home screen to its favourites tab, which must list the
        // same saved title.
        home.findViewById(R.id.storiesCard).performClick();
        idle();
        assertEquals("Anime eyes step by step", title(home.findViewById(R.id.favoriteRecyclerView), 0, R.id.favoriteTitle));

        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView favourites = screen.findViewById(R.id.favoriteRecyclerView);
        holder(favourites, 0).itemView.performClick();
        // Tapping a favourite starts the player screen with the saved video's code, anime01.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("anime01", player.getStringExtra("code"));

        holder(favourites, 0).itemView.findViewById(R.id.favoriteRemove).performClick();
        idle();
        // Removal must empty the adapter, hide the list, show the empty layout and delete the row
        // from the database, so the item cannot come back on the next open.
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataLayout).getVisibility());
        assertTrue(new AppDatabase(app).getFavorites().isEmpty());
    }

    @Test
    public void offlineTheListWaitsBehindADialogUntilRetryFindsTheNetwork() throws Exception {
        FavoriteItem item = new FavoriteItem();
        item.setId("owl");
        item.setTitle("Owl");
        new AppDatabase(app).addFavorite(item);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back before Retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView favourites = screen.findViewById(R.id.favoriteRecyclerView);
        // No adapter is attached while offline, so the saved Owl favourite is not shown yet.
        assertNull(favourites.getAdapter());

        // The network is restored before Retry is pressed so that the retry finds it and loads the
        // list.
        shadowOf(network).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Owl", title(favourites, 0, R.id.favoriteTitle));
    }
}
