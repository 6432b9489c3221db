/*
 * Shows either the privacy policy or the terms of use in one title-and-text layout, picked by the
 * intent's extras.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

/**
 * Shows the privacy policy, or the terms of use when the intent carries "termsofuse".
 */
public class PrivacyAndTerms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms);
        // Only whether the extra is present matters; its value is never read.
        boolean terms = getIntent().hasExtra("termsofuse");
        ((TextView) findViewById(R.id.policyTitle)).setText(terms ? R.string.terms_of_use : R.string.privacy_policy);
        ((TextView) findViewById(R.id.policyText)).setText(terms ? R.string.terms_of_use_text : R.string.privacy_policy_text);
    }
}
