/*
 * Hosts the aerobics screen: it sets the activity layout, then puts a new AerobicsFragment into
 * fragment_container, replacing any fragment already there.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

public class AerobicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);

        // Add Fragment programmatically
        AerobicsFragment fragment = new AerobicsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
