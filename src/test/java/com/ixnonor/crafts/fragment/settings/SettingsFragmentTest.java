/*
 * Tests the settings screen reached from MainActivity's settings card, and three screens it opens:
 * the language picker, the privacy and terms page and the category request form. State passes
 * through the package's shared preferences, which the tests read to see what a card saved. It also
 * passes through the application shadow's queue of started intents, which clickOpens() reads after
 * each card tap. Dark theme is a premium feature. A tap from a user without premium offers the
 * purchase screen, a tap from a subscriber saves and applies night mode, and
 * AnalyticsApplication.onCreate applies the saved mode again at start.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Looping.idle;
import static testing.Looping.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;
import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Night mode is held process-wide by AppCompatDelegate, so each test resets it; otherwise a
     * dark mode set here would carry into later tests.
     */
    @After
    public void followTheSystemAgain() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The settings screen, opened by the home tab's settings card. */
    private View settings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home.findViewById(R.id.settingsCard).performClick();
        idle();
        // Clears the intents queued while opening home and settings, so clickOpens() sees only the
        // intent from the card it taps.
        shadowOf(app).clearNextStartedActivities();
        Fragment navHost = home.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // The nav host's primary navigation child is the current destination, SettingsFragment;
        // requireView() throws if that fragment has no view yet.
        return ((SettingsFragment) navHost.getChildFragmentManager().getPrimaryNavigationFragment()).requireView();
    }

    /**
     * Taps a card and asserts the next queued intent targets the given class, which relies on the
     * queue having been cleared beforehand.
     */
    private Intent clickOpens(View view, int card, Class<?> screen) {
        view.findViewById(card).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void cardsToggleNotificationsAndOpenTheirScreens() throws Exception {
        ContentServer.start();
        View view = settings();
        // autoMayarrow shows the notification state, and autoMay is the card that toggles it.
        TextView notifications = view.findViewById(R.id.autoMayarrow);
        assertEquals(app.getString(R.string.notify_on), notifications.getText().toString());
        view.findViewById(R.id.autoMay).performClick();
        // The default of true makes this check meaningful: false can only come from the toggle
        // storing it.
        assertFalse(prefs.getBoolean("notification", true));
        assertEquals(app.getString(R.string.notify_off), notifications.getText().toString());

        assertTrue(clickOpens(view, R.id.privacyPolicy, PrivacyAndTerms.class).hasExtra("privacy"));
        assertTrue(clickOpens(view, R.id.TermsOfUse, PrivacyAndTerms.class).hasExtra("termsofuse"));
        clickOpens(view, R.id.newCategory, SignupActivity.class);
        // RemoveAds opens the premium screen marked fromCardView and stores premiumFromSettings as
        // false.
        assertEquals("fromCardView", clickOpens(view, R.id.RemoveAds, OnBoardingMainActivity.class).getStringExtra("fromCardView"));
        assertFalse(prefs.getBoolean("premiumFromSettings", true));
        view.findViewById(R.id.favs).performClick();
        assertEquals("com.ixnonor.crafts.fragment.favorite.FavoriteActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the app's languages, fetched at start, are several
        waitFor(() -> prefs.getBoolean("multiplelanguages", false));
        // A fresh screen is built so that it reads multiplelanguages after the background fetch
        // has set it.
        view = settings();
        assertEquals(View.VISIBLE, view.findViewById(R.id.changelanguage).getVisibility());
        clickOpens(view, R.id.changelanguage, LanguageActivity.class);
    }

    @Test
    public void themeIsPremiumOnlyAndAppliedAtStart() {
        View view = settings();
        view.findViewById(R.id.darkTheme).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.discovered_premium), shadowOf(offer).getTitle().toString());
        // A default of -1 shows that no theme was saved for a user without premium.
        assertEquals(-1, prefs.getInt("themeOfApp", -1));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer starts the premium screen with the same fromCardView marker that the
        // RemoveAds card uses.
        assertEquals("fromCardView", shadowOf(app).getNextStartedActivity().getStringExtra("fromCardView"));

        // With monthlySubscribed true the rebuilt screen treats the user as premium: RemoveAds is
        // disabled and labelled premium_user.
        prefs.edit().putBoolean("monthlySubscribed", true).commit();
        view = settings();
        assertFalse(view.findViewById(R.id.RemoveAds).isEnabled());
        assertEquals(app.getString(R.string.premium_user), ((TextView) view.findViewById(R.id.RemoveAdsText)).getText().toString());
        view.findViewById(R.id.darkTheme).performClick();
        // The dark choice is saved as 2, applied at once as MODE_NIGHT_YES, and the row reads
        // Dark.
        assertEquals(2, prefs.getInt("themeOfApp", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", ((TextView) view.findViewById(R.id.darkThemearrow)).getText().toString());

        // Resetting the mode and running the application's onCreate again proves the saved
        // themeOfApp is applied at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((AnalyticsApplication) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void openedScreensPickALanguageShowTheTermsAndSendARequest() {
        // Two languages are stored, so the list row at index 1 is fr.
        prefs.edit().putString("appLanguages", "{\"languages\":[\"en\",\"fr\"]}").commit();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf((ListView) languages.findViewById(R.id.languageList)).performItemClick(1);
        // Picking a language stores it under languageset, and the app restarts through
        // SplashScreen.
        assertEquals("fr", prefs.getString("languageset", "en"));
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PrivacyAndTerms terms = Robolectric.buildActivity(PrivacyAndTerms.class,
                new Intent(app, PrivacyAndTerms.class).putExtra("termsofuse", "termsofuse")).setup().get();
        // The termsofuse extra selects the terms text instead of the privacy text.
        assertEquals(app.getString(R.string.terms_of_use_text), ((TextView) terms.findViewById(R.id.policyText)).getText().toString());

        SignupActivity request = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((TextView) request.findViewById(R.id.categoryRequest)).setText("Dragons");
        // Sending finishes the form and logs categoryRequested with the typed text as its category
        // parameter.
        request.findViewById(R.id.sendRequest).performClick();
        assertTrue(request.isFinishing());
        assertTrue(FirebaseAnalytics.loggedEventsForTest().stream().anyMatch(event ->
                event.first.equals("categoryRequested") && "Dragons".equals(event.second.getString("category"))));
    }
}
