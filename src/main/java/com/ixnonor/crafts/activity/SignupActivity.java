/*
 * Reads the category typed into the form and, if it is not blank, logs a categoryRequested event
 * to Firebase Analytics with that category and the app's language setting. It then shows a
 * confirmation and closes.
 */
package com.ixnonor.crafts.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import draw.cartoon.characters.R;

/**
 * The settings screen's request-a-category form: the category the user asks for is sent as an
 * analytics event.
 */
public class SignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        EditText request = findViewById(R.id.categoryRequest);
        findViewById(R.id.sendRequest).setOnClickListener(v -> {
            String category = request.getText().toString().trim();
            // Input that is empty after trimming does nothing, and the form stays open.
            if (category.isEmpty()) {
                return;
            }
            Bundle params = new Bundle();
            // The language comes from the languageset preference in the package-named file, or
            // "en" when it was never set.
            params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            params.putString("category", category);
            FirebaseAnalytics.getInstance(this).logEvent("categoryRequested", params);
            Toast.makeText(this, R.string.request_sent, Toast.LENGTH_SHORT).show();
            // Closes only after the event is logged and the toast is shown.
            finish();
        });
    }
}
