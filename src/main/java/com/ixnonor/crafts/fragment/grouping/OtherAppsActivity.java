/*
 * Opens a bundled asset page in a web view for the app named by the launching intent's "appName"
 * extra, or a blocking no-connection dialog when no network is connected. onCreate sets up
 * preferences, an ApiClient and the web view, then loadOrShowError either calls loadWebView or
 * shows the dialog, whose retry repeats the check and whose cancel finishes the activity.
 * loadWebView appends URL parameters, the app name and a dark-mode flag to the url field before
 * loading.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

import groups.AppWebViewClient;

import helpers.ApiClient;

public class OtherAppsActivity extends AppCompatActivity {

    WebView webView;
    ApiClient apiClient;
    /**
     * Parameters are appended to this field itself, so each loadWebView call lengthens it; the
     * flow here calls it once, either directly or from a successful retry.
     */
    String url = "file:///android_asset/onboarding/newhome.html";

    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);

        try {
            // If construction throws, apiClient stays null and loadWebView fails at
            // getUrlParameters, which its catch prints, leaving the page blank.
            apiClient = new ApiClient(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = findViewById(R.id.newHome_webView);

        loadOrShowError(this);
    }

    /**
     * True only for an active, connected network; also true when the lookup throws, so the load is
     * tried anyway.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadOrShowError(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebView();
            } else {
                AlertDialog alertDialog = createErrorDialog(context);
                // A null dialog from a failed build makes show() throw, which the catch below
                // absorbs.
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog createErrorDialog(final Context context) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    loadWebView();
                                } else {
                                    // Each failed retry shows a new dialog, so the user stays here
                                    // until connected or until choosing cancel.
                                    createErrorDialog(context).show();
                                }
                            } catch (Exception retryException) {
                                retryException.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return alertDialog;
    }

    public void loadWebView() {
        try {
            String appName = getIntent().getStringExtra("appName");
            AppWebViewClient activityWebViewClient = new AppWebViewClient(this, this, prefs, appName);

            // For appName "Paint" the URL becomes the page path, then the client's URL parameters,
            // then "&appname=Paint".
            url = url + apiClient.getUrlParameters(this);
            url = url + "&appname=" + appName;

            try {
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                // Only UI_MODE_NIGHT_YES appends "&dark"; other modes leave the URL unchanged.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url = url + "&dark";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("fafewa", url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);

            // Settings are applied first so the initial load runs with JavaScript, DOM storage and
            // the cache-first mode.
            webView.loadUrl(url);
            webView.setWebViewClient(activityWebViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
