/*
 * Opens SecondMainActivity's sliding video list for a code, fed by the content server, and checks
 * paging, the hand-off to the player, favourites and recovery from a failed fetch. listOf builds
 * the same kind of intent for every list, and videosFor starts the server and waits for an exact
 * item count. holder scrolls a position into view before returning its view holder. A favourite
 * saved from one list shows up in a later "favourites" list and is removed from the player.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import contentserver.ContentServer;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;
import draw.cartoon.characters.R;
import ra.ChapterFragment;
import testing.Unreachable;

@RunWith(RobolectricTestRunner.class)
public class VideoSlidingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty, so waits can poll from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private Intent listOf(String name) {
        // The name serves as both code and display name; "sliding" is passed as the string "true",
        // not a boolean.
        return new Intent(app, SecondMainActivity.class).putExtra("videofragment", true)
                .putExtra("code", name).putExtra("name", name).putExtra("sliding", "true").putExtra("tag", false);
    }

    /** The list that MainActivity.openVideoItem opens, once its first page and articles are in. */
    private RecyclerView videosFor(String name, int shown) throws InterruptedException {
        ContentServer.start();
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, listOf(name)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for the exact count means the first page of videos and the articles have both
        // arrived.
        waitFor(() -> count(list) == shown);
        return list;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Only laid-out positions have a holder, so the list is scrolled there and the looper
        // idled before the lookup.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void videosOfAQueryComeAfterItsArticlesAndPageOnTheirLastItem() throws Exception {
        // "draw": 3 articles, then 6 videos in pages of 5.
        RecyclerView list = videosFor("draw", 3 + 5);
        // Position 3 is the first video, right after the three articles at positions 0 to 2.
        assertEquals("How to draw a cartoon cat", ((TextView) holder(list, 3).itemView.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("Sketch Club · 125K", ((TextView) holder(list, 3).itemView.findViewById(R.id.itemChannel)).getText().toString());
        // Position 7 is the last item of the first page (3 articles plus 5 videos), and showing it
        // asks for the next page, which brings the sixth video.
        holder(list, 7);
        waitFor(() -> count(list) == 3 + 6);
        assertEquals("Drawing a cartoon race car", ((TextView) holder(list, 8).itemView.findViewById(R.id.itemTitle)).getText().toString());
        // After a pause the count is still 9, so showing the last item of the final page fetches
        // nothing more.
        Thread.sleep(300);
        idle();
        assertEquals(3 + 6, count(list));
    }

    @Test
    public void aPickedVideoReachesThePlayerWithItsCodeAndTitle() throws Exception {
        RecyclerView list = videosFor("Faces", 2);
        // Faces has two videos; picking the second starts the player flagged "playerfragment",
        // whose ChapterFragment gets that video's code and shows its title.
        holder(list, 1).itemView.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertTrue(player.getBooleanExtra("playerfragment", false));
        SecondMainActivity host = Robolectric.buildActivity(SecondMainActivity.class, player).setup().get();
        ChapterFragment fragment = (ChapterFragment) host.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        assertEquals("face02", fragment.getArguments().getString("video"));
        assertEquals("Drawing hair in cartoon style", ((TextView) host.findViewById(R.id.chapter_title)).getText().toString());
    }

    @Test
    public void favouritesAreSavedFromTheListAndRemovedInThePlayer() throws Exception {
        RecyclerView list = videosFor("Anime", 2);
        Button save = holder(list, 0).itemView.findViewById(R.id.itemFavourite);
        save.performClick();
        // Saving from the list turns the button's text into the remove label.
        assertEquals(app.getString(R.string.remove_favourite), save.getText().toString());

        // The "favourites" code lists the saved video; its player's favourite button then removes
        // it from storage again.
        RecyclerView favourites = videosFor("favourites", 1);
        assertEquals("Anime eyes step by step", ((TextView) holder(favourites, 0).itemView.findViewById(R.id.itemTitle)).getText().toString());
        holder(favourites, 0).itemView.performClick();
        SecondMainActivity player = Robolectric.buildActivity(SecondMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.favourite_button).performClick();
        assertFalse(player.apiClient.storage.isFavorite("anime01"));
        assertTrue(player.apiClient.storage.getFavorites().isEmpty());
    }

    @Test
    public void aListThatCannotBeFetchedOffersToTryAgain() throws Exception {
        ContentServer.start();
        // Only onCreate runs before the client is cut off, so the fetch made later in the
        // lifecycle fails.
        ActivityController<SecondMainActivity> opening = Robolectric.buildActivity(SecondMainActivity.class, listOf("Faces")).create();
        AsyncHttpClient client = opening.get().apiClient.getHttpClient();
        Unreachable.cutOff(client);
        SecondMainActivity activity = opening.start().postCreate(null).resume().visible().get();
        View overlay = activity.findViewById(R.id.progressView);
        // The dialog is checked once the progress overlay has been hidden.
        waitFor(() -> overlay.getVisibility() == View.GONE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        // Dropping the default proxy route parameter from the underlying HTTP client reconnects
        // it, so the dialog's positive button refetches and both Faces items appear.
        client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 2);
    }
}
