/*
 * Robolectric tests for the two chapter players that SecondMainActivity hands off to. Before each
 * test a three-chapter list is written to the app's private preferences. Each test then builds
 * SecondMainActivity with a player flag in its intent, takes the intent it started, and builds the
 * started player activity from that intent. The yoga path checks that the host finishes, that
 * VideoPlayerActivity's pager has one page per chapter, and that paging stores the chapter's video
 * and title. The learning path checks that PlayerActivity opens full screen in landscape, and that
 * it stays open after the embedded player reports ready with no current chapter.
 */
package com.ixnonor.crafts.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.video_player.PlayerActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class ChapterPlayersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store named after the package is where the app keeps its keys, so the tests seed it and
     * read results back from it; Robolectric starts each test with it empty.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void course() {
        StringBuilder chapters = new StringBuilder("[");
        for (int i = 1; i <= 3; i++) {
            // The comma goes only before the second and later entries, so the string stays valid
            // JSON; i = 2 appends ,{"id":"c2","title":"Chapter 2","video":"v2","start_time":"20"},
            // with the start time as a quoted string.
            chapters.append(i > 1 ? "," : "").append("{\"id\":\"c").append(i).append("\",\"title\":\"Chapter ").append(i)
                    .append("\",\"video\":\"v").append(i).append("\",\"start_time\":\"").append(i * 10).append("\"}");
        }
        // apply() updates the in-memory map at once, so activities built later in the test already
        // read the list.
        prefs.edit().putString("chapterListArray", chapters + "]").apply();
    }

    @Test
    public void theYogaPlayerListsTheChaptersAndSwitchingSavesTheChapterVideo() {
        SecondMainActivity host = Robolectric.buildActivity(SecondMainActivity.class,
                new Intent(app, SecondMainActivity.class).putExtra("playerYogafragment", true)).setup().get();
        // Robolectric only records a started intent and does not launch it, so the test builds the
        // player from this intent itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(host.isFinishing());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        // Three pages, one for each seeded chapter.
        assertEquals(3, player.viewPager.getAdapter().getCount());
        // The index is zero-based, so 1 selects the second chapter; by the time this returns, its
        // video v2 and title are already saved as current.
        player.viewPager.setCurrentItem(1);
        assertEquals("v2", prefs.getString("currentVideoId", ""));
        assertEquals("Chapter 2", prefs.getString("currentVideoTitle", ""));
    }

    @Test
    public void theLearningPlayerOpensFullScreenInLandscapeAtTheCurrentChapter() {
        // The code and title extras name the chapter to play, and the started PlayerActivity
        // receives them through the forwarded intent.
        Robolectric.buildActivity(SecondMainActivity.class, new Intent(app, SecondMainActivity.class)
                .putExtra("playerLearningfragment", true).putExtra("code", "v2").putExtra("title", "Chapter 2")).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_player_view);
        assertTrue(view.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // The title passed as an extra ends up stored as the current video title.
        assertEquals("Chapter 2", prefs.getString("currentVideoTitle", ""));
    }

    private static WebView page(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check sits in the loop condition, so a leaf that is not a WebView skips
        // the loop and returns null; children are searched depth first in index order and the
        // first WebView found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = page(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void theLearningPlayerStaysOpenWhenNoChapterIsCurrentYet() {
        // The home card before any chapter was played: the current video id is still empty.
        Robolectric.buildActivity(SecondMainActivity.class, new Intent(app, SecondMainActivity.class)
                .putExtra("playerLearningfragment", true).putExtra("code", "").putExtra("title", "")).setup();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The player view loads its page once it hears that the network is up; the page then
        // reports through its bridge that the player is ready.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the queued main-looper work delivers the broadcast and lets the view start
        // loading its page.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow WebView keeps each object added with addJavascriptInterface, so the bridge is
        // fetched under the name the page calls it by.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page(player.findViewById(R.id.youtube_player_view)))
                .getJavascriptInterface("YouTubePlayerBridge");
        // The API-ready call comes before the ready call, the order in which the page reports
        // them.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // Runs the callbacks the bridge posted to the main thread before the UI is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The loading overlay is hidden once the player is ready, even though the code extra was
        // empty.
        assertEquals(View.GONE, player.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(player.isFinishing());
    }
}
