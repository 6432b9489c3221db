package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

/**
 * Hosts a single CommunityFragment placed in its container when the activity is first created.
 */
public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        // After recreation the fragment manager restores the fragment already in the container.
        if (savedInstanceState == null) {
            CommunityFragment cf = new CommunityFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_community, cf).commit();
        }
    }
}
