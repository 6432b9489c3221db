/*
 * Lists the app's languages and restarts the app in the one the user picks. It reads a JSON object
 * from the preference "appLanguages" and takes its "languages" array of codes. Each code becomes a
 * Locale, shown by its own name. A tap stores the chosen code in "languageset" and starts
 * SplashScreen in a new, cleared task.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import draw.cartoon.characters.R;

/**
 * The language picker of the settings screen: lists the app's languages (as MainActivity stored
 * them in "appLanguages"), keeps the chosen one in "languageset" and starts the app again in it.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        final SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // codes and names grow together, one entry each per language, so a list position picks the
        // matching code in the click handler.
        final List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            // The default "{}" has no "languages" key, so getJSONArray throws, the catch below
            // runs and the list stays empty.
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "{}")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                // The stored code is used as the Locale's language, so a code like "de" gives a
                // language-only locale.
                Locale locale = new Locale(languages.getString(i));
                codes.add(locale.getLanguage());
                // Names each language in that same language, for example "de" shows as "Deutsch".
                names.add(locale.getDisplayLanguage(locale));
            }
        } catch (Exception e) {
            // A failure part way through keeps the languages read before it; both lists stay the
            // same length.
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            prefs.edit().putString("languageset", codes.get(position)).apply();
            // Clearing the task removes the screens opened in the old language, so the app starts
            // over from the launcher and picks up "languageset".
            startActivity(new Intent(this, SplashScreen.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
