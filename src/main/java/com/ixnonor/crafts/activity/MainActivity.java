package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.aravind.onetimepurchase.OneTimePurchase;
import com.aravind.onetimepurchase.OneTimePurchaseManager;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import draw.cartoon.characters.R;

import exercise.ExerciseItem;

import favorites.FavoriteItem;

import helpers.ApiClient;
import helpers.UrlPatterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;


import locale.LocaleContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sliding.SlidingCategoryFragment;
import fragments.StreakFragment;

import static helpers.ApiClient.defaultTitle;
import static helpers.ApiClient.isPremium;
import static helpers.ApiClient.monthlyPrice;
import static helpers.ApiClient.notificationTopic;
import static helpers.ApiClient.premiumSku;
import static helpers.ApiClient.priceMacro;
import static helpers.ApiClient.simCountry;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static list of search terms that any instance can read. setSearchItems clears it and refills
     * it from the home categories, so the last call wins for the whole process.
     */
    public static ArrayList<String> items = new ArrayList<>();
    /**
     * showIntro whether the one-time offer may be shown on this launch
     */
    public static boolean showIntro = true;
    public boolean enabled = true;
    /**
     * appHelper and navController
     */
    public ApiClient appHelper = null;
    /**
     * Looked up in onCreate from the main_content_fragment host. If that lookup throws, the field
     * stays null, and onVideoPicked and the fromCourseSelect branch then depend on their
     * surrounding exception handling.
     */
    public NavController navController;

    /**
     * Set to true each time an open skips the interstitial, and to false when one is shown.
     */
    public static boolean adPending = false;

    /**
     * Shared click counter for the ad gate in openArticle and openVideoItem; the ad is tried only
     * when the counter is a multiple of 3. Starting at 2, the first open sees 2 and skips the ad,
     * the second sees 3 and can show one, and after that 6, 9 and so on qualify. Every call
     * increments it, whether or not an ad appears.
     */
    public static int adCounter = 2;

    /**
     * String deepLink deeplink url
     */
    public String deepLink = "";
    /**
     * billing Client billing client instance
     */
    private BillingClient billingClient = null;

    /**
     * Callback for acknowledgePurchase in handlePurchase. Its body is empty, so the result of the
     * acknowledgement is not checked and nothing is retried.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        }
    };
    /**
     * Set to true in onPause and to false in onResume. SplashTask reads it when the splash image
     * arrives, so the dialog is not shown on a paused screen.
     */
    private boolean paused = false;
    /**
     * AppUpdateManager update checking
     */
    AppUpdateManager updateManager = null;
    /**
     * Set on the first back press on the home tab, so that press leads to the exit dialog. While
     * it is true, further back presses go to the default handling. confirmExit's Cancel button
     * clears it again.
     */
    boolean exitPending = false;
    /**
     * Single slot for the navigation that waits on an interstitial. openArticle, openVideoItem and
     * onBackPressed overwrite it. onAdClosed posts it and then sets it to null. The delayed-post
     * paths post it without clearing it.
     */
    Runnable pendingAction;
    /**
     * Static, so the promotional splash is requested at most once per process, even when
     * MainActivity is recreated.
     */
    static boolean splashShown = false;
    /**
     * SharedPreferences prefs to store values common throughout the app
     */
    SharedPreferences prefs;
    /**
     * analytics firebase analytics
     * interstitialAd interstitial ad
     */

    private FirebaseAnalytics analytics;
    /**
     * Created in onCreate only when the user was not premium at that point; otherwise it stays
     * null, and openArticle, openVideoItem, onBackPressed and showInterstitial test for null
     * before using it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Found in onCreate; its selected item id is used to check whether the home tab is showing,
     * for the exit flow and for the splash.
     */
    BottomNavigationView bottomNav;

    /**
     * Built by SplashTask once a splash is chosen, shown only after its image loads, and dismissed
     * in onPause if it is showing.
     */
    public Dialog splashDialog;

    /**
     * Reads the billing client's cached in-app purchases and restores premium from them. onCreate
     * calls it directly, and onBillingSetupFinished calls it again once the connection reports
     * success.
     */
    private void restorePurchases() {
        try {
            List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();
            // A null list means nothing to restore, so the method returns before logging anything.
            if (purchasesList == null) {
                return;
            }


            for (Purchase purchase : purchasesList) {
                String vFeature = purchase.getSku();
                try {
                    // Only the PURCHASED state counts here; pending purchases are left to
                    // handlePurchase when the billing listener reports them.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (vFeature == null || vFeature.isEmpty()) {
                            continue;
                        }

                        // Any SKU that contains the substring "premium" unlocks premium, not only
                        // the SKU stored in premiumSku.
                        if (vFeature.contains("premium")) {
                            try {
                                // The preference is written on every restore so that onCreate can
                                // pick the premium theme before super.onCreate on the next launch.
                                prefs.edit().putBoolean("premiumapp", true).apply();
                                // The welcome-back dialog is considered only when this process did
                                // not yet know the user is premium.
                                if(!isPremium) {
                                    isPremium = true;
                                    // The "premiumrestart" flag is written before the dialog is
                                    // built, so the welcome-back dialog is tried at most once for
                                    // as long as the preferences persist, even if showing it
                                    // fails.
                                    if(!prefs.getBoolean("premiumrestart",false)) {
                                        try {
                                            prefs.edit().putBoolean("premiumrestart", true).apply();
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        try {
                                            new AlertDialog.Builder(MainActivity.this)
                                                    .setCancelable(true)
                                                    .setTitle(R.string.welcome_premium_back)
                                                    .setMessage(R.string.welcome_premium_message)
                                                    .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // OK restarts the app through SplashScreen with
                                                                // NEW_TASK and CLEAR_TOP and target "none", so the
                                                                // premium theme and the ad-free state take effect
                                                                // from a fresh start. This activity finishes first.
                                                                Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                intent.putExtra("target", "none");
                                                                finish();
                                                                startActivity(intent);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    })
                                                    .create().show();
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    // Ensures the static flag is set even when the dialog branch
                                    // was skipped because "premiumrestart" was already true.
                                    isPremium = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This event is logged once for each purchase in the list, whatever its state or
                // SKU, because it sits outside the PURCHASED check.
                try {
                    ApiClient.logEvent("Premium user open the app", simCountry, "PREMIUM", false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create notification channels
     */

    private void createNotificationChannels() {
        // Each channel is created in its own try block, so a failure on the first does not stop
        // the second. Channels exist only from API 26 (O), and creating a channel again with the
        // same id does not duplicate it. Notifications posted elsewhere must use these exact id
        // strings.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                String CHANNEL_ID = "BeautyTips";
                CharSequence name = "Tips and Suggestions";
                String description = "Weekely Tips";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                String CHANNEL_ID = "Others";
                CharSequence name = "Others";
                String description = "All other notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchAerobicLanguages() {
        // Called from onCreate only when online and only for one package id. The language list is
        // requested for a fixed package id rather than getPackageName().
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " + url);
            appHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // new String(byte[]) decodes the body with the platform default charset.
                        String body = new String(responseBody);
                        Log.d("thelangval", "success val: " + body);
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("languages")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("languages");
                            // The array is stored under "aerobicLangs" only when it has two or
                            // more entries. A single language, a missing "languages" key or a
                            // failed request keeps any earlier value. Failures are ignored without
                            // a retry.
                            if (jsonArray.length() > 1) {
                                Log.d("thelangval", "success languages: " + jsonArray.toString());
                                prefs.edit().putString("aerobicLangs", jsonArray.toString()).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchAppLanguages() {
        // Fetches the language list for this package through Ion, with ApiClient's URL parameters
        // appended.
        try {
            String url = getString(R.string.language_url) + getPackageName() + appHelper.getUrlParameters(MainActivity.this);
            Ion.with(MainActivity.this)
                    .load(url)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception exception, JsonObject result) {
                            try {
                                // Ion passes a null result when the request fails; the exception
                                // argument is not inspected, so a failure leaves the cached values
                                // unchanged.
                                if (result != null) {
                                    try {
                                        // The whole response is cached under "appLanguages" before
                                        // parsing, so it is stored even if it has no "languages"
                                        // array.
                                        prefs.edit().putString("appLanguages", result.toString()).apply();
                                        JSONObject jsonObject = new JSONObject(result.toString());

                                        JSONArray jsonArray = jsonObject.getJSONArray("languages");
                                        // "multiplelanguages" is only ever set to true here, and
                                        // only when there are at least two languages; this method
                                        // does not reset it to false.
                                        if (jsonArray.length() > 1) {
                                            prefs.edit().putBoolean("multiplelanguages", true).apply();
                                        }
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }


                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Locale getCurrentLocale(Configuration config) {
        // From API 24 (N) the first entry of the configuration's locale list is used, and on older
        // versions the single legacy locale field. Returns null if either throws, and applyLocale
        // treats null as "do not change".
        Locale current = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current = config.getLocales().get(0);
            } else {
                current = config.locale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }

    private void onUpdateAvailable(int vCode, AppUpdateInfo result) {
        // Runs from the update-info listener registered in onCreate. An available update starts
        // the immediate (blocking) update flow with request code 167.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                updateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Stores the installed version code, not the update's. Example: installed 40 and
                // stored 0, so the check runs; an update is found and 40 is stored; on the next
                // launch 40 equals 40, so onCreate skips the check and updateManager stays null.
                // This write is in its own try block, so it happens even when starting the flow
                // threw.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("updateVersionCode", vCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onUpdateDownloaded(AppUpdateInfo appUpdateInfo) {
        // Called from onResume. It reopens the immediate update screen when an update this app
        // started is still in progress, for example after the user left the app during the update.
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 167);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial ad unless one is already loaded or loading
     */

    private void loadInterstitialAd() {

        // Premium users never load an ad. The isLoading and isLoaded guard keeps at most one
        // request in flight and does not replace an ad that is already loaded.
        if (!isPremium) {
            try {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    // The "max_ad_content_rating" PG extra goes in the AdMob network extras
                    // bundle, and only for packages whose name contains "kids".
                    Bundle args = new Bundle();
                    args.putString("max_ad_content_rating", "PG");

                    // Both builders register the same set of test device ids; the only difference
                    // between them is the content-rating extras in the first one.
                    AdRequest adRequest = (getPackageName().contains("kids") ? new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, args)
                            .addTestDevice("624561B039B3271B8717DF4031474C4F")
                            .addTestDevice("4A4C3AE335A745AD3483CDA1D6B65E37")
                            .addTestDevice("B81F19DC129E4EC818816A62860518E5")
                            .addTestDevice("ED41449328AFB68C61C1AE003FDAA8F7")
                            .addTestDevice("D2A6632A1AB038C1932E026437679F87")
                            .addTestDevice("F11DD8CFB079E2679CC1C904F753CDC5")
                            .addTestDevice("BA47E88F3C68F1F8FFAAEEAF844B2189")
                            .addTestDevice("26D25F1635710897D9C713DFE7BDCDF2")
                            .addTestDevice("AECF3F67B6CE5E91E6B46EE8E52A1546")
                            .addTestDevice("D2A6632A1AB038C1932E026437679F87")
                            .addTestDevice("9B278A6E395B1995A21B64B60FCB9049").build() : new AdRequest.Builder()
                            .addTestDevice("624561B039B3271B8717DF4031474C4F")
                            .addTestDevice("4A4C3AE335A745AD3483CDA1D6B65E37")
                            .addTestDevice("B81F19DC129E4EC818816A62860518E5")
                            .addTestDevice("ED41449328AFB68C61C1AE003FDAA8F7")
                            .addTestDevice("F11DD8CFB079E2679CC1C904F753CDC5")
                            .addTestDevice("BA47E88F3C68F1F8FFAAEEAF844B2189")
                            .addTestDevice("26D25F1635710897D9C713DFE7BDCDF2")
                            .addTestDevice("D2A6632A1AB038C1932E026437679F87")
                            .addTestDevice("AECF3F67B6CE5E91E6B46EE8E52A1546")
                            .addTestDevice("9B278A6E395B1995A21B64B60FCB9049").build());

                    // Loading is asynchronous. The listener set in onCreate calls this method
                    // again after each ad closes, so a fresh ad is prepared for the next gate.
                    interstitialAd.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Makes the names of these video categories what search (SearchFragment) looks through. */
    public static void setSearchItems(JSONArray categories) throws JSONException {
        // Clears the list first, so each call replaces the old terms. Each element must have a
        // string "category"; a bad element throws JSONException partway through, leaving the terms
        // parsed so far in the list.
        items.clear();
        for (int i = 0; i < categories.length(); i++) {
            items.add(categories.getJSONObject(i).getString("category"));
        }
    }

    public static void openExternalUrl(String url, Context context) {
        if (!url.contains("appdeeplink://app")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets callers pass a non-Activity context. An exception such as a
                // missing handler is caught and printed, and nothing opens.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void scheduleEveningPremiumNotify() {
        try {
            // "premiumNotifyEvening" defaults to true and is set to false before the work is
            // enqueued, so only the first launch enqueues the job. The enqueue is not unique by
            // name, so this flag is the only thing preventing duplicates; clearing app data would
            // enqueue another.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumNotifyEvening", true) == true) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();
                // Repeats every 3 days, and the first run comes 2 days after enqueueing. It is
                // tagged so it can be cancelled by tag, and it has no constraints, so it runs
                // without a network or charging.
                PeriodicWorkRequest notifyPremium = new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3L, TimeUnit.DAYS)
                        .setInitialDelay(2L, TimeUnit.DAYS)
                        .setConstraints(Constraints.NONE).addTag("premiumNotifyEvening").build();
                WorkManager.getInstance(this).enqueue(notifyPremium);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void shareTextTo(Context context, String packName, String text) {

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            try {
                // The literal "share" opens the system chooser; any other value is treated as a
                // package name and the intent is aimed only at that app.
                if (packName.equals("share"))
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(packName);

                    // If that package is not installed, ActivityNotFoundException is caught and
                    // printed, and the user sees nothing.
                    context.startActivity(sendIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void shareTextChooser(Context applicationContext, String text) {
        // Builds a custom share sheet. It lists every activity that handles text/plain
        // ACTION_SEND, drops some of them, gives each remaining one an explicit intent, orders
        // them, and shows them in a chooser.
        try {
            Resources resources = applicationContext.getResources();

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");

            PackageManager pm = applicationContext.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);

            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

            for (int i = 0; i < resInfo.size(); i++) {
                // Repackage each share target in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                // Targets whose package contains any of these three substrings are left out of the
                // sheet.
                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc"))
                    continue;


                Intent intent = new Intent();
                // Each target gets an explicit component, so the intent reaches that exact
                // activity rather than being resolved again.
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                intent.setAction(Intent.ACTION_SEND);
                // put your text in intent
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {

                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");

                        e.printStackTrace();
                    }

                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }


                if (packageName.contains("bluetooth")) {
                    // Bluetooth targets go to the front, messaging targets go to index 1 once the
                    // list is non-empty, and all others are appended. Example with resolved order
                    // [mail A, messaging B, bluetooth C, other D]: [A], then [A,B], then [C,A,B],
                    // then [C,A,B,D]. C becomes the chooser's main intent and A, B, D become its
                    // extra initial intents.
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") ||
                        packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip")
                        || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))
                ) {
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // convert intentList to array
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends));
            // The first entry is removed because it is already the chooser's base intent. If no
            // target survived the filter, get(0) throws, the outer catch prints it, and no sheet
            // appears.
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            applicationContext.startActivity(openInChooser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareToSocialApp(Context context, String appName, String link) {
        try {
            // Maps a short app key (case-sensitive, for example "BBM" in upper case) to a package
            // id and shares the link only to that app. An unknown key falls back to the custom
            // chooser from shareTextChooser.
            String packName = "";

            switch (appName) {
                case "whatsapp":
                    packName = "com.whatsapp";
                    shareTextTo(context, packName, link);
                    break;
                case "facebook":
                    packName = "com.facebook.katana";
                    shareTextTo(context, packName, link);
                    break;
                case "instagram":
                    packName = "com.instagram.android";
                    shareTextTo(context, packName, link);
                    break;
                case "messenger":
                    packName = "com.facebook.orca";
                    shareTextTo(context, packName, link);
                    break;
                case "line":
                    packName = "jp.naver.line.android";
                    shareTextTo(context, packName, link);
                    break;
                case "wechat":
                    packName = "com.tencent.mm";
                    shareTextTo(context, packName, link);
                    break;
                case "telegram":
                    packName = "org.telegram.messenger";
                    shareTextTo(context, packName, link);
                    break;
                case "viber":
                    packName = "com.viber.voip";
                    shareTextTo(context, packName, link);
                    break;
                case "imo":
                    packName = "com.imo.android.imoim";
                    shareTextTo(context, packName, link);
                    break;
                case "snapchat":
                    packName = "com.snapchat.android";
                    shareTextTo(context, packName, link);
                    break;
                case "hangout":
                    packName = "com.google.android.talk";
                    shareTextTo(context, packName, link);
                    break;
                case "skype":
                    packName = "com.skype.raider";
                    shareTextTo(context, packName, link);
                    break;
                case "BBM":
                    packName = "com.bbm";
                    shareTextTo(context, packName, link);
                    break;
                case "tumbler":
                    packName = "com.tumblr";
                    shareTextTo(context, packName, link);
                    break;
                case "twitter":
                    packName = "com.twitter.android";
                    shareTextTo(context, packName, link);
                    break;
                case "kick":
                    packName = "kik.android";
                    shareTextTo(context, packName, link);
                    break;
                case "pinterest":
                    packName = "com.pinterest";
                    shareTextTo(context, packName, link);
                    break;
                case "vk":
                    packName = "com.vkontakte.android";
                    shareTextTo(context, packName, link);
                    break;
                case "flicker":
                    packName = "com.yahoo.mobile.client.android.flickr";
                    shareTextTo(context, packName, link);
                    break;
                case "plus":
                    packName = "com.google.android.apps.plus";
                    shareTextTo(context, packName, link);
                    break;
                case "gmail":
                    packName = "com.google.android.gm";
                    shareTextTo(context, packName, link);
                    break;
                default:
                    shareTextChooser(context, link);
                    break;
            }
            try {
                // The referral event is logged after every dispatch, even when the share itself
                // failed, because shareTextTo catches its own errors.
                ApiClient.logEvent("Referral", "User shared referal url", appName, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    void openOnBoarding(String productID) {
        // Opens the onboarding screen with the "fromCardView" extra; the product id argument is
        // not placed on the intent.
        try {
            Intent intent = new Intent(this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyLocale(Context context, Locale locale) {
        // Changes the locale only when the current one is English and differs from the target.
        // Example: current "en" and target "fr" switches; current "de" and target "fr" leaves the
        // configuration alone. onCreate calls it before super.onCreate, alongside the context
        // wrapper from attachBaseContext.
        try {
            // Change locale settings in the app.
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            Locale currentLocale = getCurrentLocale(conf);
            if (currentLocale != null && !currentLocale.equals(locale) && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                // Also sets the JVM default locale, so Locale.getDefault() (used in onCreate's
                // analytics events) reports the new language.
                Locale.setDefault(locale);
                Configuration confNew = new Configuration(conf);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    confNew.setLocale(locale);
                }
                // updateConfiguration changes the shared Resources in place, so strings loaded
                // afterwards come from the new locale.
                res.updateConfiguration(confNew, dm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the locale stored under "languageset" (default "en") before
        // any resources are used. If reading or wrapping throws, the catch attaches the plain base
        // so the activity still gets a context.
        try {
            SharedPreferences sharedPreferences = base.getSharedPreferences(base.getPackageName(), MODE_PRIVATE);
            String currentLanguage = sharedPreferences.getString("languageset", "en");
            Locale locale = new Locale(currentLanguage);
            super.attachBaseContext(LocaleContextWrapper.wrap(base, locale));
        } catch (Exception e) {
            e.printStackTrace();
            super.attachBaseContext(base);
        }
    }

    public void queryPremiumPrice() {
        try {
            // Overwrites the shared static premiumSku, which handleDeepLink and onResume later
            // pass to openOnBoarding.
            premiumSku = "rstream_premium__iap";
            List<String> skuList = new ArrayList<>();
            skuList.add(premiumSku);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // The query is for one-time in-app products ("inapp"), not subscriptions. Called only
            // after billing setup reports response code 0.
            params.setSkusList(skuList).setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                    try {
                        // Response code 0 is BillingResponseCode.OK; any other code, or a null
                        // list, leaves the previous price values in place.
                        if (billingResult.getResponseCode() == 0) {
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {

                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    // The amount in micros is the price times 1,000,000, so a
                                    // price of 4.99 gives "4990000". It is kept as a string in
                                    // both the static priceMacro and the "price_macro" preference.
                                    String priceMicro = String.valueOf(skuDetails.getPriceAmountMicros());
                                    if (sku.equals(premiumSku)) {

                                        // The formatted, currency-localised price is mirrored into
                                        // the static monthlyPrice and the "monthlyPrice"
                                        // preference, so screens can show it before the next query
                                        // completes.
                                        monthlyPrice = price;
                                        prefs.edit().putString("monthlyPrice", price).apply();
                                        priceMacro = priceMicro;
                                        prefs.edit().putString("price_macro", priceMicro).apply();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchCourseList() {
        try {
            // Builds the course-list URL from the content server string and ApiClient's app
            // parameters; another "&appname=list" is appended to it below.
            String category_url = getString(R.string.content_server) + "/app-console/get-learn-series-apps-list-api.php?appname=list" + appHelper.getAppParameters(MainActivity.this);

            String url = category_url + "&appname=list";
            Log.d("afwefawe", "courses: " + url);
            appHelper.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String data = new String(responseBody);
                        // The raw body is cached under "courseVisibility". A failed request is
                        // ignored and leaves the earlier cache in place.
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility", data).apply();
                        Log.d("afwefawe", "data is: " + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the app groups; the grouping tab shows them from the next start on.
     */
    public void fetchGroupings() {
        // The response is cached raw under "groupingDatas". onCreate keeps the grouping tab only
        // if this text parses to {"home":{"groups":[...]}} with a non-empty groups array. A
        // failure keeps the old cache.
        try {
            String url = getString(R.string.content_server) + "/apps-grouping-console/get-apps-api.php" + appHelper.getUrlParameters(MainActivity.this);
            appHelper.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    prefs.edit().putString("groupingDatas", new String(responseBody)).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handlePurchase(Purchase purchase) {

        try {
            // Handles one purchase reported by onPurchasesUpdated. The PURCHASED state unlocks
            // premium; PENDING only shows a notice; every other state is ignored.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The billing library refunds purchases that are not acknowledged within a few
                // days, so each new purchase is acknowledged here; the result goes to the empty
                // purchaseListener.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                }
                String vFeature = purchase.getSku();
                if (vFeature != null) {
                    if (!vFeature.isEmpty()) {
                        if (vFeature.contains("premium")) {
                            try {
                                // The welcome dialog appears only when this process did not yet
                                // know about premium. Its OK button persists the flag and restarts
                                // MainActivity with CLEAR_TOP so the premium theme and the ad-free
                                // state apply.
                                if (!isPremium) {
                                    isPremium = true;
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setCancelable(false)
                                            .setTitle(R.string.welcome_premium)
                                            .setMessage(R.string.welcome_premium_message)
                                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        isPremium = true;

                                                        prefs.edit().putBoolean("premiumapp", true).apply();
                                                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("target", "none");
                                                        finish();
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .create().show();
                                }
                                // Set right after the dialog is requested, so a second premium
                                // purchase in the same list does not show another dialog.
                                isPremium = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                try {
                    // Runs for every PURCHASED purchase, whatever its SKU, so any completed in-app
                    // purchase marks the user as premium and is logged.
                    isPremium = true;
                    prefs.edit().putBoolean("premiumapp", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ApiClient.logEvent("Premium purchased", simCountry, "PREMIUM", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // A pending purchase only gets a non-cancelable notice; nothing is stored, and the
                // purchase is handled again when its state later changes.
                new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies that the device is connected to internet; assumes it is when the check fails
     */
    public boolean isOnline(Context context) {
        // Uses the active network's connected state. If the lookup throws, the method falls
        // through and returns true, so callers go ahead with network work.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Receives purchase updates from the billing client
     */

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 with a purchase list sends each purchase to handlePurchase.
        // Cancellations and errors reach the else branch, which only reads the code and does
        // nothing with it.
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles deep links of various types
     *
     * @param deepLink link to open
     * @param title    fallback title for web view pages
     * @param context  context used to start activities
     */
    public void handleDeepLink(String deepLink, String title, Context context) {
        try {
            if (deepLink.contains("http://recipes.example/"))
                deepLink = deepLink.replace("http://recipes.example/", "appdeeplink.example/");

            if (deepLink.contains("appdeeplink://app"))
                deepLink = deepLink.replace("appdeeplink://app", "appdeeplink.example");

            String linkTitle = title;
            try {
                if (deepLink.contains("catdisplayname=")) {
                    // Everything after the first "catdisplayname=" is URL-decoded and used as the
                    // page title, including any later query text. Example:
                    // "...?catdisplayname=Easy%20Crafts" gives "Easy Crafts". A decoding failure
                    // falls back to the caller's title.
                    linkTitle = URLDecoder.decode(deepLink.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                linkTitle = title;
            }

            try {
                try {
                    ApiClient.logEvent("Deeplink", deepLink, simCountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Dispatch is by substring and the first match wins. "openurl/" does not match
                // "openurl2/" links, and "article/" does not match "articles", so the order of
                // these branches decides nothing for those pairs.
                if (deepLink.contains("appdeeplink.example")) {
                    if (deepLink.contains("appdeeplink.example/referralurl/")) {
                        // The referral pattern splits the link, and element 1, the text after the
                        // match, becomes the web view URL. A split that does not produce two parts
                        // throws, and the outer catch prints it without opening anything.
                        String[] linkParts = UrlPatterns.referralPattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            String url = linkParts[1];
                            Intent webViewIntent = new Intent(context, SecondMainActivity.class);
                            webViewIntent.putExtra("fragment", "webview");
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);

                            try {
                                bundle.putString("title", context.getString(R.string.referFriendsTitle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A "#noparams" marker in the target URL is passed on as params=false
                            // to the web view screen; any other URL gets params=true.
                            if (linkParts[1].contains("#noparams")) {
                                bundle.putBoolean("params", false);
                            } else {
                                bundle.putBoolean("params", true);
                            }
                            bundle.putBoolean("referal", true);
                            // The title put above is replaced here: the decoded catdisplayname
                            // title if present, otherwise the shared defaultTitle.
                            if (linkTitle == null || linkTitle.isEmpty()) {
                                bundle.putString("title", defaultTitle);
                            } else {
                                bundle.putString("title", linkTitle);
                            }
                            webViewIntent.putExtra("args", bundle);
                            context.startActivity(webViewIntent);
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/share/")) {
                        String[] linkParts = UrlPatterns.sharePattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            String[] pathParts = linkParts[1].split("/");
                            if (pathParts != null && pathParts.length > 1) {
                                String appName = pathParts[0];
                                String url = linkParts[1].replace(pathParts[0] + "/", "");
                                shareToSocialApp(context, appName, url);
                            }
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/category/")) {
                        String[] linkParts = UrlPatterns.categoryPattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            // String.split drops trailing empty parts, so "Paper/more" gives
                            // ["Paper","more"] and opens the category "Paper", while "Paper" or
                            // "Paper/" gives one part and nothing opens.
                            String[] pathParts = linkParts[1].split("/");
                            if (pathParts != null && pathParts.length > 1) {
                                String categoryVal = pathParts[0];
                                // The category value is used as both the code and the display
                                // name, with isFromTags false.
                                openVideoItem(categoryVal, categoryVal, false, true);
                            }
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/article/")) {
                        String[] linkParts = UrlPatterns.articlePattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            String[] pathParts = linkParts[1].split("/");
                            // Same two-part rule as categories. The first segment is the article
                            // id, and the article opens as a non-push open, so it goes through the
                            // ad gate.
                            if (pathParts != null && pathParts.length > 1) {
                                String articleId = pathParts[0];
                                openArticle(articleId, false);
                            }
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/articles")) {
                        try {
                            // A bare "articles" link opens the article screen with an empty id.
                            openArticle("", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (deepLink.contains("appdeeplink.example/buypremium") || deepLink.contains("appdeeplink.example/premium")) {
                        try {
                            openOnBoarding(premiumSku);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (deepLink.contains("appdeeplink.example/openurl/")) {
                        String[] linkParts = UrlPatterns.openUrlPattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            Intent webViewIntent = new Intent(context, SecondMainActivity.class);
                            webViewIntent.putExtra("fragment", "webview");
                            Bundle bundle = new Bundle();
                            bundle.putString("url", linkParts[1]);
                            // Same web view launch as the referral branch, without the referral
                            // flag and the referral title.
                            bundle.putBoolean("params", linkParts[1].contains("#noparams") ? false : true);
                            if (linkTitle == null || linkTitle.isEmpty()) {
                                bundle.putString("title", defaultTitle);
                            } else {
                                bundle.putString("title", linkTitle);
                            }
                            webViewIntent.putExtra("args", bundle);
                            context.startActivity(webViewIntent);
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/openurl2/")) {
                        String[] linkParts = UrlPatterns.openUrl2Pattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            Intent webViewIntent = new Intent(context, SecondMainActivity.class);
                            webViewIntent.putExtra("fragment", "webview");
                            Bundle bundle = new Bundle();
                            bundle.putString("url", linkParts[1]);
                            bundle.putBoolean("params", linkParts[1].contains("#noparams") ? false : true);
                            if (linkTitle == null || linkTitle.isEmpty()) {
                                bundle.putString("title", defaultTitle);
                            } else {
                                bundle.putString("title", linkTitle);
                            }
                            webViewIntent.putExtra("args", bundle);
                            context.startActivity(webViewIntent);
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/openurlexternally/")) {
                        String[] linkParts = UrlPatterns.openUrlExternallyPattern.split(deepLink);
                        if (linkParts != null && linkParts.length > 1) {
                            // Hands the extracted URL to openExternalUrl, which opens it in an
                            // outside app through ACTION_VIEW.
                            openExternalUrl(linkParts[1], context);
                        } else {
                            throw new Exception();
                        }
                    } else if (deepLink.contains("appdeeplink.example/review")) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                            Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                            context.startActivity(goToMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (deepLink.contains("appdeeplink.example/feedback")) {
                        Intent webViewIntent = new Intent(context, SecondMainActivity.class);
                        webViewIntent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        // The feedback screen is the web view with the feedback flag, an empty URL
                        // and a fixed title.
                        bundle.putBoolean("feedback", true);
                        bundle.putString("url", "");
                        bundle.putString("title", "Feedback");
                        webViewIntent.putExtra("args", bundle);
                        context.startActivity(webViewIntent);
                    } else if (deepLink.contains("appdeeplink.example/goback")) {
                        try {
                            ((Activity) context).onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An appdeeplink.example link with no matching path, like any link from
                        // another host, goes to openExternalUrl.
                        openExternalUrl(deepLink, context);

                    }

                } else {
                    openExternalUrl(deepLink, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an article, showing an interstitial first on every third call unless opened from a push
     */
    public void openArticle(String articleId, boolean push) {
        // adShowable records whether an ad was shown; when it was, navigation waits for onAdClosed
        // instead of being posted now.
        boolean adShowable = false;
        try {
            if (!isPremium) {
                // The ad is skipped for premium users, for push opens, when the counter is not a
                // multiple of 3, and when no ad is loaded. Example: adCounter 5 skips the ad; the
                // next call sees 6 and shows one if it is loaded.
                if (push || adCounter % 3 != 0 || interstitialAd == null || !interstitialAd.isLoaded()) {
                    try {
                        adPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adPending = false;
                    showInterstitial();
                    adShowable = true;
                }
            }
            // Increments on every call, premium users included, so the ad gate stays in step with
            // openVideoItem, which shares the counter.
            adCounter++;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // new Handler() binds to the calling thread's looper, so this must run on the main
            // thread for the post to start the activity there.
            final Handler handler = new Handler();
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent articleIntent = new Intent(MainActivity.this, SecondMainActivity.class);
                        articleIntent.putExtra("articlefragment", true);
                        articleIntent.putExtra("id", articleId);
                        articleIntent.putExtra("push", push);
                        // The article screen gets the id (which may be empty for the list) and the
                        // push flag.
                        startActivity(articleIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (!adShowable) {
                // The 10 ms post runs the navigation on the next loop pass. When an ad was shown,
                // onAdClosed runs the same Runnable instead.
                handler.postDelayed(pendingAction, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Logged even when the navigation later fails, since this is outside both earlier
            // blocks.
            ApiClient.logEvent("Article page opened", articleId, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Opens a picked home tile: its steps, carried by the tile or else loaded for its code (url). */
    public void onVideoPicked(String url, String title, FavoriteItem favoriteItemPicked) {
        // Navigates inside this activity's nav graph to the newHome destination. FavoriteItem must
        // be Serializable for putSerializable to accept it, and the destination reads "code",
        // "name", "sliding" and "effectObject" from these arguments.
        try {
            Bundle args = new Bundle();
            args.putString("code", url);
            args.putString("name", title);
            args.putString("sliding", "true");
            args.putSerializable("effectObject", favoriteItemPicked);
            navController.navigate(R.id.newHome, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVideoItem(String code, String name, boolean isFromTags, boolean isFromSliding) {
        try {
            // Opens the video list in SecondMainActivity using the same every-third-open ad gate
            // and pendingAction hand-off as openArticle.
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);

            boolean adShowable = false;
            try {
                // Unlike openArticle, this gate has no isPremium or push test. For users who were
                // premium at onCreate, interstitialAd stays null and this branch is not taken.
                if (adCounter % 3 == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
                    adPending = false;
                    showInterstitial();
                    adShowable = true;
                } else {

                    try {
                        adPending = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shares and increments the same counter as openArticle, so opens of both kinds
                // count towards the every-third rule.
                adCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Handler handler = new Handler();
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent videoIntent = new Intent(MainActivity.this, SecondMainActivity.class);
                        videoIntent.putExtra("videofragment", true);
                        videoIntent.putExtra("code", code);
                        videoIntent.putExtra("name", name);
                        // "sliding" is always sent as "true"; isFromTags is passed on as the "tag"
                        // flag.
                        videoIntent.putExtra("sliding", "true");
                        videoIntent.putExtra("tag", isFromTags);
                        startActivity(videoIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            if (!adShowable)
                handler.postDelayed(pendingAction, 10);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The immediate-update flow's result (request code 167) arrives here and is passed only to
        // super.
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onBackPressed() {
        try {
            // Only the home tab gets the exit flow, and only while no exit is already pending;
            // other tabs and repeated presses use the default back handling of the navigation
            // host.
            if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment && !exitPending) {
                exitPending = true;
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            confirmExit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // For non-premium users with a loaded ad, the ad is shown and onAdClosed then
                // posts confirmExit. There is no counter here, so each first back press on the
                // home tab can show an ad.
                if (!isPremium && interstitialAd != null && interstitialAd.isLoaded()) {
                    showInterstitial();
                }else {
                    try{
                        if(pendingAction!=null) {
                            final Handler handler = new Handler();
                            // Without an ad, the exit dialog follows after a 1 ms post.
                            handler.postDelayed(pendingAction, 1);
                        }
                    } catch (Exception e){

                        e.printStackTrace();
                    }
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the press still goes to the default handling, so back is
            // never swallowed by an error.
            super.onBackPressed();

        }
    }

    /**
     * Sets up navigation, billing, ads, notifications and deep-link handling.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setTheme must come before super.onCreate and setContentView to affect the inflated
            // views, which is why the premium preference is read directly here.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A local variable that hides the prefs field, which is not assigned until later in
            // onCreate.
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String currentLanguage = prefs.getString("languageset", "en");
            Locale locale = new Locale(currentLanguage);
            // English skips applyLocale; other stored languages change the shared Resources
            // configuration as well.
            if (!currentLanguage.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragmented);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionCode = pInfo.versionCode;


            // The update check runs only when the stored version code differs from the installed
            // one (see onUpdateAvailable). When it is skipped, updateManager stays null and
            // onResume skips its own check.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("updateVersionCode", 0) != currentVersionCode) {
                updateManager = AppUpdateManagerFactory.create(this);

                updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> MainActivity.this.onUpdateAvailable(currentVersionCode, appUpdateInfo));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reset on every launch, so the flag only describes the current session.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bundled walking data is parsed once; loadWalkingData stores the raw text under
        // "walkingjsonval", which stops later launches from parsing it again.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("walkingjsonval", "").equals("")) {
            loadWalkingData();
        }

        try {
            Log.d("notifyreceive", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("notifyreceive", "abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Inside its own try with the flag check below, so a scheduling failure is printed and
            // the premiumTaken update is skipped.
            scheduleEveningPremiumNotify();

            // Any of three stored purchase flags marks "premiumTaken"; the flag is only set here,
            // never cleared.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Opens from the premium-reminder notifications carry one of these extras; each is
            // logged to analytics with the current default language.
            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", Locale.getDefault().getLanguage());
                    params.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("NotificationfromPremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {
                    Bundle params = new Bundle();
                    params.putString("language", Locale.getDefault().getLanguage());
                    params.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("NotificationfromPremium", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Opening the app cancels these three tagged reminder jobs, so they fire only while
            // the app stays unopened.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The nav_view_keto bar is the one used; the older nav_view in the same layout is
            // hidden.
            bottomNav = findViewById(R.id.nav_view_keto);
            bottomNav.setVisibility(View.VISIBLE);
            try {
                BottomNavigationView bottomNavOld = findViewById(R.id.nav_view);
                bottomNavOld.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The recipe tab stays only for the languages en, de, ar, fr, es, nl, it, ru, pl, fi
            // and ro; any other stored language removes it before navigation is wired up.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("de")
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("nl")
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("it") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru")
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl") && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fi")
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ro")) {
                bottomNav.getMenu().removeItem(R.id.recipeItem);
            }

            // Items removed after this call disappear from the menu as well, because NavigationUI
            // works from the menu's items.
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The search tab is kept here only for three package ids; the block below can still
            // remove it.
            if (!getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.crafts") && !getPackageName().equals("com.ixnonor.hairstyles")) {
                bottomNav.getMenu().removeItem(R.id.searchFragment2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A plain substring test. Example: a stored courseLangs of ["en","fr"] with language
            // "fr" keeps the course tab, and an empty courseLangs removes it for every language.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                bottomNav.getMenu().removeItem(R.id.dietListFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For any non-English language, or any listed package id, the search tab and the articles
        // tab are removed, apart from the one exception below.
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") ||
                (getPackageName().equals("glowing.skin.face.yoga") ||
                        getPackageName().equals("com.recipes.cookingvideos") || getPackageName().equals("learn.instruments.free") ||
                        getPackageName().equals("rstream.scarf.hijabs") || getPackageName().equals("learn.languages.free") ||
                        getPackageName().equals("songs.music.videos.stream") || getPackageName().equals("live.stream.games.esports") ||
                        getPackageName().equals("gameplay.guides.reviews.tips") || getPackageName().equals("comics.manga.reviews.toon") ||
                        getPackageName().equals("manga.comics.music.toon") || getPackageName().equals("speak.spanish.learning.apps") ||
                        getPackageName().equals("learn.drawing.tattoos") || getPackageName().equals("outfit.planner.ideas.fashion") ||
                        getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("diy.recycled.craft.ideas") || getPackageName().equals("draw.cartoon.characters") ||

                        getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.kidssongs") ||
                        getPackageName().equals("com.ixnonor.travel") || getPackageName().equals("watch.memes.funny.videos") ||
                        getPackageName().equals("book.summaries.read.novel") || getPackageName().equals("draw.anime.girl.ideas") ||
                        getPackageName().equals("car.racing.videos.bike") || getPackageName().equals("learn.draw.princess.step") ||
                        getPackageName().equals("speak.learn.french.apps") || getPackageName().equals("guided.meditation.for.work") ||
                        getPackageName().equals("app.guided.meditation.focus") || getPackageName().equals("com.ixnonor.booksummaries") ||
                        getPackageName().equals("speak.learn.korean.apps") || getPackageName().equals("ketorecipes.vegetarian") ||
                        getPackageName().equals("learn.magic.tricks") || getPackageName().equals("learn.japanese.language.speak") ||
                        getPackageName().equals("salad.recipes.weightloss") || getPackageName().equals("hiit.timers.workouts") ||
                        getPackageName().equals("yoga.weightloss.workout") || getPackageName().equals("funny.animal.videos") ||
                        getPackageName().equals("healthy.recipes.mealplans") || getPackageName().equals("jump.rope.training") ||getPackageName().equals("kitty.funny.cat.videos") ||
                        getPackageName().equals("dance.weightloss.workout") || getPackageName().equals("learn.english.speaking.today") ||
                        getPackageName().equals("tasty.cake.recipe.book") || getPackageName().equals("learn.drums.beginners") ||
                        getPackageName().equals("dance.workouts.cardio.aerobic") || getPackageName().equals("low.carb.weightloss.plan") ||
                        getPackageName().equals("aerobics.workout.weightloss") || getPackageName().equals("manga.anime.toon") ||
                        getPackageName().equals("workout.for.women.female.fitness") || getPackageName().equals("com.ixnonor.crockpotrecipes") ||
                        getPackageName().equals("home.diy.idea") || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") ||
                        getPackageName().equals("learning.guitar.chords") || getPackageName().equals("summaries.self.help.books") ||
                        getPackageName().equals("learn.knitting.Crochet.step") || getPackageName().equals("comics.toon.superheros.daily") ||
                        getPackageName().equals("draw.glow.mandalas") || getPackageName().equals("easy.airfryer.recipes") ||
                        getPackageName().equals("learn.ukulele.beginners") ||


                        getPackageName().equals("com.ixnonor.lifehacks"))) {
            try {
                bottomNav.getMenu().removeItem(R.id.searchFragment2);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // the keto recipes app keeps the articles tab for a few languages
                if (getPackageName().equals("com.ixnonor.ketorecipes") && (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") ||
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es")
                        || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")))
                {
                } else {
                    bottomNav.getMenu().removeItem(R.id.articleRead);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        try {
            // The grouping tab stays only when the cached JSON parses and has a non-empty
            // home.groups array. Example: {"home":{"groups":[]}} removes it, and so does text that
            // does not parse (the catch).
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                bottomNav.getMenu().removeItem(R.id.groupingFragment);
            } else {
                JSONObject jsonObject = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", ""));
                if (jsonObject.has("home")) {
                    JSONObject homeObject = jsonObject.getJSONObject("home");
                    if (homeObject.has("groups")) {
                        if (!(homeObject.getJSONArray("groups").length() > 0)) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        }
                    } else {
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);

                    }
                } else {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);

                }
            }
        } catch (Exception e) {
            bottomNav.getMenu().removeItem(R.id.groupingFragment);

            e.printStackTrace();
        }

        // A course selection coming back here selects the course tab and navigates to it directly.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            navController.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }

        try {
            // Either one-time extra forces the offer check on, even after showIntro was cleared on
            // an earlier start in this process.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
                showIntro = true;
            if (getIntent().getBooleanExtra("fromOneTimeArticle", false))
                showIntro = true;
            // The one-time offer needs showIntro, a connection, "introductoryshow" enabled and no
            // premium. Each qualifying start increments "appOpenedtime" before the check below.
            if (showIntro && isOnline(MainActivity.this) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {

                int val2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
                // With the stored counter at 0, the first qualifying start makes it 1 and the
                // second makes it 2, and both show the offer (< 3). The third makes it 3 and
                // stops. The splash check near the end of onCreate skips the splash when the
                // counter equals 2.
                val2++;
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", val2).apply();
                Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));


                // After a one-time purchase completes, the app restarts with CLEAR_TASK. finish()
                // sits in finally, so this instance closes even if the restart fails.
                OneTimePurchase.CompleteListener completeListener = new OneTimePurchase.CompleteListener() {
                    @Override
                    public void onComplete(Context context) {
                        try {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }

                    }
                };
                // Schedules a daily RTC_WAKEUP alarm starting now that broadcasts to
                // sendNotification. The alarm uses request code 106 and the same intent, so
                // calling it again replaces the earlier alarm instead of adding one.
                PremiumOneTime.OneTimeNotificationListener premiumOneTimeListener = new PremiumOneTime.OneTimeNotificationListener() {
                    @Override
                    public void sendOneTimeNotification() {
                        Log.d("calendartime", "sendOneTimeNotification is inside listener ");

                        Calendar calendar = Calendar.getInstance();
                        Log.d("calendartime", "morning " + calendar.getTimeInMillis() + " , " + calendar.getTime());

                        Intent intent = new Intent(MainActivity.this, sendNotification.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 106, intent, PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                    }
                };

                try {

                    if(getSharedPreferences(getPackageName(),Context.MODE_PRIVATE).getInt("appOpenedtime",0)<3) {

                        // Listeners are registered before PremiumOneTime starts, so that screen
                        // can call back into this activity.
                        new OneTimePurchaseManager().register(getPackageName(), premiumOneTimeListener, MainActivity.this, completeListener);


                        Intent intent = new Intent(this, PremiumOneTime.class);

                        // Forwards whichever one-time extras this launch carried, so the offer
                        // screen knows its entry point.
                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
                            intent.putExtra("fromOneTimeNotifiacation", true);
                        if (getIntent().getBooleanExtra("fromOneTimeArticle", false))
                            intent.putExtra("fromOneTimeArticle", true);

                        intent.putExtra("packageId", "keto.weightloss.diet.plan");
                        startActivity(intent);

                        try {
                            Bundle params = new Bundle();
                            params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("oneTimeNotificationOpened", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Clears the static flag after the check, so later recreations in this process skip
            // the offer unless a one-time extra turns it back on.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false))
                showIntro = false;
        } catch (Exception e) {
            e.printStackTrace();
        }


        String packName = getPackageName();


        try {
            // The push or link URL from the launching intent; it is routed near the end of
            // onCreate, after billing, the helper and ads are set up.
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // From here on, the prefs field is available to the billing callbacks, fetches,
            // SplashTask and onResume; code above this line reads preferences directly.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // enablePendingPurchases is required by the billing library before build(). This
            // activity is the purchases listener, so completed flows arrive in onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(MainActivity.this)
                    .enablePendingPurchases()
                    .setListener(this).build();


            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only a successful setup (code 0) restores purchases and queries the price. A
                    // disconnect is ignored and the connection is not retried.
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            restorePurchases();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            queryPremiumPrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            createNotificationChannels();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tracker comes from the application class and stays null if the cast or the call
        // fails; ApiClient receives it either way.
        analytics.tracker.Tracker tracker = null;
        try {
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            tracker = application.getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Created once per activity instance; later code uses appHelper for URLs, the HTTP
            // client and storage without a null check, relying on the surrounding try blocks.
            if (appHelper == null) {
                appHelper = new ApiClient(this, tracker, analytics);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            appHelper.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // what search (SearchFragment) looks through: the app's video categories, once the
            // home tab has stored them
            String homeCategories = appHelper.storage.getHomeCategoryJson();
            // An empty string means the home categories have not been stored yet, so search keeps
            // whatever items this process already holds.
            if (!homeCategories.equals("")) {
                setSearchItems(new JSONArray(homeCategories));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The course list and groupings are fetched only when online; their cached results
            // shape the tabs on the next start.
            if (isOnline(MainActivity.this)) {
                fetchCourseList();
                fetchGroupings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isOnline(MainActivity.this) && getPackageName().equals("learn.dance.move.step")) {
                fetchAerobicLanguages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Topic subscriptions run once per install, guarded by "subscribed". Example: language
            // "fr" subscribes to "<package>_fr" and stores that name in "subscribedTopic". A later
            // language change does not resubscribe here.
            if (!prefs.getBoolean("subscribed", false)) {


                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                // The older topic named only after the package is dropped in favour of the
                // per-language one.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String topic = "sim_" + simCountry;
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(notificationTopic));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // This direct call runs before startConnection reports back; the call inside
            // onBillingSetupFinished repeats the restore once the client is ready.
            restorePurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ads are set up only if the user is not premium at this point; a purchase later in the
        // session does not remove the existing ad object.
        if (!isPremium) {


            try {
                MobileAds.initialize(MainActivity.this);
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.google_inter_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            // Runs the navigation that waited for the ad, then clears the slot so
                            // a later close does not repeat it.
                            if (pendingAction != null) {
                                final Handler handler = new Handler();
                                handler.postDelayed(pendingAction, 1);
                            }
                            pendingAction = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            // Reloads right after a close, so the next gate can find a loaded ad.
                            loadInterstitialAd();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        try {
            ApiClient.logEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (deepLink != null) {
                // "/articles" is checked before "/article/" and before the host test, so these two
                // paths open for any host. Both pass push=true, which skips the ad gate.
                if (deepLink.contains("/articles")) {
                    openArticle("", true);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticlesOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink != null && deepLink.contains("/article/")) {
                    String id;
                    try {
                        // Takes the text after the first "article/". Example: ".../article/55"
                        // gives "55". Trailing segments stay attached, and a missing part falls
                        // back to "".
                        id = deepLink.split("article/")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = "";
                    }

                    if (id != null && !id.isEmpty()) {
                        openArticle(id, true);
                    } else {
                        openArticle("", true);
                    }

                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationArticleOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (deepLink == null || deepLink.isEmpty() || !deepLink.contains("appdeeplink.example")) {

                } else if (deepLink.contains("/tags")) {
                    try {

                        // The decoded tag is used as the code and name with isFromTags true. A
                        // link with "/tags" but no "/tags/" part throws at [1], which is caught.
                        String decodedVal = URLDecoder.decode(deepLink.split("/tags/")[1]);
                        openVideoItem(decodedVal, decodedVal, true, true);
                        try {
                            Bundle params = new Bundle();
                            params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationTagsOpened", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/category")) {
                    try {
                        // Same as tags, but with isFromTags false.
                        String category = URLDecoder.decode(deepLink.split("/category/")[1]);
                        openVideoItem(category, category, false, true);
                        try {
                            Bundle params = new Bundle();
                            params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationCategoryOpened", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/video")) {
                    try {

                        // Video links open the player directly, with no ad gate.
                        // FavoriteItem.loadFromLink supplies the id, the title and the channel
                        // name.
                        String decodedVal = URLDecoder.decode(deepLink.split("/video/")[1]);

                        FavoriteItem favoriteItemPicked = new FavoriteItem();
                        favoriteItemPicked.loadFromLink(decodedVal);

                        Intent playerIntent = new Intent(MainActivity.this, SecondMainActivity.class);
                        playerIntent.putExtra("playerfragment", true);
                        playerIntent.putExtra("code", favoriteItemPicked.getId());
                        playerIntent.putExtra("title", favoriteItemPicked.getTitle());
                        playerIntent.putExtra("channel", favoriteItemPicked.getChannelName());
                        startActivity(playerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other app link goes to the general router with "push" as its fallback
                    // title.
                    handleDeepLink(deepLink, "push", MainActivity.this);

                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("notificationDeeplinkOpened", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The splash shows only for plain launches: no deep link, not from the one-time
            // notification, and an offer counter other than 2. It runs once per process and only
            // while the home tab is selected.
            if((deepLink==null || deepLink.isEmpty()) && !getIntent().getBooleanExtra("fromOneTimeNotifiacation",false) && getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime",0)!=2)
                    {
                if (!splashShown && bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment) {
                    new SplashTask().execute();
                    splashShown = true;
                }
            } else {
                Log.d("notshowingsplash","true " + getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("appOpenedtime",0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // If a workout was running ("exerciseService"), ExerciseActivity is resumed from the
            // stored list; an empty list starts nothing even when the flag is set.
            if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("exerciseService", false)){
                Intent resumeIntent = new Intent(this, ExerciseActivity.class);

                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("exerciseListVal", "").equals("")) {
                    Log.d("exerciseListVal", "not empty");
                    Log.d("exerciseListVal", "exercise val: " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("exerciseListVal", ""));
                    JSONArray exerciseArray = new JSONArray(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("exerciseListVal", ""));
                    ArrayList<ExerciseItem> exerciseList = new ArrayList<>();

                    int loop = 0;
                    for (int i = 0; i < exerciseArray.length(); i++) {
                        JSONObject dataObject = new JSONObject(exerciseArray.get(i).toString());
                        String title = dataObject.has("title") ? dataObject.getString("title") : "";
                        // Missing fields default to "" or 0 so each item can still be built.
                        long duration = dataObject.has("duration") ? dataObject.getLong("duration") : 0;
                        String videoUrl = dataObject.has("video") ? dataObject.getString("video") : "";
                        String desc = dataObject.has("desc") ? dataObject.getString("desc") : "";
                        // An item without "loop" inherits the previous item's value, and the final
                        // value is also sent as the "loop" extra. Example: [{loop:3},{},{loop:1}]
                        // gives items with 3, 3 and 1 and an extra of 1.
                        loop = dataObject.has("loop") ? dataObject.getInt("loop") : loop;
                        ExerciseItem exerciseItem = new ExerciseItem(title, duration, videoUrl, false, desc, loop, "", 0);
                        exerciseList.add(exerciseItem);
                    }
                    resumeIntent.putExtra("exercises", ExerciseItem.serializer.toJson(exerciseList));
                    resumeIntent.putExtra("totalDuration", getSharedPreferences(getPackageName(), MODE_PRIVATE).getLong("totalDurationExe", 0));
                    resumeIntent.putExtra("loop", loop);
                    resumeIntent.putExtra("imageUrl", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("imageUrlVal", ""));
                    resumeIntent.putExtra("pack_name", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("pack_name_Exe", ""));
                    resumeIntent.putExtra("exerciseStart", false);
                    // CLEAR_TOP with SINGLE_TOP reuses an ExerciseActivity already on the stack
                    // instead of stacking a second one.
                    resumeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(resumeIntent);
                }
            }
        } catch (Exception e) {
            Log.d("exerciseListVal", "error: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Fetches the promotional splash for the home screen and shows it as a dialog
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {

        /**
         * These fields hold the chosen splash's values. They are filled in the Ion callback and
         * read later by the click listeners, after onPostExecute has returned.
         */
        String message = "";
        String actionType = "";
        String actionUrl = "";
        String inAppFragment = "";
        String imageUrl = "";
        String buttonText = "";

        /**
         * Set only when the chosen splash's message is not yet in the seen list.
         */
        Boolean showDialog = false;
        String displayMode;
        String requestUrl;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only the URL is built here; the request itself is sent asynchronously by Ion from
            // onPostExecute.
            try {
                requestUrl = getString(R.string.content_server) + "/splash.php" + appHelper.getUrlParameters(getApplicationContext());
                requestUrl = requestUrl + "&apppage=home";

                // "pass=1" is added on the first launch only, and the flag is cleared at once, so
                // it is not sent again even if this request fails.
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    requestUrl = requestUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // The request has a 60 second timeout and sends a "bolton" header whose value
                // comes from a string resource.
                Ion.with(getApplicationContext()).load(requestUrl).setTimeout(60000).setHeader("bolton", getString(R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception exception, JsonObject result) {
                        try {
                            Log.e("splash_url", "result : " + result);

                            JsonObject splashData = null;
                            try {
                                // Picks the first splash whose message is not in the seen list
                                // "messageSplash", or which has unlimited "true". If there is no
                                // "splashes" array, the catch falls back to a single "splash"
                                // object.
                                JsonArray list = result.getAsJsonArray("splashes");
                                for (int k = 0; k < list.size(); k++) {
                                    String message = null;
                                    try {
                                        message = list.get(k).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String unlimited = null;
                                    try {
                                        unlimited = list.get(k).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception e) {

                                    }
                                    // The seen list is one string such as "empty | Summer sale",
                                    // so the test is a substring match. Example: a new message
                                    // "sale" counts as seen there.
                                    if (!prefs.getString("messageSplash", "empty").contains(message) || (unlimited != null && unlimited.equals("true"))) {
                                        splashData = list.get(k).getAsJsonObject();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                splashData = result.getAsJsonObject("splash");
                            }

                            try {
                                // message, image, button and type are required; if any is missing,
                                // the method returns and no dialog is built.
                                message = splashData.get("message").getAsString();
                                imageUrl = splashData.get("image").getAsString();
                                buttonText = splashData.get("button").getAsString();
                                displayMode = "0";
                                actionType = splashData.get("type").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            try {
                                // Only "url" and "inapp" need an extra field. Types such as
                                // "display" use none, and a missing required field ends the
                                // method.
                                if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                                    if (actionType.toLowerCase().equals("url")) {
                                        actionUrl = splashData.get("url").getAsString();
                                    } else if (actionType.toLowerCase().equals("inapp")) {
                                        inAppFragment = splashData.get("fragment").getAsString();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Rewrites the web host to the app host, so the click handler can pass
                            // the link to handleDeepLink.
                            actionUrl = actionUrl.replace("http://recipes.example/", "appdeeplink.example/");
                            inAppFragment = inAppFragment.replace("http://recipes.example/", "appdeeplink.example/");
                            try {
                                // This check ignores "unlimited", so an unlimited splash whose
                                // message is already in the seen list is picked but not shown.
                                if (!prefs.getString("messageSplash", "empty").contains(message))
                                    showDialog = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (showDialog) {
                                    // The dialog is built now but shown only when the image
                                    // finishes loading; if the image fails, it is never shown.
                                    splashDialog = new Dialog(MainActivity.this);
                                    try {
                                        splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    splashDialog.setCancelable(true);
                                    try {
                                        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    splashDialog.setContentView(R.layout.flash_dialog_new);
                                    ImageView flashButton = splashDialog.findViewById(R.id.flashButton);
                                    ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);
                                    TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                    TextView buttonTextView = splashDialog.findViewById(R.id.buttonText);
                                    ImageView closeDialog = splashDialog.findViewById(R.id.flashClose);
                                    Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                                    textFlash.setTypeface(font);
                                    textFlash.setText(message);
                                    buttonTextView.setText(buttonText);
                                    try {
                                        buttonTextView.setTypeface(getRobotoTypeface(getApplicationContext()));
                                        textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        // Clips the image to its view outline, which gives it the
                                        // shape of its background.
                                        imageFlash.setClipToOutline(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        Log.e("splash_url", "resourse start image: " + imageUrl);
                                        Picasso.get().load(imageUrl).into(imageFlash, new Callback() {
                                            @Override
                                            public void onError(Exception e) {
                                                Log.e("splash_url", "resourse failed");

                                            }

                                            @Override
                                            public void onSuccess() {
                                                try {
                                                    Log.e("splash_url", "resourse ready");
                                                    // By the time the image arrives, the user may have
                                                    // switched tabs or left the screen; the dialog shows
                                                    // only on the home tab of a running activity.
                                                    if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment && !paused)
                                                        splashDialog.show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    ApiClient.logEvent("Splash dialog shown", message, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        });
                                        Log.e("splash_url", "resourse end after image ");


                                        closeDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // Closing does not add the message to the seen list,
                                                    // so the same splash can appear again on a later
                                                    // start.
                                                    splashDialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    ApiClient.logEvent("Splash dialog Cancelled", message, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        View.OnClickListener openListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    // Appends " | message" to the seen list, so only a
                                                    // tapped splash is suppressed next time.
                                                    prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    ApiClient.logEvent("Splash dialog clicked", message, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {


                                                    if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                                                        // "display" only closes the dialog. "url" sends app
                                                        // links to handleDeepLink and opens other links in
                                                        // an outside app. "inapp" rewrites the second scheme
                                                        // to the app host and routes it the same way.
                                                        if (actionType.toLowerCase().equals("display")) {
                                                            try {
                                                                splashDialog.cancel();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else if (actionType.toLowerCase().equals("url")) {
                                                            if (actionUrl != null && actionUrl.contains("appdeeplink.example")) {
                                                                mainActivity().handleDeepLink(actionUrl, "", mainActivity());
                                                            } else if (actionUrl != null && !actionUrl.isEmpty()) {
                                                                try {
                                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                                    i.setData(Uri.parse(actionUrl));
                                                                    startActivity(i);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            splashDialog.cancel();
                                                        } else if (actionType.toLowerCase().equals("inapp")) {
                                                            if (inAppFragment != null && !inAppFragment.isEmpty()) {
                                                                if (inAppFragment.contains("instacam://app"))
                                                                    inAppFragment = inAppFragment.replace("instacam://app", "appdeeplink.example");
                                                                if (inAppFragment.contains("appdeeplink.example"))
                                                                    mainActivity().handleDeepLink(inAppFragment, "", mainActivity());
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                        }
                                                    }


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        };

                                        // The button and the image both run the same action.
                                        flashButton.setOnClickListener(openListener);
                                        imageFlash.setOnClickListener(openListener);
                                    } catch (Exception e) {
                                        Log.e("splash_url", "resourse error: " + e.getMessage());
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                Log.e("splash_url", "resourse error: " + e.getMessage());
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final MainActivity mainActivity() {
            // Returns the outer activity so the anonymous listeners can reach handleDeepLink.
            return MainActivity.this;
        }
    }


    @Override
    protected void onDestroy() {
        try{
            // Releases the helper's storage when the activity is destroyed.
            appHelper.storage.release();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Resets the static span in SlidingCategoryFragment to 1, so the next instance starts
            // from that value.
            SlidingCategoryFragment.defaultSpan = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        try {
            // Read by the splash image callback so that a dialog is not shown while the activity
            // is paused.
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                // Dismissed so the dialog window does not outlive the paused activity; because the
                // close button was not pressed, nothing is marked as seen.
                splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        try {
            // "showPremium" is a one-shot request set outside this class; it is cleared before
            // onboarding opens so it fires once.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openOnBoarding(premiumSku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
        // Runs after super.onResume on each resume, for the current day.
        StreakFragment.countToday(this);

        try {
            // updateManager is non-null only when onCreate ran the update check, so this resumes a
            // stalled immediate update only on such launches.
            if (updateManager != null)
                updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> MainActivity.this.onUpdateDownloaded(appUpdateInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Parses the walking plan JSON and stores its days, name and image in preferences
     */
    public void parseWalkingPlans(String data) {
        // Expects {"plans":{"all":[...]}} with optional "descriptions", "titles" and "images"
        // arrays. Only the first plan is used; number indexes in each day and exercise are
        // replaced with entries from those arrays, and the results are stored in preferences.
        try {

            JSONObject jsonObject = new JSONObject(data);
            JSONArray allPlans = jsonObject.getJSONObject("plans").getJSONArray("all");

            JSONArray desc_array = null;
            JSONArray image_array = null;
            JSONArray titles_array = null;
            if (jsonObject.has("descriptions"))
                desc_array = jsonObject.getJSONArray("descriptions");
            if (jsonObject.has("titles"))
                titles_array = jsonObject.getJSONArray("titles");
            if (jsonObject.has("images"))
                image_array = jsonObject.getJSONArray("images");
            new ArrayList<>();

            JSONObject firstPlan = null;
            JSONArray days = null;
            ArrayList<String> dayList = new ArrayList<String>();
            if (allPlans.length() >= 1) {
                firstPlan = allPlans.getJSONObject(0);

                try {
                    // The plan name is stored on its own, so a missing name does not stop the days
                    // from being parsed.
                    getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("walkingName",firstPlan.getString("name")).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                days = firstPlan.getJSONArray("days");

                for (int dayCount = 0; dayCount < days.length(); dayCount++) {
                    try {
                        // Each day is parsed again from its JSON text into its own object,
                        // changed, and then written back into days.
                        JSONObject day = new JSONObject(days.getString(dayCount));
                        try {
                            // Example: a day with "image":2 and images ["a","b","c"] becomes
                            // "image":"c". An index out of range throws JSONException, which
                            // leaves the number in place.
                            if (image_array != null && image_array.get(day.getInt("image")) != null)
                                day.put("image", image_array.get(day.getInt("image")));
                            else {

                                Log.d("wefawef", "images array is null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray exercises = day.getJSONArray("exercises");

                        for (int i = 0; i < exercises.length(); i++) {
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(exercises.getString(i));
                                try {
                                    // Same lookup for "desc" and "title". A missing key or an
                                    // out-of-range index keeps the original value for that field
                                    // only.
                                    if (desc_array != null)
                                        if (desc_array.get(dataObject.getInt("desc")) != null)
                                            dataObject.put("desc", desc_array.get(dataObject.getInt("desc")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (titles_array != null)
                                        if (titles_array.get(dataObject.getInt("title")) != null)
                                            dataObject.put("title", titles_array.get(dataObject.getInt("title")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The exercises array belongs to day, so writing back here updates
                                // day before day is stored.
                                exercises.put(i, dataObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        days.put(dayCount, day);
                        // The resolved day's JSON text is kept so the list can be stored as one
                        // string.
                        dayList.add(days.getString(dayCount));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // Reads the first day after resolution, so this is the looked-up image value.
                    // An empty days array throws, and no image is stored.
                    getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("walkingImage",days.getJSONObject(0).getString("image")).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // ArrayList.toString joins the object texts with ", " inside brackets, which gives
                // a JSON array string.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("walkingarray", dayList.toString()).apply();

            }
        } catch (Exception e) {
            Log.d("ioexceptionqq", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled walking plan data, stores it and parses it
     */

    public void loadWalkingData() {
        try {
            // Reads the bundled raw resource as UTF-8 in 1024-character chunks. A read error keeps
            // whatever text was read so far.
            InputStream is = getResources().openRawResource(R.raw.walking_data);
            Writer writer = new StringWriter();


            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            String jsonString = writer.toString();
            // Storing the raw text marks the data as loaded for onCreate, even if parsing below
            // fails.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("walkingjsonval", jsonString + "").apply();


            parseWalkingPlans(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Typeface getRobotoTypeface(Context context) {

        // Loads the font from assets on each call; nothing is cached.
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    public void setupNavigation() {
        try {
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);

            // Ties the bottom bar to the nav host's controller. Each menu item id must match a
            // destination id in the graph for a tap to navigate.
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void confirmExit() {
        try {
            // Not cancelable, so the user must pick Exit or Cancel.
            new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)

                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // finishAffinity closes every activity of this task; if it throws,
                                // only this activity is finished.
                                finishAffinity();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Clearing the flag lets the next back press on the home tab start
                                // the exit flow again.
                                exitPending = false;
                                dialog.cancel();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    })
                    .create().show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public boolean showInterstitial() {
        // Returns true only when an ad was actually shown. Otherwise it starts a load for next
        // time and returns false. Premium users always get false.
        if (!isPremium) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    return true;
                } else {
                    loadInterstitialAd();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

    }


}
