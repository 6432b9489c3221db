/*
 * Shows a page bundled in the app's assets in a web view, or a blocking no-connection dialog when
 * no network is connected. onViewCreated passes the inflated view to loadOrShowError, which checks
 * connectivity and either calls loadWebView or builds the dialog. The dialog's retry button
 * repeats that check and its cancel button sends the host activity back. loadWebView resolves an
 * ApiClient, builds the page URL from homeUrl, the app parameters and a dark-mode flag, configures
 * the web view, then logs an analytics event with the saved language.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import web.CommunityWebViewClient;

import helpers.ApiClient;

public class CommunityFragment extends Fragment {
    WebView webView;
    CommunityWebViewClient webViewClient;

    ApiClient apiClient;
    /**
     * Ends with "?" so the parameters from getAppParameters can be appended straight on; each load
     * appends them to a copy.
     */
    String homeUrl = "file:///android_asset/onboarding/home.html?";
    SharedPreferences prefs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_community, container, false);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same root view is captured by the dialog callbacks, so a later retry can still find
        // the web view inside it.
        loadOrShowError(getContext(), view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports a connection only when an active network exists and is connected; if the lookup
     * throws, it returns true so the load is attempted rather than blocked.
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

    /**
     * Any exception, including a null dialog from createErrorDialog making show() throw, is
     * printed and swallowed, leaving the screen without a page.
     */
    public void loadOrShowError(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                loadWebView(view);
            } else {
                AlertDialog alertDialog = createErrorDialog(context, view);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside or pressing back, so the user must pick
     * retry or cancel. Returns null if building fails, for example when getString runs while the
     * fragment is not attached.
     */
    private AlertDialog createErrorDialog(final Context context, View view) {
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
                                    loadWebView(view);
                                } else {
                                    // A failed retry builds and shows a fresh dialog, since the
                                    // pressed one has already closed, so the user can retry any
                                    // number of times.
                                    createErrorDialog(context, view).show();
                                }
                            } catch (Exception retryException) {
                                retryException.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                try {
                                    // Leaves the screen as the back button would; if the fragment
                                    // is detached, getActivity() is null and the exception is
                                    // caught here.
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception cancelException) {
                                cancelException.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return alertDialog;
    }

    private void loadWebView(View view) {
        try {
            webView = view.findViewById(R.id.community_webView);

            try {
                // appHelper is used only when the host is a MainActivity; under CommunityActivity,
                // which is not one, the cast throws and a new ApiClient is built instead.
                apiClient = ((MainActivity) getActivity()).appHelper;
                if (apiClient == null) {
                    apiClient = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
            String url = homeUrl + apiClient.getAppParameters(getActivity());
            try {
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                // Only UI_MODE_NIGHT_YES changes the URL, adding "&android&dark"; day mode and an
                // undefined mode leave it as built above.
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url = url + "&android&dark";
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            prefs = getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new CommunityWebViewClient(getActivity(), getActivity(), prefs);

            WebSettings webSettings = webView.getSettings();

            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                // Serves cached resources whenever present, even if stale, and goes to the network
                // only on a cache miss.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("communityurl", "url: "+ url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs in its own try block, so the event is logged even when the web view setup above
        // failed; the language comes from the "languageset" preference, defaulting to "en".
        try {
            Bundle params = new Bundle();
            SharedPreferences settings =
                    getActivity().getSharedPreferences(
                            getActivity().getPackageName(), Context.MODE_PRIVATE);
            String languageSet = settings.getString("languageset", "en");
            params.putString("language", languageSet);
            FirebaseAnalytics.getInstance(getActivity())
                    .logEvent("communityfragmentopened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
