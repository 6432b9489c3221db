package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import ba.DietExploreFragment;

import draw.cartoon.characters.R;

/**
 * Hosts a DietExploreFragment inside this activity's layout.
 */
public class DietExploreActivity extends f.b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);
        DietExploreFragment dietExploreFragment=new DietExploreFragment();
        // R.id.fragment_container must be in activity_diet_explore, set just above, or the
        // fragment has nowhere to attach.
        x().l().p(R.id.fragment_container,
                dietExploreFragment).i();
    }

}
