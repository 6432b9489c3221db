package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import draw.cartoon.characters.R;

/**
 * Hosts a single CommunityFragment placed in its container when the activity is created.
 */
public class CommunityActivity extends f.b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        CommunityFragment cf = new CommunityFragment();
        // A fresh fragment is added on every creation, including after recreation, so the
        // container can end up holding an extra one.
        x().l().p(R.id_2.fragment_container_community, cf).i();
    }
}
