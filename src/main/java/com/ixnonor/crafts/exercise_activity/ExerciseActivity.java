/*
 * Plays a workout from a JSON list of exercises passed in the "exercises" extra, which Gson turns
 * into ExerciseItem objects. Each exercise is shown in turn with a one-second countdown. The
 * screen moves to the next exercise when the countdown ends or when Next is tapped. When
 * "exerciseStart" is true, the workout and its extras are written to the preferences with
 * "exerciseService" set to true. Going past the last exercise sets that flag back to false and
 * closes the screen. The timer field is shared by show and onDestroy, and each call to show
 * cancels the previous countdown before starting another.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import draw.cartoon.characters.R;
import exercise.ExerciseItem;

/**
 * The workout screen: plays the exercises it is given one after another, each for its duration.
 * While a workout runs it is kept in the preferences, so the app can resume it after a restart.
 */
public class ExerciseActivity extends AppCompatActivity {

    /**
     * Null when the "exercises" extra is absent, because Gson returns null for a null string;
     * show(0) then ends the screen at once.
     */
    private List<ExerciseItem> exercises;
    /**
     * Index of the exercise on screen; both the Next button and onFinish advance from it to
     * current + 1.
     */
    private int current;
    /**
     * At most one countdown runs at a time, since show cancels this one before it assigns a new
     * one.
     */
    private CountDownTimer timer;
    private SharedPreferences prefs;
    private TextView titleText;
    private TextView descText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String json = getIntent().getStringExtra("exercises");
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds ExerciseItem
        // objects rather than maps.
        exercises = ExerciseItem.serializer.fromJson(json, new TypeToken<List<ExerciseItem>>() { }.getType());
        ((TextView) findViewById(R.id.exercisePackName)).setText(getIntent().getStringExtra("pack_name"));
        titleText = findViewById(R.id.exerciseTitle);
        descText = findViewById(R.id.exerciseDesc);
        timeText = findViewById(R.id.exerciseTime);
        Button next = findViewById(R.id.exerciseNext);
        // A tap skips the rest of the countdown; show cancels the running timer, so the old one
        // cannot also call onFinish and skip a second exercise.
        next.setOnClickListener(v -> show(current + 1));
        // Only a fresh start saves the workout; without the flag the preferences are left as they
        // are.
        if (getIntent().getBooleanExtra("exerciseStart", false)) {
            prefs.edit().putBoolean("exerciseService", true)
                    .putString("exerciseListVal", json)
                    .putLong("totalDurationExe", getIntent().getLongExtra("totalDuration", 0))
                    .putString("imageUrlVal", getIntent().getStringExtra("imageUrl"))
                    .putString("pack_name_Exe", getIntent().getStringExtra("pack_name")).apply();
        }
        show(0);
    }

    /** Shows exercise number index and counts its duration down; past the last one, ends. */
    void show(int index) {
        if (timer != null) {
            timer.cancel();
        }
        // Covers the end of the list and a list that failed to load; an empty list ends at once,
        // because 0 >= 0.
        if (exercises == null || index >= exercises.size()) {
            // Clearing the flag marks the workout as no longer running, so it is not resumed.
            prefs.edit().putBoolean("exerciseService", false).apply();
            finish();
            return;
        }
        current = index;
        ExerciseItem item = exercises.get(index);
        titleText.setText(item.title);
        descText.setText(item.desc);
        // Duration is in seconds and the timer takes milliseconds: a 30-second exercise counts
        // 30000 ms and ticks once a second.
        timer = new CountDownTimer(item.duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so a part of a second counts as a whole one: 29400 ms left gives
                // (29400 + 999) / 1000 = 30, and 1 ms left still shows 1.
                timeText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // current equals the index this timer was made for, because a new show cancels the
                // old timer before it changes current.
                show(current + 1);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from calling show, and with it finish and the
        // preference write, after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
