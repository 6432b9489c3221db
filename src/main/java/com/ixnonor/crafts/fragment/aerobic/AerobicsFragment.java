package com.ixnonor.crafts.fragment.aerobic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import bb.e_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import api.ApiClient;
import draw.cartoon.characters.R;
import f9.c_2;
import webview.HomeWebViewClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the aerobics home page from a bundled HTML asset in a WebView and saves a random category
 * from the remote list.
 */
public class AerobicsFragment extends Fragment {

    WebView webView;
    /**
     * homeUrl is a field that loadWebContent appends to in place. Each Retry that reloads adds the
     * query parameters again, so they pile up on the same URL.
     */
    String homeUrl="file:///android_asset/onboarding/newhome.html";
    HomeWebViewClient webViewClient;
    ApiClient appDataHelper;
    SharedPreferences prefs = null;

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
    }

    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aerobic, container, false);
    }

    @Override
    public void R0(View view, Bundle savedInstanceState) {
        super.R0(view, savedInstanceState);

        Window window = l().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Set the color for the status bar
        window.setStatusBarColor(Color.BLUE);

        // Loads only with a network connection; otherwise a blocking retry dialog is shown
        // instead.
        checkConnectionAndLoad(s(), view);

    }

    @Override
    public void N0() {
        super.N0();

    }
    private void loadWebContent(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try{
                appDataHelper = ((MainActivity)l()).appHelper;
                if (appDataHelper == null) {
                    appDataHelper = new ApiClient(l(),null,null);
                }
            }catch(Exception e){
                appDataHelper = new ApiClient(l(),null,null);
            }
            // getUrlParams is assumed to begin the query string, since later parameters are joined
            // with "&".
            homeUrl = homeUrl + appDataHelper.getUrlParams(l());
            homeUrl = homeUrl+"&appname="+"aerobics.workout.weightloss";
            try{
                // Only the night-yes mode adds "&dark"; night-no and undefined leave the URL as
                // is.
                int nightModeFlags = N().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {

                    case Configuration.UI_MODE_NIGHT_YES:
                        homeUrl = homeUrl +"&dark";
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            prefs = s().getSharedPreferences(s().getPackageName(), 0);
            webViewClient = new HomeWebViewClient(l(), l(), prefs);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAppCacheEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                // Only the first load after the activity sets enabled uses the default cache mode.
                // The flag is then cleared, so later loads prefer cached content over the network.
                if(((MainActivity)l()).enabled){
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)l()).enabled = false;
                }else{
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }catch (Exception e){
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopen", "url: "+homeUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            // The client is set after loadUrl is called.
            webView.setWebViewClient(webViewClient);
            String url = "https://content-server.example/videos_api/cdn/aerobics.workout.weightloss?versionCode=" + ApiClient.versionCode + appDataHelper.getExtraUrlParams(l());
            fetchRandomCategory(url);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The chosen language, "en" by default, is reported in the analytics event even when
            // the page load above failed.
            SharedPreferences preferences = l().getSharedPreferences(l().getPackageName(), Context.MODE_PRIVATE);
            String language = preferences.getString("languageset", "en");

            Bundle bundle = new Bundle();
            bundle.putString("language", language);
            FirebaseAnalytics.getInstance(l()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the category list and stores one entry's "category" as randomAerobicCategory.
     * Failures are ignored and the previously stored value stays.
     */
    void fetchRandomCategory(String url){
        try {

            appDataHelper.getHttpClient().e(s(), url, new c_2() {
                @Override
                public void s(int statusCode, e_2[] headers, byte[] err, Throwable t) {

                }

                @Override
                public void x(int i, e_2[] headers, byte[] res) {
                    try{
                        SharedPreferences prefs = AerobicsFragment.this.l()
                                .getSharedPreferences(AerobicsFragment.this.l().getPackageName(), 0);
                        String result = new String(res);
                        JSONArray arr = new JSONArray(result);

                        try{
                            int length = arr.length(); // get length of array
                            Random random = new Random();
                            // Throws for an empty array because nextInt needs a positive bound.
                            // The fallback below then fails too, and nothing is saved.
                            int randomIndex = random.nextInt(length); // get random index
                            JSONObject obj = arr.getJSONObject(randomIndex); // get object at random index
                            String c = obj.getString("category");
                            prefs.edit().putString("randomAerobicCategory",c).apply();
                        } catch (Exception e) {
                            // Fallback to the first entry when the random pick fails, for example
                            // when the chosen object has no "category".
                            JSONObject obj = arr.getJSONObject(0);
                            String c = obj.getString("category");
                            prefs.edit().putString("randomAerobicCategory",c).apply();
                            e.printStackTrace();
                        }




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns true when the check itself throws, so an error leads to an attempted load rather
     * than the offline dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    public void checkConnectionAndLoad(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebContent(view);
            } else {
                createNoConnectionDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry either loads or opens a new dialog, repeating until a connection exists. Cancel closes
     * the host activity. The dialog cannot be dismissed otherwise, and null is returned if
     * building it fails.
     */
    private AlertDialog createNoConnectionDialog(Context context, View view) {
        AlertDialog alert = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(T(R.string.no_connection))
                    .setMessage(T(R.string.no_internet))
                    .setPositiveButton(T(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    loadWebContent(view);
                                } else {
                                    createNoConnectionDialog(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(T(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
            alert = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alert;
    }
}
