package sa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web client of the bundled onboarding pages (onboarding/weight.html). The page saves the
 * user's plan by opening "onboarding://save?plan=<JSON {weight, tweight, ...}>": the client stores
 * it in the pref prefsPlan, lets the home tab take the weight and goal afresh from it, and closes
 * the page.
 */
public class OnboardingWebClient extends WebViewClient {
    private final Activity activity;
    private final SharedPreferences prefs;

    public OnboardingWebClient(Context context, Activity activity, SharedPreferences prefs, String source) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Links of any other scheme load in the page as usual.
        if (!"onboarding".equals(uri.getScheme())) {
            return false;
        }
        if ("save".equals(uri.getHost())) {
            try {
                // With no plan parameter, getQueryParameter gives null and the constructor throws.
                // A bad or missing plan leaves the page open and the prefs unchanged.
                JSONObject plan = new JSONObject(uri.getQueryParameter("plan"));
                // Removing userWeightVal makes the home tab read the weight afresh from the new
                // plan.
                prefs.edit().putString("prefsPlan", plan.toString()).remove("userWeightVal").apply();
                activity.finish();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
