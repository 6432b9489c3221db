/*
 * Hosts a WebView that loads a URL taken from the fragment arguments, first adding app-specific
 * query parameters, and shows a retry dialog when the device is offline. onViewCreated builds the
 * final URL, configures the view and hands it to AppWebViewClient together with the progress wheel
 * and ApiClient. The url, title, videoMode, tabbed and backStackEnabled fields set there are read
 * later by the back handler, the dialog buttons and onResume. A back press first moves through the
 * page history (only when the URL asked for it), then through the host's navigation back stack,
 * and otherwise finishes the activity. Most steps sit in their own try/catch that only prints the
 * stack trace, so a failing step is skipped and the steps after it still run.
 */
package com.ixnonor.crafts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

import draw.cartoon.characters.R;
import helpers.ApiClient;
import util.AppWebViewClient;

public class CookbookWebViewFragment extends Fragment {
    WebView webView;
    ProgressWheel progressWheel;

    String url;

    String title;
    /**
     * Set to true only when the final URL contains "backstack=true"; while false, tryWebViewGoBack
     * never steps through the page history.
     */
    public boolean backStackEnabled = false;
    /**
     * While false, an offline device gets the no-internet dialog both on first load and when the
     * retry button is pressed.
     */
    boolean noInternetShown = false;

    ApiClient linkHelper;

    /**
     * Boxed with a default of false; replaced only when the arguments contain the matching key, so
     * a missing key keeps false rather than throwing.
     */
    Boolean videoMode = false;
    /**
     * When true and the device is offline, onViewCreated returns without showing the dialog and
     * without loading the page.
     */
    Boolean tabbed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Enabled from the start, so while it is registered it takes every back press away
            // from the activity's default handling.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        handleBackPress();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                // Registered with this fragment as lifecycle owner, so the callback is active only
                // while the fragment is started and is removed when it is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs for every back press this fragment intercepts, and also for the activity back presses
     * that the dialog's cancel button and the setup failure path trigger.
     */
    private void handleBackPress() {
        try {
            Log.e("webviewbackpress" , "backpress start");
            // tryWebViewGoBack returns false when it has just gone back inside the page, so that
            // press is fully used up there.
            if (!tryWebViewGoBack()) {

                return;

            }
            Log.e("webviewbackpress" , "backpress 1");
            try {
                NavHostFragment navHostFragment = (NavHostFragment) getActivity().
                        getSupportFragmentManager().
                        findFragmentById(R.id.main_content_fragment2);


                // Speech is stopped before leaving the page; the inner catch keeps a failure here
                // (for example a host that is not SecondMainActivity) from blocking the navigation
                // below.
                try {
                    ((SecondMainActivity) getActivity()).textToSpeech.stop();
                 }catch (Exception e) {
                    e.printStackTrace();
                }

                // Pops the navigation stack only when the nav host has entries; with none left
                // there is nowhere to return to, so the activity finishes. A missing nav host
                // fails the cast or the call and also ends in finish.
                if (navHostFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    ((SecondMainActivity) getActivity()).navController.popBackStack();
                    return;
                }
                getActivity().finish();

                return;

            }catch (Exception e ) {
                e.printStackTrace();

                getActivity().finish();

                return;
            }

        }catch (Exception e) {
            Log.e("webviewbackpress" , "error is : " + e.getMessage());

            e.printStackTrace();
        }

    }


