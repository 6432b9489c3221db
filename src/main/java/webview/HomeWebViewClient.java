package webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.json.JSONObject;

import java.net.URLDecoder;

import helpers.UrlPatterns;

/**
 * The web client of the bundled home page (onboarding/newhome.html). Once the page has loaded it
 * hands the page the stored workout category (pref randomAerobicCategory); a category link that
 * the page opens (appdeeplink.example/category/<name>/) opens that category's videos.
 */
public class HomeWebViewClient extends WebViewClient {
    private final Activity activity;
    private final SharedPreferences prefs;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // JSONObject.quote turns the stored category into a valid JavaScript string literal,
        // escaping quotes and backslashes. Without the pref, showCategory gets "".
        view.evaluateJavascript("showCategory(" + JSONObject.quote(prefs.getString("randomAerobicCategory", "")) + ")", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links that do not match the category pattern load in the WebView as usual.
        String[] parts = UrlPatterns.categoryPattern.split(url);
        if (parts.length < 2) {
            return false;
        }
        try {
            // The name is the URL-decoded segment up to the next slash: .../category/Happy%20sun/
            // gives "Happy sun".
            String category = URLDecoder.decode(parts[1].split("/")[0], "UTF-8");
            Intent intent = new Intent(activity, SecondMainActivity.class);
            // These are the same extras as SearchAdapter's rows, so both open a category's videos
            // alike.
            intent.putExtra("videofragment", true);
            intent.putExtra("code", category);
            intent.putExtra("name", category);
            intent.putExtra("sliding", "true");
            intent.putExtra("tag", false);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
