/*
 * onCreateView measures the screen width, draws the cached JSON if preferences hold any, then
 * calls fetchArticles. fetchArticles builds the request URL from the host's ApiClient, the package
 * name and the language, then asks Ion for a JSON array. When a cache exists, the response only
 * updates it, and the list is redrawn when the item count changed. Without a cache, a snackbar
 * reports progress until the first response is parsed and stored. parseArticles turns each object
 * into an Article and narrows the list to the opened id, if any. showArticles attaches an adapter
 * only once a network check passes.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import article.Article;
import article.ArticleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helpers.ApiClient;
import draw.cartoon.characters.R;
import com.koushikdutta.ion.Ion;

/**
 * Article list screen, or one article when opened for it. It shows the cached JSON at once, then
 * refreshes from the network and keeps the cached copy in preferences.
 */
public class ArticleRead extends Fragment {

    /**
     * Screen width in pixels, read once in onCreateView and passed to every ArticleAdapter.
     */
    int screenWidth = 0;
    View rootView;
    /**
     * Replaced with a new list by each parseArticles call.
     */
    ArrayList<Article> articles;
    private RecyclerView articleList;
    /**
     * Package-named preferences holding the cached article JSON (jsonval), its item count
     * (jsonvalLength), the daily seed (articleSeed) and the languageset choice.
     */
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        DisplayMetrics display = new DisplayMetrics();
        // Measured before the cache is parsed, because showArticles hands screenWidth to the
        // adapter.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;

