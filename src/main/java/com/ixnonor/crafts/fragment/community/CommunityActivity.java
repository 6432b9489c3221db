package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

/**
 * Hosts a single CommunityFragment placed in its container when the activity is created.
 */
public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        CommunityFragment cf = new CommunityFragment();
        // A fresh fragment replaces the one in the container on every creation, including after
        // recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_community, cf).commit();
    }
}
