/*
 * Shows a StreakFragment inside the activity_streak layout by placing it in the
 * fragment_container_streak container when the activity is created.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

import fragments.StreakFragment;

public final class StreakActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streak);

        StreakFragment fragment = new StreakFragment();
        // The fragment is replaced on every onCreate, so after recreation any restored fragment in
        // the container gives way to a new instance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_streak, fragment)
                .commit();
    }
}
