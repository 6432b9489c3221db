/*
 * Shows up to ten chapters, read from a JSON array stored in preferences, as swipeable pages with
 * one fragment per chapter. onCreate parses the array into the chapters list, starting at the
 * chapter whose video matches the videoId extra when that extra is present, and then attaches
 * ChapterPagerAdapter, which reads the same list. Both the parse loop and the page listener write
 * the chosen chapter's video id, title, thumbnail and description to preferences.
 */
package com.ixnonor.crafts.player;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import draw.cartoon.characters.R;

import java.util.ArrayList;

import models.Chapter;
import org.json.JSONArray;
import org.json.JSONException;
import ra.ChapterFragment;

public class VideoPlayerActivity extends AppCompatActivity {

    String videoId = "";
    /**
     * Stays null when no chapter list is stored; the pager is only built in the branch that fills
     * it.
     */
    ArrayList<Chapter> chapters = null;
    SharedPreferences prefs;
    ViewPager viewPager;
    int currentIndex = 0;
    /**
     * True while entries before the requested video are being skipped; it is cleared at the first
     * match.
     */
    boolean seekPending=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        videoId = getIntent().getStringExtra("videoId");
        String videoTitle = getIntent().getStringExtra("videoTitle");
        String videoStartTime = getIntent().getStringExtra("startTime");
        String videoEndTime = getIntent().getStringExtra("endTime");

        if(videoId!=null)
        {
            seekPending=true;
        }

        // A missing or empty stored list leaves the screen without an adapter.
        if (!prefs.getString("chapterListArray", "").equals("")) {
            try {
                chapters = new ArrayList<>();
                JSONArray chapterListArray = new JSONArray(prefs.getString("chapterListArray", ""));
                int count=0;
                // Only the first ten entries are read, which matches the adapter's cap.
                for(int i=0;i<Math.min(chapterListArray.length(),10);i++) {
                    // A malformed entry throws JSONException and is logged and skipped; count does
                    // not advance, so the list has no gaps.
                    try {

                        // Missing fields become empty strings instead of failing the entry.
                        String chapterId = chapterListArray.getJSONObject(i).has("id")?chapterListArray.getJSONObject(i).getString("id"):"";
                        String chapterTitle = chapterListArray.getJSONObject(i).has("title")?chapterListArray.getJSONObject(i).getString("title"):"";
                        String chapterDescription = chapterListArray.getJSONObject(i).has("description")?chapterListArray.getJSONObject(i).getString("description"):"";
                        String chapterVideo = chapterListArray.getJSONObject(i).has("video")?chapterListArray.getJSONObject(i).getString("video"):"";
                        String chapterThumbnail = chapterListArray.getJSONObject(i).has("thumbnailUrl")?chapterListArray.getJSONObject(i).getString("thumbnailUrl"):"";

                        String startTime = chapterListArray.getJSONObject(i).has("start_time")?chapterListArray.getJSONObject(i).getString("start_time"):"";
                        String endTime = chapterListArray.getJSONObject(i).has("end_time")?chapterListArray.getJSONObject(i).getString("end_time"):"";

                        if(videoId!=null)
                        {

                            // Trace: for entries with videos A, B and C and videoId B, A is
                            // skipped; B matches while count is 0, so currentIndex is 0; then B
                            // and C are added, giving pages [B, C]. If nothing matches, no entry
                            // is added and the pager is empty.
                            if (chapterVideo.equals(videoId)) {

                                prefs.edit().putString("currentVideoId", videoId).apply();
                                prefs.edit().putString("currentVideoTitle", chapterTitle).apply();
                                prefs.edit().putString("currentVideoImage", chapterThumbnail).apply();
                                prefs.edit().putString("currentVideoDesc", chapterDescription).apply();
                                currentIndex = count;
                                seekPending=false;
                            }
                            if(!seekPending)
                            {
                                // count always equals the list size here, so add(count++, ...)
                                // appends.
                                chapters.add(count++, new Chapter(chapterId, chapterTitle, chapterDescription, chapterVideo, chapterThumbnail, startTime, endTime));
                            }
                        }
                        else
                        {

                            chapters.add(count++, new Chapter(chapterId, chapterTitle, chapterDescription, chapterVideo, chapterThumbnail, startTime, endTime));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
                viewPager = findViewById(R.id.view_pager);
                ChapterPagerAdapter pagerAdapter = new ChapterPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // currentIndex keeps its initial 0 unless a match sets it.
                viewPager.setCurrentItem(currentIndex);

                // Only the selection callback does work: it keeps preferences in step with
                // whatever page the user swipes to.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            // On each page change the selected chapter is saved as the current
                            // video, under its video id as in the loop.
                            prefs.edit().putString("currentVideoId", chapters.get(position).getVideo()).apply();
                            prefs.edit().putString("currentVideoTitle", chapters.get(position).getTitle()).apply();
                            prefs.edit().putString("currentVideoImage", chapters.get(position).getThumbnail()).apply();
                            prefs.edit().putString("currentVideoDesc", chapters.get(position).getDescription()).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private class ChapterPagerAdapter extends FragmentPagerAdapter {

        ChapterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The loop already caps the list at ten, so this min only matters for a longer list.
            return Math.min(chapters.size(),10);

        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from its chapter's id and video;
            // FragmentPagerAdapter keeps created fragments in the FragmentManager and calls this
            // only for positions it has not yet made.
            return new ChapterFragment(chapters.get(position).getId(), chapters.get(position).getVideo());
        }
    }
}
