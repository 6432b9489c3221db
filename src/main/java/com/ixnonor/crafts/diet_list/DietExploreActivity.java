/*
 * Shows the diet-explore layout and puts a new DietExploreFragment into fragment_container. All
 * content on this screen comes from that fragment, and the activity itself keeps no state.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ba.DietExploreFragment;

import draw.cartoon.characters.R;

public class DietExploreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);
        DietExploreFragment dietExploreFragment=new DietExploreFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                dietExploreFragment).commit();
    }

}
