/*
 * Shows a scrollable list of videos for one search term, or for locally stored favourites, with an
 * optional banner ad below it. onCreateView builds the view once and reads the "sliding", "tag"
 * and "name" arguments. It then either shows favourites from appState storage or calls loadVideos,
 * which checks connectivity and hands a built URL to fetchVideos. fetchVideos parses the JSON
 * reply into FavoriteItem objects and passes them to displayVideos, which picks a layout manager
 * and installs a new VideoAdapter; when appState.language is "en" a second request then fills that
 * adapter with Article entries. An offline start and a failed request both lead to the retry
 * dialog from createRetryDialog, and onCreateView sets query, isTagSearch, appState, progressView
 * and adView, which every later step reads.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import article.Article;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixnonor.crafts.activity.SecondMainActivity;

import helpers.ApiClient;

import draw.cartoon.characters.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import favorites.FavoriteItem;
import videos.VideoAdapter;

public class VideoSlidingFragment extends Fragment {

    /**
     * Inflated once in onCreateView and kept, so a later call returns the same view and nothing is
     * loaded again.
     */
    View rootView;
    RecyclerView recyclerView;
    /**
     * Real display size in pixels, filled in onCreateView; displayVideos passes the width and a
     * quarter of the height to VideoAdapter.
     */
    int screenHeight, screenWidth;
    private View progressView;
    AdView adView = null;
    /**
     * Starts at 3, but onCreateView and displayVideos both set it to 0 before use; displayVideos
     * adds it to the item count to size the shown list.
     */
    int adOffset = 3;
   /**
    * Per-app heap limit in megabytes from ActivityManager.getMemoryClass(), passed on to
    * VideoAdapter.
    */
   int memoryClass;
    /**
     * List indexes where displayVideos puts an ad placeholder instead of a real item; onCreateView
     * replaces it with a new empty list.
     */
    ArrayList<Integer> adPositions = new ArrayList<Integer>();
    VideoAdapter adapter = null;
    /**
     * Maps each power of 1000 to its suffix, so floorEntry can pick the largest unit that does not
     * exceed a value.
     */
    private static final NavigableMap<Long, String> UNITS;
    /**
     * Taken from the hosting activity or created fresh; supplies the HTTP client, favourites
     * storage, language and the extra URL parameters.
     */
    ApiClient appState;
    /**
     * Read once in onCreateView through ApiClient.isConnected and passed to VideoAdapter.
     */
    boolean hasInternet;

    static {
        UNITS = new TreeMap<Long, String>();
        UNITS.put(1000L, "k");
        UNITS.put(1000L * 1000, "M");
        UNITS.put(1000L * 1000 * 1000, "G");
        UNITS.put(1000L * 1000 * 1000 * 1000, "T");
        UNITS.put(1000L * 1000 * 1000 * 1000 * 1000, "P");
        // The largest key is 10^18, which still fits in a long (maximum about 9.22 * 10^18), so
        // every positive long from 1000 upward finds a unit.
        UNITS.put(1000L * 1000 * 1000 * 1000 * 1000 * 1000, "E");
    }

    /**
     * Shortens a count to at most one decimal plus a suffix. For 1234, floorEntry gives 1000 and
     * "k", truncated = 1234 / 100 = 12, and 1.2 differs from 12 / 10 = 1, so the result is "1.2k".
     * 15000 gives truncated 150, which is not below 100, so "15k"; 1000 gives 10, where 1.0 equals
     * 1, so "1k" with no ".0".
     */
    public static String formatCount(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is moved up by one before the
        // sign is split off.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = UNITS.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit, e.g. 2,500,000 / 100,000 = 25 for
        // "M".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // Only values below 10 units can show a decimal, and only when the tenths digit is not
        // zero; digits are floored, not rounded, so 9,990,000 gives truncated 99 and "9.9M".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Returns null when the font asset cannot be opened; the exception is only printed.
     */
    public Typeface loadBlackTypeface(Context ctx) {
        try {
            return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as loadBlackTypeface for the regular weight, returning null on failure.
     */
    public Typeface loadRegularTypeface(Context ctx) {
        try {
            return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a dialog that the back key cannot dismiss, for a base URL ending in "?tag=" or
     * "?lurl=". Retry fetches if the network is back; otherwise it shows a new dialog of the same
     * kind, so the user stays in this loop until they are online or press Cancel. Returns null if
     * building throws; callers call show() inside try blocks.
     */
    private AlertDialog createRetryDialog(final Context context, final String url) {

        AlertDialog errorDialog = null;
        try {
            errorDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (isNetworkAvailable(context)) {
                            // Same URL shape as loadVideos; query is read when the button is
                            // pressed, not when the dialog was built.
                            fetchVideos(url + URLEncoder.encode(query, "UTF-8") + "&versionCode=" + ApiClient.versionCode + appState.getAppParameters(getActivity()));
                        } else {
                            createRetryDialog(context, url).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the whole screen, so context must be an Activity.
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception ee1) {
            ee1.printStackTrace();
        }
        return errorDialog;
    }

    /**
     * Each step has its own try, so a failure hiding the progress view does not skip pausing the
     * banner or super.onPause().
     */
    @Override
    public void onPause() {
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception ee1) {
            ee1.printStackTrace();
        }
        try {
            if (!ApiClient.adsDisabled) {
                if (adView != null) {
                    adView.pause();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        super.onPause();

    }

    /**
     * Set from the "tag" argument; the request then uses "?tag=" instead of "?lurl=", both on the
     * first load and in the retry after a failed request.
     */
    boolean isTagSearch = false;

    @Override
    public void onResume() {
        try {
            if (!ApiClient.adsDisabled) {
                // A null adView only lands in this catch, so the favourites and progress steps
                // below still run.
                adView.resume();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            // The favourites list is rebuilt from storage on every resume; detaching the adapter
            // first drops the old list before displayVideos installs a new one. A null query
            // throws into the outer catch.
            if (query.equals("favourites")) {
                try {
                    recyclerView.setAdapter(null);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                reloadFavourites();

            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            // onCreateView shows the progress view after starting a load, so this hides it when
            // the list was already built before the fragment resumed.
            if (isLoaded) {
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception ee) {

            ee.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Search term from the "name" argument; the value "favourites" switches to local storage, and
     * displayVideos clears it after a failed display.
     */
    String query = "";
    /**
     * True only when the "sliding" argument is the string "true"; it then selects a single-column
     * vertical list instead of the two-column grid, unless deviceType is "t".
     */
    boolean isSlidingLayout = false;

    /**
     * The system recreates fragments through a public no-argument constructor, so all inputs
     * arrive through getArguments().
     */
    public VideoSlidingFragment() {
    }

    /**
     * Shows stored favourites synchronously, without any network request.
     */
    void reloadFavourites() {
        try {
            displayVideos(appState.storage.getFavorites(), "favs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the video list asynchronously with appState's HTTP client; the reply must be a JSON
     * array of objects. Each field is copied in its own try, so a missing or wrongly typed key
     * leaves only that field unset. After the list is shown, English-language installs also
     * request related articles.
     */
    void fetchVideos(String url) {
        try {
            appState.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes the bytes with the platform default charset.
                        String s = new String(responseBody);
                        JSONArray jsonArray = new JSONArray(s);
                        ArrayList<FavoriteItem> favItems = new ArrayList<FavoriteItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FavoriteItem item = new FavoriteItem();
                            try {
                                item.setChannelName(jsonArray.getJSONObject(i).getString("channelname"));
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                            try {
                                // Both the normal and the high thumbnail are read from the same
                                // "high thumbnail" key.
                                item.setThumbnail(jsonArray.getJSONObject(i).getString("high thumbnail"));
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                            try {
                                item.setHighThumbnail(jsonArray.getJSONObject(i).getString("high thumbnail"));
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                            try {
                                // Every fetched item gets the same fixed gradient colours; ad
                                // placeholders in displayVideos use a different pair.
                                item.setStartColor("#24C6DC");
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                            try {
                                item.setEndColor("#514A9D");
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }

                            try {
                                item.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            } catch (Exception eee) {
                                eee.printStackTrace();
                            }
                            try {
                                item.setId(jsonArray.getJSONObject(i).getString("id"));
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            try{
                                item.setTags(jsonArray.getJSONObject(i).getJSONArray("tags"));
                            }catch(Exception ee ){

                            }
                            try{
                            	// The count arrives as a string: "1234" becomes "1.2k" and then
                            	// "1.2K". A value that is not numeric throws and leaves the view
                            	// count unset.
                            	item.setViewCount(formatCount(Long.parseLong(jsonArray.getJSONObject(i).getString("viewcount"))).toUpperCase());
                            }catch(Exception ee){
                            	
                            }
                            try {
                                favItems.add(item);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                        }
                        // An empty array still reaches here and gives an empty list, not the "No
                        // videos found" dialog.
                        displayVideos(favItems, "category");
                    } catch (Exception ee) {
                        ee.printStackTrace();

                    }
                    // Runs whether or not the parsing above succeeded, because that try has
                    // already closed.
                    if(appState.language.equals("en")){
                            try {
                                // The shared items list is replaced before each article request,
                                // and the handler below fills this new list.
                                items = new ArrayList<>();
                        		// A separate AsyncHttpClient instance, not the one held by
                        		// appState.
                        		AsyncHttpClient client = new AsyncHttpClient();
                        		String encodedQuery = URLEncoder.encode(query,"UTF-8");
                                String articleSearchUrl = getString(R.string.content_server) + "/RIA/textMagic/neo/textMagic.php?s=loopy&dataAPI&q=";
                                boolean isKeto = false;
                                try{
                                    // For one specific package name the word " Keto" is added to
                                    // the search term before encoding.
                                    if(getActivity().getPackageName().equals("com.ixnonor.ketorecipes")){
                                        isKeto = true;
                                    }
                                }catch(Exception ee){
                                    ee.printStackTrace();
                                }
                                try {
                                    if(isKeto){
                                        articleSearchUrl += URLEncoder.encode(query + " Keto", "UTF-8");
                                    }else{
                                        articleSearchUrl += URLEncoder.encode(query, "UTF-8");
                                    }
                                }catch(Exception ee) {
                                    // If encoding the chosen term throws, the plain query is
                                    // appended; if that fails too, the outer catch is reached and
                                    // no article request is made.
                                    articleSearchUrl += URLEncoder.encode(query, "UTF-8");
                                    ee.printStackTrace();
                                }
                        		
                        		client.get(articleSearchUrl + appState.getAppParameters(getActivity()), new AsyncHttpResponseHandler() {
                        			
                        			@Override
                        			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        				try {
                        	                String s = new String(responseBody);
                        	                JSONArray jsonArray = new JSONArray(s);
                        	                for (int i = 0; i < jsonArray.length(); i++) {
                        	                	JSONObject json = jsonArray.getJSONObject(i);
                                                String heading = "";
                                                String link = "";
                                                String img = "";
                                                String sentences = "";
                                                if (json.has("heading")) {
                                                    heading = json.getString("heading");
                                                }
                                                if(json.has("url")) {
                                                    link = json.getString("url");
                                                }
                                                if(json.has("img")){
                                                    img = json.getString("img");
                                                }
                                                if(json.has("sentences")){
                                                    sentences = json.getString("sentences");
                                                }
                                                items.add(new Article(heading, link, img,sentences));
                        	                }
                        	                adapter.setArticles(items);
                        				}catch(Exception ee) {
                        					ee.printStackTrace();
                        				}
                        			}

                        			// Failed article requests are ignored, and the video list
                        			// stays as shown.
                        			@Override
                        			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        			                      Throwable error) {

                        			}
                        		});
                            }catch(Exception ee) {
                                ee.printStackTrace();
                            }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
                    // A failed request is offered again like an offline start.
                    try {
                        progressView.setVisibility(View.GONE);
                        createRetryDialog(getActivity(), getString(R.string.homeurl) + (isTagSearch ? "?tag=" : "?lurl=")).show();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    /**
     * Returns true only when an active network is connected; if the check itself throws it returns
     * true, so the caller goes ahead and fetches.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return true;
    }

    /**
     * With base URL B and query "paper boat", the request is B + "paper+boat" + "&versionCode=" +
     * ApiClient.versionCode + appState's app parameters. When offline it shows the retry dialog
     * for the same base instead.
     */
    public void loadVideos(Context context, String url) {
        try {
            if (isNetworkAvailable(context)) {
                fetchVideos(url + URLEncoder.encode(query, "UTF-8") + "&versionCode=" + ApiClient.versionCode + appState.getAppParameters(getActivity()));
            } else {
                createRetryDialog(context, url).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Becomes true after any displayVideos call, even a failed one; onResume reads it to hide the
     * progress view.
     */
    boolean isLoaded = false;
    /**
     * Article list handed to the adapter; stays null until the first English-language article
     * request.
     */
    ArrayList<Article> items = null;

    /**
     * Chooses the layout: deviceType "t" gets a two-column grid, sliding layouts a vertical list,
     * and everything else a two-column vertical grid. This replaces the horizontal manager from
     * onCreateView, and a new adapter is built on each call.
     */
    void displayVideos(ArrayList<FavoriteItem> items, String type) {
        try {
            if (ApiClient.deviceType != null && ApiClient.deviceType.equals("t")) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            } else if (isSlidingLayout) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
            }

            ArrayList<FavoriteItem> shownItems = new ArrayList<FavoriteItem>();
            int lastItemIndex = 0;
            // With adOffset at 0 the shown list has exactly items.size() entries; each index found
            // in adPositions holds an ad placeholder, with title and id "ad", in place of the next
            // real item.
            adOffset = 0;
            for (int i = 0; i < items.size() + adOffset; i++) {
                FavoriteItem item = new FavoriteItem();
                if (adPositions.contains(i)) {
                    try {
                        item.setTitle("ad");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        item.setStartColor("#606c88");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        item.setEndColor("#3f4c6b");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        item.setChannelName("facebook");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        item.setId("ad");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else {
                    // lastItemIndex advances only on real items, so real items keep their order
                    // around the placeholders.
                    item = items.get(lastItemIndex);
                    lastItemIndex++;
                }
                try {
                    shownItems.add(item);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // Articles held by any earlier adapter are dropped here; only the later article
            // request in fetchVideos refills them.
            adapter = new VideoAdapter(shownItems, adPositions, loadRegularTypeface(getContext()), loadBlackTypeface(getContext()), hasInternet,memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, isSlidingLayout, recyclerView, screenWidth, screenHeight / 4, query, isTagSearch);
            recyclerView.setAdapter(adapter);
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String s = "No videos found";
                // Any query containing "fav", not only "favourites", gets the favourites message.
                if (query.contains("fav")) {
                    s = "No favourites found";
                }
                // Clearing query means a later onResume no longer takes the favourites branch.
                query = "";
                new AlertDialog.Builder(getActivity()).setCancelable(true).setTitle(s).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }).create().show();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // Set on the error path as well, so onResume hides the progress view either way.
        isLoaded = true;
    }

    /**
     * Hides three activity menu items on this screen; findItem returns null for an absent id, and
     * the first miss throws and leaves the later items visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.favs).setVisible(false);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds and starts loading only on the first call; later calls return the cached rootView
     * unchanged. appState must exist before any load, and the arguments must be read before the
     * request URL is chosen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            setHasOptionsMenu(true);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_fragemnt_adapter, container, false);
            try {
                // Reuses the activity's client when the host is a SecondMainActivity with a
                // non-null apiClient; any other host gets a new ApiClient.
                appState = ((SecondMainActivity) getActivity()).apiClient;
                if(appState==null){
                    appState = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception ee) {
                appState = new ApiClient(getActivity(), null, null);
            }
            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // An empty click listener makes the overlay clickable, so taps on it while it is
                // shown do not reach the list beneath.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);


                // Temporary manager; displayVideos replaces it once data arrives.
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(manager);
                try {
                    isSlidingLayout = false;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                // If getArguments() is null this throws, and isSlidingLayout stays false.
                String slidingLayout = getArguments().getString("sliding");
                if (slidingLayout != null) {
                    if (slidingLayout.equals("true")) {
                        isSlidingLayout = true;
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                try {
                    isTagSearch = getArguments().getBoolean("tag", false);
                }catch(Exception ee) {
                    ee.printStackTrace();
                }
                // A missing "name" argument leaves query null, so query.equals throws and no load
                // starts.
                query = getArguments().getString("name");
                String url = getString(R.string.homeurl);
                String queryUrl = "";
                if(isTagSearch) {
                   queryUrl = url + "?tag=";
                }else {
                    queryUrl = url + "?lurl=";
                }
                // Favourites are shown before this method returns; any other query starts an async
                // request whose result arrives later.
                if (query.equals("favourites")) {
                    reloadFavourites();
                } else {
                    loadVideos(getActivity(), queryUrl);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try{
                hasInternet = ApiClient.isConnected(getActivity(), true);
                adOffset = 0;
               
                // Reset after the load has started; an async reply reads these fields only later,
                // when displayVideos runs.
                adPositions = new ArrayList<Integer>();
            }catch(Exception ee){
                ee.printStackTrace();
            }
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                // From API 17 getRealMetrics includes system decoration areas such as the
                // navigation bar; older versions only offer getMetrics.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                } else {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                }
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            }catch(Exception eee){
                eee.printStackTrace();
            }
            try{
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                memoryClass = am.getMemoryClass();
            }catch(Exception ee){
                ee.printStackTrace();
            }
            try {
                // Shown after the load has started; on the favourites path displayVideos has
                // already hidden it once, and onResume hides it again because isLoaded is true.
                progressView.setVisibility(View.VISIBLE);
                try{
                    ApiClient.logEvent("Sliding page","effects added", ApiClient.eventLabel, false);
                }catch(Exception eee){
                    eee.printStackTrace();
                }
            }catch(Exception eee){
                eee.printStackTrace();
            }
            try{
                ApiClient.logEvent("Sliding page","created", ApiClient.eventLabel, true);
            }catch(Exception ee){
                ee.printStackTrace();
            }
            // Looked up even when ads are disabled, so onDestroy can still release it.
            adView = rootView.findViewById(R.id.adView);
            try {
                // Create an ad.
                if (!ApiClient.adsDisabled) {
                    try {
                        adView.setVisibility(View.VISIBLE);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    try {
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });


                        // Packages whose name contains "kids" request ads with the
                        // "max_ad_content_rating" extra set to "PG"; both branches register the
                        // same test devices.
                        if (!getActivity().getPackageName().contains("kids")) {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2").addTestDevice("B8EF53D9E8C428556E8E8D6A964FEF1E").addTestDevice("ED2199A29E80F539D0C6E8326DE15153").addTestDevice("F1986DC6C1801896BEFB10665EEA2383").addTestDevice("BAFA8ADD62B540569C5DA6C94B36C27B").addTestDevice("26790B4BC7E45FCC835DDA206639D4EA").addTestDevice("AE8A476A37DE5A2BD6A0EE2F5232C4B3").addTestDevice("D21CD0EF8AAE65CE665DE8F93DA5D470").addTestDevice("9B6DD828DC5A41F3456D1ACF5249EC33").build();

                            adView.loadAd(adRequest);
                        } else {
                            //Create a bundle to put "max_ad_content_rating" value in it
                            Bundle extras = new Bundle();
                            extras.putString("max_ad_content_rating", "PG");
                            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2").addTestDevice("B8EF53D9E8C428556E8E8D6A964FEF1E").addTestDevice("ED2199A29E80F539D0C6E8326DE15153").addTestDevice("F1986DC6C1801896BEFB10665EEA2383").addTestDevice("BAFA8ADD62B540569C5DA6C94B36C27B").addTestDevice("26790B4BC7E45FCC835DDA206639D4EA").addTestDevice("AE8A476A37DE5A2BD6A0EE2F5232C4B3").addTestDevice("D21CD0EF8AAE65CE665DE8F93DA5D470").addTestDevice("9B6DD828DC5A41F3456D1ACF5249EC33").build();
                            adView.loadAd(adRequest);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else {
                    try {
                        adView.setVisibility(View.GONE);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            } catch (Exception eee) {
                eee.printStackTrace();

            }
        }

        return rootView;
    }

    /**
     * adView is null only when onCreateView never ran or the view lookup found nothing.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
