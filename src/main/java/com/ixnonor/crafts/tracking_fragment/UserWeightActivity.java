/*
 * Hosts a WebView that loads a bundled weight page from the app's assets in one of two modes,
 * chosen by the showPlanData extra. onCreate builds both URLs from the parameters supplied by
 * ApiClient and passes the chosen one to loadPageOrShowDialog. That method checks connectivity
 * first. Without a connection it shows a dialog that cannot be dismissed by backing out: its retry
 * button repeats the check, and its cancel button finishes the activity.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import draw.cartoon.characters.R;

import sa.OnboardingWebClient;

import helpers.ApiClient;

public class UserWeightActivity extends AppCompatActivity {

    WebView webView;
    ApiClient urlParamsProvider;

    boolean showPlanData;
    /**
     * Retry checks again and, if still offline, builds and shows a fresh dialog, so the user loops
     * until online or cancels. Returns null if building the dialog fails.
     */
    private AlertDialog showNoConnectionDialog(Context context, String url, WebView webView) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet ))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if ( isNetworkAvailable(context))

                                    webView.loadUrl(url);
                                else {
                                    showNoConnectionDialog(context, url ,webView).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cast needs an Activity context; both callers here pass this
                            // activity.
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Reports a connection only when an active network exists and is connected; any exception,
     * such as a missing service, yields true so that loading is still tried.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isAvailable =  networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return  true;
        }

        return  isAvailable;
    }
    public void loadPageOrShowDialog(WebView webView, String url, Context context) {

        try {
            if(isNetworkAvailable(context))

                webView.loadUrl(url);
            else {
                showNoConnectionDialog(context, url ,webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_weight);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        urlParamsProvider = new ApiClient(UserWeightActivity.this, null, null);
        webView = findViewById(R.id.weightWebview);

        showPlanData = getIntent().getBooleanExtra("showPlanData", false);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled so that the page's scripts and web storage work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        OnboardingWebClient onboardingWebClient =  new OnboardingWebClient(this, UserWeightActivity.this, prefs, "");

        webView.setWebViewClient(onboardingWebClient);


        // Onboarding mode: the query string comes from getAppParameters, followed by a fixed app
        // name and pageType=onboarding.
        String onboardUrl = "file:///android_asset/onboarding/weight.html?" + urlParamsProvider.getAppParameters(UserWeightActivity.this) + "&appname=keto.weightloss.diet.plan";
        onboardUrl += "&pageType=onboarding";


        // Change mode uses the same base with pageType=change, appends the stored prefsPlan value
        // as is when it is not empty, and ends with the #change fragment, which must come after
        // the query.
        String url = "file:///android_asset/onboarding/weight.html?" + urlParamsProvider.getAppParameters(UserWeightActivity.this) + "&appname=keto.weightloss.diet.plan";
         url += "&pageType=change";

        if (!prefs.getString("prefsPlan", "").equals("")) {
            url += "&prefs=";
            url += prefs.getString("prefsPlan", "");
        }


        url += "#change";

        Log.d("weightWebview" , url +"");

        // The extra defaults to false, so a launch without it loads the onboarding page.
        if(showPlanData)
        {
            loadPageOrShowDialog(webView, url, UserWeightActivity.this);
        }


        else
        {
            loadPageOrShowDialog(webView, onboardUrl, UserWeightActivity.this);
        }

    }
}
