/*
 * Tracks page loads on a progress wheel and routes links by scheme. An error in a page's main
 * frame hides the wheel, and when the device is offline it shows one retry dialog that reloads the
 * URL given to the constructor. The noInternetShown flag links the error path to the dialog
 * buttons, so one dialog is open at a time.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pnikosis.materialishprogress.ProgressWheel;

import draw.cartoon.characters.R;
import helpers.ApiClient;

/**
 * The web view client of the app's web pages: the progress wheel turns while a page loads, web
 * links stay in the view, other links (store, mail, app links) open in the app that handles them,
 * and a page that fails to load offline offers to retry it.
 */
public class AppWebViewClient extends WebViewClient {
    private final Activity context;
    private final Activity activity;
    /**
     * The page the retry button reloads, which is not the URL that failed if the view has
     * navigated since.
     */
    private final String url;
    private final WebView webView;
    private final ProgressWheel progressWheel;
    /**
     * True while a no-connection dialog is open; it starts from the caller's value, so passing
     * true suppresses the dialog until a retry.
     */
    private boolean noInternetShown;

    public AppWebViewClient(Activity context, Activity activity, String url, WebView webView,
                            ProgressWheel progressWheel, boolean noInternetShown, ApiClient apiClient) {
        this.context = context;
        this.activity = activity;
        this.url = url;
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.noInternetShown = noInternetShown;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri link = request.getUrl();
        // Only http and https stay in the WebView; mailto, market, intent and other schemes go to
        // whichever app handles ACTION_VIEW.
        if ("http".equals(link.getScheme()) || "https".equals(link.getScheme())) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors in images, scripts or frames inside the page are ignored, so they neither hide
        // the wheel nor raise the dialog.
        if (!request.isForMainFrame()) {
            return;
        }
        progressWheel.setVisibility(View.GONE);
        // While online, or with a dialog already open, the error only hides the wheel; the dialog
        // appears just when the device is not connected.
        if (noInternetShown || ApiClient.isConnected(context, true)) {
            return;
        }
        noInternetShown = true;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_connection)
                .setMessage(R.string.no_internet)
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    // The flag is cleared before the reload, so if the retry fails offline again a
                    // new dialog appears.
                    noInternetShown = false;
                    webView.loadUrl(url);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> activity.onBackPressed())
                .show();
    }
}
