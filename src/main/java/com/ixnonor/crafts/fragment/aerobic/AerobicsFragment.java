/*
 * Shows the aerobics home page, a local HTML asset in a WebView, once a network connection is
 * found, and fetches a category list whose random pick it stores in shared preferences.
 * onViewCreated colours the status bar and calls checkConnectionAndLoad. That runs loadWebContent,
 * or shows a retry dialog that repeats the check. loadWebContent builds the page URL from
 * ApiClient parameters, an app name and a dark-mode flag. It then sets up the WebView, starts the
 * category request and logs an analytics event.
 */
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import helpers.ApiClient;
import draw.cartoon.characters.R;
import webview.HomeWebViewClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AerobicsFragment extends Fragment {

    WebView webView;
    /**
     * The page without its query; loadWebContent adds the parameters to a copy on each load.
     */
    String homeUrl="file:///android_asset/onboarding/newhome.html";
    HomeWebViewClient webViewClient;
    ApiClient appDataHelper;
    /**
     * Assigned in loadWebContent; the category callback opens its own handle to the same
     * package-named file.
     */
    SharedPreferences prefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aerobic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getActivity().getWindow();
        // The status bar colour only takes effect while the window draws system bar backgrounds,
        // so this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Set the color for the status bar
        window.setStatusBarColor(Color.BLUE);

        // Loading waits until the view exists, because loadWebContent finds the WebView inside it.
        checkConnectionAndLoad(getContext(), view);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    private void loadWebContent(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try{
                // The cast throws when the host is not MainActivity, for example AerobicActivity,
                // and the catch then builds a fresh ApiClient, as it does for a null appHelper.
                appDataHelper = ((MainActivity)getActivity()).appHelper;
                if (appDataHelper == null) {
                    appDataHelper = new ApiClient(getActivity(),null,null);
                }
            }catch(Exception e){
                appDataHelper = new ApiClient(getActivity(),null,null);
            }
            // The parameters begin the query string, since later parameters are joined with "&".
            String pageUrl = homeUrl + appDataHelper.getUrlParameters(getActivity());
            // If the parameters were "?lang=en", the URL would end
            // newhome.html?lang=en&appname=aerobics.workout.weightloss.
            pageUrl = pageUrl+"&appname="+"aerobics.workout.weightloss";
            try{
                // Only the night bits of uiMode are kept. Only UI_MODE_NIGHT_YES adds the bare
                // "&dark" flag, so day mode and an undefined mode load the light page.
                int nightModeFlags = getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {

                    case Configuration.UI_MODE_NIGHT_YES:
                        pageUrl = pageUrl +"&dark";
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // The package-named preferences file, the same one the category callback writes to.
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();
            try {
                // Both settings are applied before loadUrl, so the first load already runs with
                // script and DOM storage.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                // MainActivity.enabled acts as a one-shot switch. The first load after it is set
                // uses the normal cache policy and clears it. Later loads use cached content and
                // go to the network only when the cache has no copy. A host other than
                // MainActivity lands in the catch and gets the cache-first mode.
                if(((MainActivity)getActivity()).enabled){
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)getActivity()).enabled = false;
                }else{
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }catch (Exception e){
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            Log.d("newhomeopen", "url: "+pageUrl);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(pageUrl);
            webView.setWebViewClient(webViewClient);
            // The category request URL joins the content_server resource, this app's name, the
            // static ApiClient.versionCode and the ApiClient app parameters.
            String url = getString(R.string.content_server) + "/videos_api/cdn/aerobics.workout.weightloss?versionCode=" + ApiClient.versionCode + appDataHelper.getAppParameters(getActivity());
            // The request is asynchronous, so this call returns before any category is stored.
            fetchRandomCategory(url);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even when the loading above failed, so the open event is logged on each call,
            // retries included. The language comes from languageset and defaults to en.
            SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String language = preferences.getString("languageset", "en");

            Bundle bundle = new Bundle();
            bundle.putString("language", language);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void fetchRandomCategory(String url){
        try {

            // A failure is ignored, so any category stored earlier stays in place.
            appDataHelper.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] err, Throwable t) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try{
                        // If the fragment has left its activity by now, getActivity() returns null
                        // and the outer catch drops the response without storing anything.
                        SharedPreferences prefs = AerobicsFragment.this.getActivity()
                                .getSharedPreferences(AerobicsFragment.this.getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String result = new String(responseBody);
                        // The body must be a JSON array of objects; anything else goes to the
                        // outer catch.
                        JSONArray arr = new JSONArray(result);

                        try{
                            int length = arr.length(); // get length of array
                            Random random = new Random();
                            // With 3 entries, nextInt(3) picks 0, 1 or 2. An empty array makes
                            // nextInt(0) throw, and the fallback at index 0 throws too, so the
                            // outer catch runs and nothing is stored.
                            int randomIndex = random.nextInt(length); // get random index
                            JSONObject entry = arr.getJSONObject(randomIndex); // get object at random index
                            String category = entry.getString("category");
                            prefs.edit().putString("randomAerobicCategory",category).apply();
                        } catch (Exception e) {
                            // Also reached when the random entry is not an object or lacks a
                            // category field; the first entry's category is stored instead.
                            JSONObject entry = arr.getJSONObject(0);
                            String category = entry.getString("category");
                            prefs.edit().putString("randomAerobicCategory",category).apply();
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
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Counts as connected only when an active network exists and reports itself connected.
            // If the check itself throws, true is returned so loading is still attempted.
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
                // If building the dialog failed it is null; show() then throws, and the catch only
                // logs it.
                createNoConnectionDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog createNoConnectionDialog(Context context, View view) {
        AlertDialog alert = null;
        try {
            // Not cancelable, so the dialog stays open until retry or cancel is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry repeats the check, and each further failure opens a new
                                // dialog, so the user can keep retrying.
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
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
