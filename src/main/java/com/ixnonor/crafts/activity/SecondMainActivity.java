package com.ixnonor.crafts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.fragment.SearchFragment;
import com.ixnonor.crafts.fragment.VideoSlidingFragment;
import com.ixnonor.crafts.fragment.article_read.ArticleRead;
import com.ixnonor.crafts.player.VideoPlayerActivity;
import com.ixnonor.crafts.video_player.PlayerActivity;

import draw.cartoon.characters.R;

import helpers.ApiClient;
import ra.ChapterFragment;

/**
 * The second host: shows, in main_content_fragment2, the screen that the extras of its intent
 * name (an article, a video list, a player, search, a web page).
 */
public class SecondMainActivity extends AppCompatActivity {

    public ApiClient apiClient;
    public NavController navController;
    /** The voice that reads a web page aloud; null while none has been started. */
    public TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);
        apiClient = new ApiClient(this, ((AnalyticsApplication) getApplication()).getTracker(),
                FirebaseAnalytics.getInstance(this));
        // Only on first creation; after a recreation the fragment manager restores the shown
        // screen.
        if (savedInstanceState == null) {
            Fragment fragment = fragmentFor(getIntent());
            // Extras that name no screen, or that hand on to another activity, close this host.
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content_fragment2, fragment).commit();
        }
    }

    /** Plays a video in this host's player, with what the player shows and saves as a favourite. */
    public static Intent playerIntent(Context context, String code, String title, String channel, String thumbnail) {
        // fragmentFor's playerfragment branch reads these extras.
        return new Intent(context, SecondMainActivity.class).putExtra("playerfragment", true).putExtra("code", code)
                .putExtra("title", title).putExtra("channel", channel).putExtra("thumbnail", thumbnail);
    }

    /** The screen that the intent's extras ask for, with those extras as its arguments. */

    Fragment fragmentFor(Intent intent) {
        // Checked first, and the web page gets only the "args" bundle, not all the extras.
        if ("webview".equals(intent.getStringExtra("fragment"))) {
            Fragment fragment = new CookbookWebViewFragment();
            fragment.setArguments(intent.getBundleExtra("args"));
            return fragment;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // The first flag that is true decides the screen.
        if (extras.getBoolean("videofragment")) {
            Fragment fragment = new VideoSlidingFragment();
            fragment.setArguments(extras);
            return fragment;
        }
        if (extras.getBoolean("playerfragment")) {
            // ChapterFragment's constructor must give it an arguments bundle; the extras are added
            // to it.
            Fragment fragment = new ChapterFragment(extras.getString("code"), extras.getString("code"));
            fragment.getArguments().putAll(extras);
            return fragment;
        }
        // The course players are activities of their own: this host hands on and closes.
        if (extras.getBoolean("playerLearningfragment")) {
            startActivity(new Intent(this, PlayerActivity.class).putExtra("videoId", extras.getString("code"))
                    .putExtra("videoTitle", extras.getString("title")));
            return null;
        }
        if (extras.getBoolean("playerYogafragment")) {
            // The yoga player is started with no extras.
            startActivity(new Intent(this, VideoPlayerActivity.class));
            return null;
        }
        // MainActivity.openArticle: the articles, with the id and push extras as arguments.
        if (extras.getBoolean("articlefragment")) {
            Fragment fragment = new ArticleRead();
            fragment.setArguments(extras);
            return fragment;
        }
        if (extras.getBoolean("searchFragment")) {
            // Search gets no arguments.
            return new SearchFragment();
        }
        return null;
    }

    /** A web page is on screen; this host shows it as it is. */
    public void onWebViewCreated() {
    }

    /** The web page left the screen: the voice reading it stops. */
    public void onWebViewHidden() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }
}
