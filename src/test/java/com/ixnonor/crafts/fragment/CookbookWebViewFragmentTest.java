/*
 * Opens SecondMainActivity on its "webview" fragment with an args bundle of url, title and params.
 * Robolectric's ShadowWebView then shows which URL the page loaded, and whether back presses step
 * through the page's history or close the activity.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class CookbookWebViewFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every page built here gets the title "Soup Recipes"; only the url and the params flag vary.
     */
    private SecondMainActivity page(String url, boolean params) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", "Soup Recipes");
        args.putBoolean("params", params);
        return Robolectric.buildActivity(SecondMainActivity.class, new Intent(app, SecondMainActivity.class)
                .putExtra("fragment", "webview").putExtra("args", args)).setup().get();
    }

    @Test
    public void aDeepLinkedPageLoadsWithTheAppsParametersAndItsTitle() {
        SecondMainActivity host = page("http://localhost:8089/page", true);
        String loaded = shadowOf((WebView) host.findViewById(R.id.webView_main)).getLastLoadedUrl();
        // With params on, the loaded URL is the given URL, then the API client's parameters, then
        // "&nameinapp=" and the title form-encoded, so its space becomes a plus.
        assertEquals("http://localhost:8089/page" + host.apiClient.getUrlParameters(host) + "&nameinapp=Soup+Recipes", loaded);
        assertEquals("Soup Recipes", host.getTitle().toString());

        // With params off, the URL loads unchanged, its query included.
        host = page("http://localhost:8089/page?id=3", false);
        assertEquals("http://localhost:8089/page?id=3",
                shadowOf((WebView) host.findViewById(R.id.webView_main)).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughThePagesHistoryOnlyWhenTheLinkAsksThenCloses() {
        // The "backstack=true" query makes back call goBack while the web view can go back,
        // keeping the activity open; once it cannot, back finishes the activity.
        SecondMainActivity host = page("http://localhost:8089/page?backstack=true", false);
        ShadowWebView web = shadowOf((WebView) host.findViewById(R.id.webView_main));
        web.setCanGoBack(true);
        host.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(host.isFinishing());
        web.setCanGoBack(false);
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());

        // Without that query, back finishes at once even though the web view could go back.
        host = page("http://localhost:8089/page", false);
        web = shadowOf((WebView) host.findViewById(R.id.webView_main));
        web.setCanGoBack(true);
        host.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, web.getGoBackInvocations());
        assertTrue(host.isFinishing());
    }
}
