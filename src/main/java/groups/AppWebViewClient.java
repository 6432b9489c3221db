package groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of another app's page (OtherAppsActivity): the bundled page itself loads in the
 * WebView and shows the app; a link on it opens that app when it is installed, else the app's
 * store page.
 */
public class AppWebViewClient extends WebViewClient {
    private final Activity activity;
    private final String appName;

    public AppWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    /** Once the page has loaded, it names the app and shows its link. */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript("showApp()", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // file: URLs are the bundled page; returning false lets the WebView load it.
        if (url.startsWith("file:")) {
            return false;
        }
        // appName is used as a package name: launch the app when installed, else its store page.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
        }
        // Starting the intent can fail, e.g. with no app to handle market: links; the link is then
        // just ignored.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true keeps the WebView from loading the link itself.
        return true;
    }
}
