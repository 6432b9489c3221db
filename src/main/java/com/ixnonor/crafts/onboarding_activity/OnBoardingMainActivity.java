package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

/**
 * The premium screen.
 */
public class OnBoardingMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_main);
        findViewById(R.id.premiumClose).setOnClickListener(v -> finish());
    }
}
