package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

/**
 * Hosts a single Favorite fragment in its container.
 */
public class FavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite favorite = new Favorite();
        // Runs on every creation; replace puts the new fragment in place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, favorite).commit();
    }
}