    /**
     * Turns on DOM storage, file access and content access and keeps the default cache mode; any
     * failure is swallowed silently, leaving the remaining settings unapplied.
     */
    private  void configureWebView(WebView view) {
        try {

            view.getSettings().setDomStorageEnabled(true);
            view.getSettings().setAllowFileAccess(true);
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            view.getSettings().setAllowContentAccess(true);
        }catch (Exception e) {}
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.webview_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            (((SecondMainActivity) getActivity())).onWebViewCreated();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getActivity() instanceof SecondMainActivity) {
                // Shares the host activity's ApiClient when there is one; otherwise, and when
                // reading it fails, a fresh client with null arguments is built instead.
                linkHelper = ((SecondMainActivity) getActivity()).apiClient;
            }else {
                linkHelper = new ApiClient(getActivity() , null , null);
            }
        } catch (Exception e) {
            linkHelper = new ApiClient(getActivity() , null , null);
        }

        try {
            // Without arguments url stays null, and the string checks below then fail inside their
            // own catch blocks.
            url = getArguments().getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            getArguments().getBoolean("cookingmode");
        }catch (Exception e) {
            e.printStackTrace();

        }

        try {
            // Parameters are skipped when the flag is false or the package name contains
            // "thaiRecipesNew"; otherwise one of two ApiClient methods supplies them, chosen by
            // whether the URL already has a "?".
            boolean shouldAddParams = getArguments().getBoolean("params");

            if (getContext().getPackageName().contains("thaiRecipesNew") || !shouldAddParams) {

            }else {
                // the query parameters are appended differently depending on whether the url already has a query
                if (url.contains("?")) {
                    url += linkHelper.getAppParameters(getActivity());

                }else {
                    url += linkHelper.getUrlParameters(getActivity());

                }

            }

            try {
                // Each marker is checked on its own, so a URL with several markers gets several
                // appname parameters. Example: a URL containing "fromVideoPlan" with no saved
                // currentAppName ends in "&appname=" with an empty value, while "fromLessonModule"
                // adds nothing when no course id is saved.
                if (url.contains("&aerobicdanceforlearn")) {
                    url += "&appname=" + "aerobics.workout.weightloss";
                }

                if (url.contains("fromVideoPlan")) {
                    url += "&appname=" + getActivity().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getString("currentAppName" , "");
                }

                if (url.contains("fromLessonModule")) {
                    String courseId = getActivity().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getString("currentCourseId" , "");

                    if (!courseId.equals("")) {
                        url += "&appname=" + courseId;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("afewfawaw" , "url_passed: " + url);
        }catch (Exception e) {
            e.printStackTrace();
        }

        webView = view.findViewById(R.id.webView_main);

        try {
            // HOUR_OF_DAY runs 0 to 23, so hours 19 to 23 and 0 to 5 count as night: 18 and 6 keep
            // the layout's background, while 5 and 19 switch to night_webview_bg.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // darker background during the night
            if (hour >= 19 || hour < 6) {
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        progressWheel = view.findViewById(R.id.progress_wheel);
        try {
            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // JavaScript has to be on for the page functions called by the notify and stop methods
            // below to run.
            webView.getSettings().setJavaScriptEnabled(true);
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Returning true marks each console message as handled, so the page's console
                    // output is not passed on to the default handling.
                    return true;
                }
            };

            webView.setWebChromeClient(webChromeClient);
            configureWebView(webView);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The title falls back to the app name; onResume shows it as the activity title, and
            // it is encoded into the nameinapp parameter below.
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            }else {
                title = getString(R.string.app_name);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getArguments().containsKey("video")) {
                videoMode = getArguments().getBoolean("video");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getArguments().containsKey("tabbed")) {
                tabbed = getArguments().getBoolean("tabbed");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        try {

            try {
                if (url.contains("saveinstance=true")) {
                    //do Nothing
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (url.contains("hidetoolbar=true")) {
                    //do Nothing
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The check looks at the whole URL, so the marker also counts when it arrives
                // through the parameters appended above.
                if (url.contains("backstack=true")) {
                    backStackEnabled = true;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (url.contains("bannerad=true")) {

                    //do Nothing
                }
            }catch (Exception e) {
                e.printStackTrace();
            }


            // The client receives the url as it stands at this point, before the nameinapp suffix
            // below is added, and gets noInternetShown as a copied primitive value.
            webView.setWebViewClient(new AppWebViewClient(getActivity(),getActivity() , url, webView, progressWheel, noInternetShown , linkHelper));


            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Replaces the chrome client set earlier with one that only consumes console
                    // messages, so the earlier onProgressChanged override no longer applies.
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            return true;
                        }
                    }
                    );

                    // Lets page media start playing without a tap; the API 17 gate matches when
                    // this setting was added.
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The one-argument encode uses the platform default charset. Example:
                // "page?a=1&b=2" with title "My Title" becomes "page?a=1&b=2&nameinapp=My+Title",
                // while "page?a=1" has no "&" and is loaded unchanged.
                String suffix = "&nameinapp=" + URLEncoder.encode(title);

                if (url.contains("&")) {
                    url += suffix;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // Offline and not tabbed: the progress wheel is hidden and the dialog appears, and the
            // page is only loaded later through the retry button.
            if (!ApiClient.isConnected(getActivity(), true) && !noInternetShown) {
                if (tabbed) {
                    return;
                }
                progressWheel.setVisibility(View.INVISIBLE);
                createErrorDialog(getString(R.string.no_internet)).show();
            }else {
                webView.setVisibility(View.VISIBLE);

                webView.loadUrl(url);

            }
        }catch (Exception e) {
            try {
                // Any failure left over from setup turns into an activity back press, which
                // handleBackPress receives and uses to leave this screen.
                getActivity().onBackPressed();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the user has to choose retry or cancel. Retry repeats the connection
     * check and, if still offline, builds and shows a new dialog; cancel sends an activity back
     * press through handleBackPress.
     */
    private AlertDialog createErrorDialog(String errorMsg) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(errorMsg)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (!ApiClient.isConnected(getActivity(), true) && !noInternetShown) {
                                createErrorDialog(getString(R.string.no_internet)).show();
                            }else {
                                webView.setVisibility(View.VISIBLE);

                                webView.loadUrl(url);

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
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }


    /** Saves a screenshot of the web view and shares it */
    @SuppressLint("SetWorldReadable")
    public void shareScreenshot() {
        // The capture runs once here only as a check and again inside the try for the image that
        // is saved.
        if (captureWebViewBitmap(webView) != null) {
        // A fixed name, so each share overwrites the previous image in the cache folder.
        String filename = "Image_123" + ".png";
            try {
                Bitmap bitmap = captureWebViewBitmap(webView);
                File mediaStorageDir = new File(getContext().getExternalCacheDir(), "my_images/");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                File file = new File(mediaStorageDir, filename);

                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    if (bitmap != null) {
                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                    }
                    fOut.flush();
                }
                file.setReadable(true, false);
                // The authority has to match a FileProvider declared for this package, or
                // getUriForFile throws and the catch below logs the error.
                Uri photoURI =  FileProvider.getUriForFile(getContext(),  getContext().getPackageName() + ".my.package.name.provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the app picked in the chooser open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(share, "Share via"));


            } catch (Exception e) {
                Log.d("aewfca" , "errorshare : " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Posting moves the call onto the view's UI thread, so it can be called from any thread; after
     * onDestroy webView is null and the failure is caught here. The uri parameter is not read.
     */
    public void notifyShortLinkCreated(Uri uri) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                    webView.evaluateJavascript("javascript:shortLinkCreated()", null);
                    }catch (Exception e) {
                        Log.d("fewafew" , "webview error:" + e.getMessage());

                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the page's speechComplete function on the UI thread, in the same way as
     * notifyShortLinkCreated.
     */
    public void notifySpeechComplete() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:speechComplete()", null);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the page to stop speaking; onPause uses this, so speech ends whenever the fragment
     * leaves the foreground.
     */
    public void stopSpeech() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:stop()", null);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // Tells the host the web view is hidden before speech is stopped; a failed cast skips both
        // steps.
        try {
            (((SecondMainActivity) getActivity())).onWebViewHidden();
            stopSpeech();
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }



    @Override
    public void onResume() {
        try {
            // Resumes the WebView's own processing each time the fragment comes back to the
            // foreground.
            webView.onResume();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Restores the activity title from this fragment each time it resumes.
            getActivity().setTitle(title);
        }catch (Exception e) {
            e.printStackTrace();

        }

        try {
            if (videoMode) {
                //do Nothing
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            Log.e("onResume" , "webviewfragment");
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /** Goes back inside the web view if possible; returns false when it did. */
    public boolean tryWebViewGoBack() {
        try {



            // All four conditions must hold; in every other case, and when an exception is thrown,
            // it returns true so the caller goes on to leave the page.
            if (backStackEnabled  && webView != null && webView.isShown() && webView.canGoBack()) {
                webView.goBack();
                return false;
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
    /**
     * Turns on the drawing cache, renders the current view into it, builds a Bitmap from that
     * cache and turns the cache off again before returning.
     */
    private Bitmap captureWebViewBitmap(WebView webview) {
        webview.setDrawingCacheEnabled(true);
        webview.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(webview.getDrawingCache());
        webview.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onDestroy() {

        try {
            (((SecondMainActivity) getActivity())).onWebViewHidden();
            // Called at once, not posted: a posted stop would run after the web view below is gone.
            webView.evaluateJavascript("javascript:stop()", null);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // After the WebView is destroyed the field is cleared, so later notify or stop calls
            // fail on null inside their catch blocks.
            webView.destroy();
            webView = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
