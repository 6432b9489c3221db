/*
 * Tests PackActivity, which shows one day of a walking plan stored in preferences and lets the
 * user make that day the current plan. Before each test walkingPlan() stores a two-day plan under
 * walkingarray. open() then starts the activity for the second day at categoryPosition 1, with any
 * further extras merged in. The Start button shows only for a day other than the saved
 * dateClicked. The music card opens a music app, or does nothing when there is none.
 */
package com.ixnonor.crafts.pack_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.keto.ImageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class PackActivityTest {

    /**
     * Package preferences, filled before each test and read back to check what the activity saved.
     */
    private SharedPreferences prefs;

    @Before
    public void walkingPlan() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // As MainActivity.parseWalkingPlans stores it: the days, each with its exercises.
        prefs.edit().putString("walkingarray", "[{\"image\":\"day1.png\",\"exercises\":[{\"title\":\"Warm up\",\"desc\":\"Slow steps\"}]},"
                + " {\"image\":\"day2.png\",\"exercises\":[{\"title\":\"Brisk walk\",\"desc\":\"Fast steps\"},{\"title\":\"Stretch\",\"desc\":\"Calves\"}]}]").apply();
    }

    /**
     * categoryPosition 1 picks the second stored day; the extras merged last can add categoryName,
     * dateClicked or categorysize.
     */
    private PackActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackActivity.class)
                .putExtra("pack_extra", new ImageData(null, "Day 2")).putExtra("categoryPosition", 1).putExtras(extras);
        PackActivity activity = Robolectric.buildActivity(PackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePackWithItsExercisesInTheList() {
        PackActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // Day 2 has two exercises, so the list holds two rows with Brisk walk first.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.exerciseTitle);
        assertEquals("Brisk walk", first.getText().toString());
        assertEquals("Day 2", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbar)).getTitle().toString());
    }

    @Test
    public void firstOpenMakesThePackThePlanAndHidesStart() {
        // With no firstCLickDaySet stored, the first open saves this pack as the plan with its
        // category, day and position, and hides Start.
        PackActivity activity = open(new Intent().putExtra("categoryName", "Walking").putExtra("dateClicked", 3));
        assertEquals("Walking", prefs.getString("categoryName", null));
        assertEquals("you", prefs.getString("youorallworkout", null));
        assertEquals(3, prefs.getInt("dateClicked", 0));
        assertEquals(1, prefs.getInt("categoryPosition", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.startWorkout).getVisibility());
    }

    @Test
    public void startIsShownForAnotherDayAndMakesItThePlan() {
        // firstCLickDaySet false with a saved day 2 means a plan already exists, so opening day 5
        // shows Start.
        prefs.edit().putBoolean("firstCLickDaySet", false).putInt("dateClicked", 2).apply();
        PackActivity activity = open(new Intent().putExtra("dateClicked", 5).putExtra("categorysize", 7));
        View start = activity.findViewById(R.id.startWorkout);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        assertEquals(5, prefs.getInt("dateClicked", 0));
        assertEquals(7, prefs.getInt("categorysize", 0));
        assertEquals("Your diet plan", prefs.getString("categoryName", null));
        // startDate is today's date in the MM/dd/yyyy pattern, including the pattern's trailing
        // space.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy ").format(new Date()), prefs.getString("startDate", null));
        assertEquals(View.GONE, start.getVisibility());
    }

    @Test
    public void startIsHiddenForTheSavedDayOrWithoutADay() {
        prefs.edit().putBoolean("firstCLickDaySet", false).putInt("dateClicked", 2).apply();
        // Start stays hidden when the opened day equals the saved one, and also when no
        // dateClicked extra is given.
        assertEquals(View.GONE, open(new Intent().putExtra("dateClicked", 2)).findViewById(R.id.startWorkout).getVisibility());
        assertEquals(View.GONE, open(new Intent()).findViewById(R.id.startWorkout).getVisibility());
    }

    @Test
    public void musicOpensTheMusicApp() {
        PackActivity activity = open(new Intent());
        activity.findViewById(R.id.musicLayout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The music intent uses a selector with CATEGORY_APP_MUSIC rather than naming a specific
        // app.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
    }

    @Test
    public void musicTapWithoutAMusicAppKeepsThePackOpen() {
        // checkActivities(true) makes starting an intent that no activity resolves throw, as on a
        // device without a music app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PackActivity activity = open(new Intent());
        View music = activity.findViewById(R.id.musicLayout);
        // A real touch at the card's centre is sent through the decor view, so the tap goes
        // through the view's own click handling, where a missing activity would show up.
        int[] at = new int[2];
        music.getLocationInWindow(at);
        float x = at[0] + music.getWidth() / 2f;
        float y = at[1] + music.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The pack must stay open with nothing started, so the missing music app is handled
        // instead of ending the screen.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