        String jsonval = prefs.getString("jsonval", "");
        // A blank or whitespace-only cache is skipped, so a first run draws nothing until the
        // network answers.
        if (jsonval != null && !jsonval.trim().equals("")) {
            parseArticles(jsonval);
        }
        // Fetches even after drawing the cache, so a newer network copy can replace it.
        fetchArticles();
        return rootView;
    }

    public void fetchArticles() {
        // Hosted by MainActivity (the articles tab) or SecondMainActivity (the article opener).
        ApiClient apiDataHelper = getActivity() instanceof MainActivity ? ((MainActivity)getActivity()).appHelper
                : ((SecondMainActivity)getActivity()).apiClient;
        // The ApiClient's app parameters are appended to the app_article_url resource.
        String url = getContext().getString(R.string.app_article_url) +apiDataHelper.getAppParameters(getActivity());

        // Only the ketorecipes package gets a language-specific app name. For example, languageset
        // "fr" appends &appname=com.ixnonor.ketorecipes_fr, while English or an unlisted language
        // leaves the URL as it is.
        if(getContext().getPackageName().equals("com.ixnonor.ketorecipes")){
            if(prefs.getString("languageset", "en").equals("ar")){
                url = url+"&appname=com.ixnonor.ketorecipes_ar";
            }else if(prefs.getString("languageset", "en").equals("ru")){
                url = url+"&appname=com.ixnonor.ketorecipes_ru";
            }
            else if(prefs.getString("languageset", "en").equals("fr")){
                url = url+"&appname=com.ixnonor.ketorecipes_fr";
            }
            else if(prefs.getString("languageset", "en").equals("es")){
                url = url+"&appname=com.ixnonor.ketorecipes_es";
            }
            else if(prefs.getString("languageset", "en").equals("pl")){
                url = url+"&appname=com.ixnonor.ketorecipes_pl";
            }

        }
        try{
            String packname = getActivity().getPackageName();
            // The kidscrafts package asks for the crafts app's articles.
            if(packname.equals("com.ixnonor.kidscrafts")){
                url = url+"&appname=com.ixnonor.crafts";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // Requests the first page of 60 items; rstream is added as a bare flag with no value.
            url = url+"&rstream&page=1&num=60";
        }catch(Exception e){
            e.printStackTrace();
        }
        // The cache is read again to choose the path: with cached JSON the fetch runs silently,
        // without it a snackbar is shown.
        String jsonval = prefs.getString("jsonval", "");
        try {
            if (jsonval != null && !jsonval.trim().equals("")) {
                try {
                    Ion.with(getContext()).load(url).asJsonArray()
                            .setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray articlesJson) {
                                    // A failed request leaves articlesJson null, and then neither
                                    // the cache nor the shown list changes.
                                    if (articlesJson != null) {
                                        try{
                                            Date today = Calendar.getInstance().getTime();
                                            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                            String formattedDate = df.format(today);
                                            String seedval = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                                    .getString("articleSeed", "");

                                            // The cached JSON is overwritten once per calendar day
                                            // (and when the count changes, below), tracked by a
                                            // dd-MMM-yyyy seed. A different locale formats the date
                                            // differently, so it can count as a new day.
                                            if(!seedval.equals(formattedDate)){
                                                getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                                        .edit()
                                                        .putString("articleSeed", formattedDate)
                                                        .apply();

                                                // The array's string form is the JSON text stored
                                                // under jsonval.
                                                prefs.edit().putString("jsonval", "" + articlesJson).apply();
                                            }
                                        }catch (Exception e11){
                                            e11.printStackTrace();
                                        }
                                        // Redraws only when the item count differs from the stored
                                        // count, so same-sized content changes are not shown. A
                                        // redrawn list is cached too, so the stored count always
                                        // describes the cached JSON.
                                        int length = prefs.getInt("jsonvalLength", 0);
                                        // Example: a stored count of 40 and a 42-item response
                                        // redraw the list and save it, while a second 42-item
                                        // response only rewrites the count.
                                        if(length != articlesJson.size()) {
                                            parseArticles("" + articlesJson);
                                            prefs.edit().putString("jsonval", "" + articlesJson).apply();
                                        }
                                        // The count is stored after each successful response,
                                        // whether or not the list was redrawn.
                                        prefs.edit().putInt("jsonvalLength",articlesJson.size()).apply();
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                    ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    String msg = null;
                    // Mobile and Wi-Fi state are read only when that network exists.
                    NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Example: with no mobile network and Wi-Fi connected, the downloading message
                    // shows; if neither network is connected, the no-internet message shows.
                    if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                        if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                            msg = getResources().getString(R.string.downloading_content);
                        } else {
                            msg = getResources().getString(R.string.no_internet);
                        }
                    } else {
                        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                            msg = getResources().getString(R.string.downloading_content);
                        } else {
                            msg = getResources().getString(R.string.no_internet);
                        }
                    }
                    // Stays until the first successful response dismisses it. If the request
                    // fails, articlesJson is null and the message turns to no internet.
                    Snackbar snack = Snackbar.make(rootView ,msg, Snackbar.LENGTH_INDEFINITE);
                    snack.show();

                    try {
                        Ion.with(getContext()).load(url).asJsonArray()
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray articlesJson) {
                                        if (articlesJson != null) {

                                            // Count and JSON are stored together, so the next
                                            // launch draws from the cache and compares later
                                            // responses against this count.
                                            prefs.edit().putInt("jsonvalLength",articlesJson.size()).apply();
                                            prefs.edit().putString("jsonval", "" + articlesJson).apply();

                                            parseArticles("" + articlesJson);

                                            // The snackbar is only dismissed if it is still on
                                            // screen.
                                            if (snack.isShown()) {
                                                snack.dismiss();
                                            }
                                        } else {
                                            snack.setText(R.string.no_internet);
                                        }
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // True only for an active network that reports itself connected. If the check throws,
            // true is returned, so the adapter is still attached.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch(Exception e){
            e.printStackTrace();
            return true;
        }

    }

    /**
     * The list is drawn only when online. Offline, a retry dialog holds the adapter back, so even
     * parsed cached articles stay hidden until the check passes.
     */
    public void checkConnectionAndLoad(Context context, RecyclerView view, ArticleAdapter adapter){

        try{
            if(isNetworkAvailable(context)){
                view.setAdapter(adapter);
            }else{
                // If the dialog failed to build it is null, so show() throws and the catch logs
                // it.
                createNoConnectionDialog(context, view, adapter).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private AlertDialog createNoConnectionDialog(Context context, RecyclerView view, ArticleAdapter adapter){
        AlertDialog alert = null;
        try{
            // Not cancelable, so the dialog stays until retry or cancel is pressed.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // Retry attaches the adapter once online; otherwise it opens a
                                // fresh dialog, so the user can keep retrying.
                                if(isNetworkAvailable(context)){
                                    view.setAdapter(adapter);
                                }else{
                                    createNoConnectionDialog(context, view, adapter).show();
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Cancel closes the dialog and sends MainActivity to
                                // newTrackHomeFragment, also selecting that item in the
                                // nav_view_keto bar so the bar matches. Under another host the
                                // cast fails and the switch is skipped with a log.
                                dialog.dismiss();
                                try {
                                    ((MainActivity)getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    ((BottomNavigationView)((MainActivity)getActivity()).findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
            alert = builder.create();

        }catch(Exception e){
            e.printStackTrace();

        }
        return alert;
    }

    public void parseArticles(String result){
        // A new list on each call, so a redraw never mixes old and new articles.
        articles = new ArrayList<>();
        try {

            // Text that is not a JSON array, or an element that is not an object, ends the whole
            // parse in the outer catch. showArticles is then skipped, and the list on screen stays
            // as it was.
            JSONArray rootAry = new JSONArray(result);

            for (int i = 0; i < rootAry.length(); i++) {

                JSONObject root = rootAry.getJSONObject(i);
                // Defaults kept when a key is missing or has the wrong type: empty strings and id
                // 0.
                String author = "";
                String description = "";
                String title = "";
                int id = 0;
                String imgurl = "";
                try {
                    if(root.has("Author")) author = root.getString("Author");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if(root.has("id")) id = root.getInt("id");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if(root.has("Title")) title = root.getString("Title");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // img and decsription hold arrays and only their first element is kept. An
                    // empty array or a non-array value throws a JSONException, which is caught,
                    // and the empty default stays.
                    if(root.has("img")) imgurl = root.getJSONArray("img").getString(0);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if(root.has("decsription")) description = root.getJSONArray("decsription").getString(0);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // add(i, …) appends here, because i equals the list's size on each pass.
                articles.add(i,new Article(  author,   title,   id,   imgurl,  description));
            }

            // Opened for one article (the opener's "id" argument), the screen shows only that one.
            String openId = getArguments() == null ? "" : getArguments().getString("id", "");
            if (!openId.isEmpty()) {
                // Ids are compared as text: the argument "17" keeps the article whose int id is
                // 17. If no article matches, the list ends up empty.
                articles.removeIf(article -> !openId.equals(String.valueOf(article.getId())));
            }
            showArticles(articles);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showArticles(ArrayList<Article> articles) {

        // The view is looked up and set up again on each draw, and each draw builds a new adapter
        // to replace the old one.
        articleList = rootView.findViewById(R.id.articleRecyclerView);
        // Up to 20 off-screen item views are kept for reuse.
        articleList.setItemViewCacheSize(20);
        articleList.setDrawingCacheEnabled(true);
        articleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        articleList.setLayoutManager(llm);
        ArticleAdapter adapter = new ArticleAdapter(getActivity(), articles,screenWidth);
        checkConnectionAndLoad(getContext(), articleList, adapter);
    }

}
