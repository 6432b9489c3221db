/*
 * Plays a stored list of video chapters in a YouTube player view kept in fullscreen landscape,
 * with previous and next buttons for moving between chapters. onCreate parses the JSON list saved
 * under "chapterListArray" into chapters, optionally starting at the video id passed in the
 * intent, and registers the player listener. onReady then cues the chapter at currentIndex. Player
 * state changes and taps on the player view show or hide the two buttons, and lastVideo and
 * nextVideo move currentIndex and load that chapter. The chapter list, currentIndex, the last
 * state name and the player instance are shared by these callbacks, and the player can only be
 * used after onReady.
 */
package com.ixnonor.crafts.video_player;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import draw.cartoon.characters.R;

import helpers.FullscreenHelper;

import java.util.ArrayList;

import models.Chapter;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayerActivity extends AppCompatActivity {


    /**
     * Requested video id from the intent extra "videoId"; null when the extra is absent.
     */
    String videoId = "";
    /**
     * Chapters kept from the stored list, in stored order; it stays null when no list is stored
     * and is empty when nothing was kept.
     */
    ArrayList<Chapter> chapters = null;
    /**
     * Index into chapters of the chapter now loaded; the buttons, the loaders and the ready
     * callback all read it.
     */
    int currentIndex = 0;
    /**
     * True while a requested video id is still being searched for; entries read while it is true
     * are not kept.
     */
    boolean startFromIntent = false;
    private FullscreenHelper fullscreenHelper = new FullscreenHelper(this);
     SharedPreferences preferences;
    /**
     * Name of the last player state, compared as a string with "PAUSED", "UNSTARTED" and "PLAYING"
     * by the state and click handlers.
     */
    String videoState = "";
    /**
     * Null until onReady assigns it; lastVideo and nextVideo load videos through it.
     */
    private YouTubePlayer player;
    ImageView nextVideoButton,lastVideoButton;
    RelativeLayout loadingLayout, playerLayout;
    /**
     * Registered from onReady; entering fullscreen forces landscape and hands over to the
     * fullscreen helper, while leaving fullscreen does nothing.
     */
    private void setupFullscreenListener(YouTubePlayerView view) {
        view.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override public void onYouTubePlayerExitFullScreen() { }

            @Override public void onYouTubePlayerEnterFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreenHelper.enterFullScreen();
            }
        });
    }

    /**
     * Used when the player reports UNSTARTED, so a newly loading video starts with no buttons.
     */
    public void hideNavigationButtons() {
        nextVideoButton.setVisibility(View.INVISIBLE);
        lastVideoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows only the buttons that lead somewhere, then hides both after 3000 ms. With 3 chapters
     * and currentIndex 2 only the previous button appears; with currentIndex 0 only the next one
     * appears.
     */
    public void showNavigationButtonsTemporarily() {
        if(currentIndex < chapters.size()-1) {
            nextVideoButton.setVisibility(View.VISIBLE);
        }
        if(currentIndex != 0) {
            lastVideoButton.setVisibility(View.VISIBLE);
        }
        // Each call posts its own hide and none is cancelled, so buttons shown by a pause soon
        // after playing are still hidden when an earlier timer fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextVideoButton.setVisibility(View.INVISIBLE);
                lastVideoButton.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * Same visibility rule without the timed hide, so the buttons stay until a later state or
     * timer hides them.
     */
    public void showNavigationButtons() {
        if(currentIndex < chapters.size()-1) {
            nextVideoButton.setVisibility(View.VISIBLE);
        }
        if(currentIndex != 0) {
            lastVideoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps back one chapter and loads it at its start time, which is parsed from the stored
     * string as a float offset in seconds. With a single chapter it does nothing, and at the first
     * chapter it only hides its own button.
     */
    public void lastVideo(final View view) {
        if(chapters.size() > 1) {
            if(currentIndex != 0) {
                currentIndex = currentIndex - 1;
                player.loadVideo(chapters.get(currentIndex).getVideo(), Float.parseFloat(chapters.get(currentIndex).getStartTime()));
            }
            else {
                lastVideoButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mirror of lastVideo: at the last chapter it only hides the next button. loadVideo starts
     * playing at once, unlike the cueVideo used in onReady.
     */
    public void nextVideo(final View view) {
        if(chapters.size() > 1) {
            if(currentIndex < chapters.size()-1) {
                currentIndex = currentIndex + 1;
                player.loadVideo(chapters.get(currentIndex).getVideo(), Float.parseFloat(chapters.get(currentIndex).getStartTime()));
            }
            else {
                nextVideoButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Log.d("hereisitem", "player page");

        // The same private preference file that the workers open, named after the package.
        preferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);

        loadingLayout = findViewById(R.id.loadingLayout);
        playerLayout = findViewById(R.id.playerLayout);

        lastVideoButton = findViewById(R.id.lastVideButton);
        nextVideoButton = findViewById(R.id.nextVideoButton);


        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Lets the player view follow the activity lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        videoId = getIntent().getStringExtra("videoId");
        getIntent().getStringExtra("videoTitle");
        getIntent().getStringExtra("startTime");
        getIntent().getStringExtra("endTime");
        // A requested id turns on the skip-until-match mode in the parse loop below.
        if(videoId != null) {
            startFromIntent = true;
        }



        // An empty or missing preference leaves chapters null, and the ready callback then plays
        // nothing.
        if(!preferences.getString("chapterListArray","").equals("")) {
            try {
                chapters = new ArrayList<>();
                // A malformed stored string makes this throw; the outer catch reports it and
                // leaves chapters empty.
                JSONArray chapterList = new JSONArray(preferences.getString("chapterListArray",""));

                // y counts kept chapters and so is the index the next kept one gets; i walks the
                // stored entries.
                int y = 0, i = 0;

                for (i = 0; i < chapterList.length(); ++i) {
                    // Only the first ten stored entries are considered; later ones are passed
                    // over.
                    if(i < 10) {
                        try {
                            // Any field missing from an entry stays an empty string.
                            String id = "", title = "", description = "", video = "", thumbnailUrl = "", start_time = "", end_time = "";
                            if(chapterList.getJSONObject(i).has("id")) {
                                id = chapterList.getJSONObject(i).getString("id");
                            }
                            if(chapterList.getJSONObject(i).has("title")) {
                                title = chapterList.getJSONObject(i).getString("title");
                            }
                            if(chapterList.getJSONObject(i).has("description")) {
                                description = chapterList.getJSONObject(i).getString("description");
                            }
                            if(chapterList.getJSONObject(i).has("video")) {
                                video = chapterList.getJSONObject(i).getString("video");

                            }
                            if(chapterList.getJSONObject(i).has("thumbnailUrl")) {
                                thumbnailUrl = chapterList.getJSONObject(i).getString("thumbnailUrl");
                            }
                            if(chapterList.getJSONObject(i).has("start_time")) {
                                start_time = chapterList.getJSONObject(i).getString("start_time");
                            }
                            if(chapterList.getJSONObject(i).has("end_time")) {
                                end_time = chapterList.getJSONObject(i).getString("end_time");
                            }

                            // When a video was requested, chapters before it are skipped
                            if(videoId != null) {
                                // On a match, the current video's id, title, thumbnail and
                                // description are saved and skipping stops. For the first match y
                                // is still 0, since every earlier entry was skipped, so playback
                                // starts at the first kept chapter.
                                if (video.equals(videoId)) {
                                    preferences.edit().putString("currentVideoId",videoId).apply();
                                    preferences.edit().putString("currentVideoTitle",title).apply();
                                    preferences.edit().putString("currentVideoImage",thumbnailUrl).apply();
                                    preferences.edit().putString("currentVideoDesc",description).apply();
                                    currentIndex = y;
                                    startFromIntent = false;
                                }
                                if(startFromIntent == true) {
                                    continue;
                                }
                            }


                            // Inserting at y, which equals the list size here, appends. An entry
                            // whose JSON read fails is reported and left out without advancing y.
                            chapters.add(y, new Chapter(id, title, description, video, thumbnailUrl, start_time, end_time));
                            y = y + 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                loadingLayout.setVisibility(View.GONE);
                Log.d("hereisitem", "addYouTubePlayerListener " + currentIndex);
                // Loads the chapter at currentIndex at its start time once the player is ready; with
                // no chapter read (no stored list, or the requested video not in it) nothing plays.
                if (chapters != null && !chapters.isEmpty()) {
                    youTubePlayer.cueVideo(chapters.get(currentIndex).getVideo(), Float.parseFloat(chapters.get(currentIndex).getStartTime()));
                    youTubePlayer.play();
                }
                // The instance is kept for lastVideo and nextVideo, and the fullscreen listener is
                // attached only here, after the player exists.
                player = youTubePlayer;
                setupFullscreenListener(youTubePlayerView);
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                videoState = state.toString();
                Log.d("hereisitem", "state: " + state);

                // PAUSED keeps the available buttons visible, UNSTARTED hides them and PLAYING
                // shows them for 3 s; any other state leaves them as they are.
                if (state.toString().equals("PAUSED")) {
                    showNavigationButtons();
                }
                else if(state.toString().equals("UNSTARTED")) {
                    hideNavigationButtons();
                }
                else if(state.toString().equals("PLAYING")) {
                    showNavigationButtonsTemporarily();
                }


            }
        });


        // Fullscreen and landscape are requested before the player is ready, so the fullscreen
        // listener added in onReady is not yet registered for this call.
        youTubePlayerView.enterFullScreen();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);



        // A tap replays the last state's button rule, so tapping while playing shows the buttons
        // for another 3 s.
        youTubePlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.d("hereisitem", "videoState: " + videoState);

                if (videoState.equals("PAUSED")) {
                    showNavigationButtons();
                }
                else if(videoState.equals("UNSTARTED")) {
                    hideNavigationButtons();
                }
                else if(videoState.equals("PLAYING")) {
                    showNavigationButtonsTemporarily();
                }

            }
        });

        // Taps on the surrounding layout only log the last state.
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.d("hereisitem", "playerLayout videoState: " + videoState);
            }
        });

    }
}
