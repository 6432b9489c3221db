package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Locale;

import analytics.tracker.EventBuilder;
import analytics.tracker.ScreenViewBuilder;
import analytics.tracker.Tracker;
import cz.msebera.android.httpclient.Header;

/**
 * The app-wide helper: the HTTP client and the query parameters every request carries, the
 * analytics events, the local store, and the app's premium and device state.
 */
public class ApiClient {
    /**
     * The label's text, set by initialize from the application label.
     */
    public static String defaultTitle = "";
    public static boolean isPremium;
    public static boolean adsDisabled;
    public static String monthlyPrice = "";
    public static String priceMacro = "";
    public static String premiumSku = "rstream_premium__iap";
    /** The SIM (or else locale) country, lower case; it names the "sim_" push topic. */
    public static String simCountry = "";
    /** The app version code; it names the version's push topic. */
    public static int notificationTopic;
    /** "t" on a tablet, "p" on a phone. */
    public static String deviceType;
    public static int versionCode;
    /** The label of the events that the app's screens log. */
    public static String eventLabel = "";

    /**
     * Static, so every instance logs through the same tracker and analytics services.
     */
    private static Tracker gaTracker;
    private static FirebaseAnalytics firebaseAnalytics;

    public final AppDatabase storage;
    public String appVersion = "";
    public String language = "en";

    private final Context context;
    private AsyncHttpClient httpClient;

    public ApiClient(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        // Kept as the application context, so a client that outlives an activity doesn't hold on
        // to it.
        this.context = context.getApplicationContext();
        storage = new AppDatabase(this.context);
        // A null argument keeps whatever an earlier instance set, since the field is static.
        if (tracker != null) {
            gaTracker = tracker;
        }
        if (analytics != null) {
            firebaseAnalytics = analytics;
        }
        initialize();
    }

    /** Reads the app's version, language, premium state, country and device type. */
    public void initialize() {
        // If the package info can't be read, appVersion keeps "" and versionCode keeps its
        // previous value (0 at first).
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = info.versionCode;
            notificationTopic = versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The language stored under "languageset"; "en" when none has been chosen.
        language = prefs.getString("languageset", "en");
        isPremium = prefs.getBoolean("premiumapp", false);
        // Ads follow the stored premium state at startup.
        adsDisabled = isPremium;
        defaultTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        eventLabel = context.getPackageName();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service may be absent, and a device without a SIM gives an empty code;
        // both fall back to the locale's country.
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        // Locale.ROOT keeps the lower-casing independent of the device language, so "US" always
        // becomes "us".
        simCountry = (country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country)
                .toLowerCase(Locale.ROOT);
        // Called for its side effect: it sets deviceType.
        isTablet(context, true);
    }

    /**
     * Created on first use and reused by every later call on this instance.
     */
    public AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    /** The app's query parameters as a query string: "?appname=...&language=...&versionCode=...". */
    public String getUrlParameters(Context context) {
        // substring(1) drops the leading "&": "&appname=a&language=en&versionCode=5" becomes
        // "?appname=a&language=en&versionCode=5".
        return "?" + getAppParameters(context).substring(1);
    }

    /** The app's query parameters, to append to a URL that has a query: "&appname=...". */
    public String getAppParameters(Context context) {
        // Read on each call, so a language chosen since initialize is used; the field is only the
        // fallback.
        String lang = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("languageset", language);
        return "&appname=" + context.getPackageName() + "&language=" + lang + "&versionCode=" + versionCode;
    }

    /**
     * Logs an event (or, with screenView, a screen view named by category) to both analytics
     * services.
     */
    public static void logEvent(String category, String action, String label, boolean screenView) {
        // Each service is used only if set; a missing one is skipped without error.
        if (gaTracker != null) {
            gaTracker.send(screenView
                    ? new ScreenViewBuilder().set("&cd", category).build()
                    : new EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            // Action and label go into the bundle for screen views too, and may be null there.
            firebaseAnalytics.logEvent(screenView ? "screen_view" : "app_event", params);
        }
    }

    /** Whether the device has a connected network now. */
    public static boolean isConnected(Context context, boolean checkNow) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as not connected.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Whether the screen is a tablet's (large or wider); with store, also sets deviceType. */
    public static boolean isTablet(Context context, boolean store) {
        // Masking keeps only the size bits, so large and xlarge screens both count as tablets.
        boolean tablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (store) {
            deviceType = tablet ? "t" : "p";
        }
        return tablet;
    }

    /** Reports an install referral to the referral server. */
    public void sendReferral(String url) {
        // The response body is ignored; a failure is only printed.
        getHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
