package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import draw.cartoon.characters.R;

/**
 * Hosts a single Favorite fragment in its container.
 */
public class FavoriteActivity extends f.b_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite favorite = new Favorite();
        // Runs on every creation, so recreation adds another fragment on top of any restored one.
        x().l().p(R.id_2.fragment_container_favs, favorite).i();
    }
}
