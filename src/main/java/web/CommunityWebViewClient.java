package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.SecondMainActivity;

import helpers.UrlPatterns;

/**
 * The web client of the bundled community page (onboarding/home.html): the page itself loads in
 * the WebView; an article link (appdeeplink.example/article/<id>/, or .../articles for the list)
 * opens in the app's article screen, and any other link in the browser.
 */
public class CommunityWebViewClient extends WebViewClient {
    private final Activity activity;

    public CommunityWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Local files load in the WebView. Every other URL is handled here and never loads in it.
        if (url.startsWith("file:")) {
            return false;
        }
        // split gives more than one part only when the URL matches articlePattern; the part after
        // the match starts with the id.
        String[] article = UrlPatterns.articlePattern.split(url);
        try {
            if (article.length > 1 || url.contains("appdeeplink.example/articles")) {
                activity.startActivity(new Intent(activity, SecondMainActivity.class).putExtra("articlefragment", true)
                        .putExtra("id", article.length > 1 ? article[1].split("/")[0] : "").putExtra("push", false));
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
