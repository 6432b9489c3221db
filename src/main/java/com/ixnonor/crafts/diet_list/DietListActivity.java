/*
 * Hosts the diet list screen: it sets the activity layout and puts a new DietListFragment into
 * fragment_container_diet, replacing any fragment already there.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

public class DietListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_list);

        // Load the DietListFragment into its container
        DietListFragment fragment = new DietListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_diet, fragment)
                .commit();
    }
}
