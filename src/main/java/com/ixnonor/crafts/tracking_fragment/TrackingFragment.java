/*
 * Builds a dashboard screen from data the app keeps in a SharedPreferences file named after its
 * package, then fills it with horizontal lists, a water tracker, a weight stepper and cards that
 * lead to other screens. onCreateView does nearly all the work: it finds views, chooses what is
 * visible from stored flags and the language code, wires click handlers, and at the end calls the
 * row loaders for categories, plans, articles and videos. Several features compare a stored
 * "dd-MMM-yyyy" date string with today so that they reset, advance or fetch at most once per
 * calendar day. Network responses from dataManager's HTTP client are written back to storage and
 * then re-rendered by the same loaders. The sixteen glass handlers share the "currentGlassDrink"
 * and "currentDrinkAmount" keys and redraw glasses through the two animate methods.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import helpers.ApiClient;

import article.Article;

import articlelist.ArticleAdapter;

import dietplan.DietPlan;

import draw.cartoon.characters.R;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import favorites.RecentFavAdapter;

import homedata.DietExercise;
import homedata.DietPlanAdapter;
import homedata.HomeCategory;
import homedata.RecentVideo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recentplans.RecentPlanAdapter;

import recipes.HomeRecipeAdapter;

import videos.RecentVideoAdapter;

/**
 * Holds references to views looked up once in onCreateView; the loaders and click handlers read
 * these fields later, so onCreateView must run before any of them.
 */
public class TrackingFragment extends Fragment {
    ImageView         walkImage;
    private View      rootView;
    /**
     * Opened in onCreateView and used by every loader and handler, so none of them may run before
     * that point.
     */
    SharedPreferences prefs;
    RecyclerView      recentFavList;
    RecyclerView      homeRecipeList;
    RecyclerView      recentPlanList;
    RecyclerView      dietPlanList;
    RecyclerView      articleList;
    RecyclerView      recentVideoList;
    RelativeLayout    recipeLayout;
    RelativeLayout    recentPlansLayout;
    TextView          todaysDateText;
    RelativeLayout    dietLayout;
    TextView          dayWalkTotalTimeText;
    TextView          todayDietNameText;
    RelativeLayout    homePremiumLayout;
    RelativeLayout    articleLayout;
    RelativeLayout    featureHeadLayout;
    RelativeLayout    recentVideoLayout;
    /**
     * Only gets a custom typeface in onCreateView; no text is written to it in this class.
     */
    TextView          waterLevelText             = null;
    TextView          mainSetTextHead;
    ImageView         glassOne;
    ImageView         glassTwo;
    ImageView         glassThree;
    ImageView         glassFour;
    ImageView         glassFive;
    ImageView         glassSix;
    ImageView         glassSeven;
    ImageView         glassEight;
    ImageView         glassNine;
    ImageView         glassTen;
    ImageView         glassEleven;
    ImageView         glassTwelve;
    ImageView         glassThirteen;
    ImageView         glassFourteen;
    ImageView         glassFifteen;
    ImageView         glassSixteen;
    ImageView         decreaseWeightButton;
    ImageView         increaseWeightButton;
    TextView          currentWaterText           = null;
    TextView          exerciseNameText;
    TextView          exercisesText;
    RelativeLayout    exerciseLayout;
    /**
     * Made visible when a category, article or video row has content, and left as the layout
     * defines it otherwise.
     */
    View              settingsTopView            = null;
    TextView          currentWeightText;
    TextView          goalWeightText;
    ImageView         dietDayArrow;
    TextView          dietPlanDayText;
    /**
     * Created only when the sixteenth glass is filled; any earlier player is released before the
     * new one is made, and onDestroy releases the last one.
     */
    MediaPlayer       drinkGoalPlayer            = null;
    TextView          favCountText;
    /**
     * Comes from the host MainActivity when it provides one; otherwise a new ApiClient is built.
     * It supplies both the category storage and the HTTP client.
     */
    ApiClient         dataManager;

    /**
     * Frees the native audio resources of the goal sound when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A player exists only if the sixteenth glass was filled at least once while this fragment
        // was alive.
        if (drinkGoalPlayer != null) drinkGoalPlayer.release();

    }

    /**
     * Plays the emptying animation on glasses from start down to end, inclusive; when start is
     * below end the loop does not run. Indices outside 1..16 are skipped, so a count of 20
     * reaching back to 16 animates only the sixteenth glass. For example, start 5 and end 3
     * animate glasses 5, 4 and 3.
     */
    public void animateEmptyGlasses(int start, int end){

            // Counts downward, so the top glass empties first.
            for(int i = start; i >= end; i--){

                    // Each index maps to one glass view. The cast assumes the drawable resource
                    // builds an AnimationDrawable; any other drawable type would throw
                    // ClassCastException.
                    if(i == 1){
                        glassOne.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassOne.getDrawable()).start();
                    }else  if(i == 2){
                        glassTwo.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassTwo.getDrawable()).start();
                    }else   if(i == 3){
                        glassThree.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassThree.getDrawable()).start();
                    }else  if(i == 4){
                        glassFour.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassFour.getDrawable()).start();
                    }else  if(i == 5){
                        glassFive.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassFive.getDrawable()).start();
                    }else   if(i == 6){
                        glassSix.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassSix.getDrawable()).start();
                    }else  if(i == 7){
                        glassSeven.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassSeven.getDrawable()).start();
                    }else  if(i == 8){
                        glassEight.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassEight.getDrawable()).start();
                    }else  if(i == 9){
                        glassNine.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassNine.getDrawable()).start();
                    }else  if(i == 10){
                        glassTen.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassTen.getDrawable()).start();
                    }else  if(i == 11){
                        glassEleven.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassEleven.getDrawable()).start();
                    }else  if(i == 12){
                        glassTwelve.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassTwelve.getDrawable()).start();
                    }else  if(i == 13){
                        glassThirteen.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassThirteen.getDrawable()).start();
                    }else  if(i == 14){
                        glassFourteen.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassFourteen.getDrawable()).start();
                    }else  if(i == 15){
                        glassFifteen.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassFifteen.getDrawable()).start();
                    }else  if(i == 16){
                        glassSixteen.setImageResource(R.drawable.water_empty_animation);
                        ((AnimationDrawable)glassSixteen.getDrawable()).start();
                    }

            }
    }
    /**
     * Plays the filling animation on glasses from start up to end, inclusive; no glass changes
     * when start is greater than end. For example, start 3 and end 5 animate glasses 3, 4 and 5.
     * Indices above 16 or below 1 match no branch.
     */
    public void animateFillingGlasses(int start, int end){

        // Counts upward, so lower glasses fill before higher ones.
        for(int i = start; i <= end; i++){

                    if(i == 1){
                        glassOne.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassOne.getDrawable()).start();
                    }else  if(i == 2){
                        glassTwo.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassTwo.getDrawable()).start();
                    }else  if(i == 3){
                        glassThree.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassThree.getDrawable()).start();
                    }else  if(i == 4){
                        glassFour.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassFour.getDrawable()).start();
                    }else  if(i == 5){
                        glassFive.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassFive.getDrawable()).start();
                    }else  if(i == 6){
                        glassSix.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassSix.getDrawable()).start();
                    }else  if(i == 7){
                        glassSeven.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassSeven.getDrawable()).start();
                    }else  if(i == 8){
                        glassEight.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassEight.getDrawable()).start();
                    }else  if(i == 9){
                        glassNine.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassNine.getDrawable()).start();
                    }else  if(i == 10){
                        glassTen.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassTen.getDrawable()).start();
                    }else  if(i == 11){
                        glassEleven.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassEleven.getDrawable()).start();
                    }else  if(i == 12){
                        glassTwelve.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassTwelve.getDrawable()).start();
                    }else  if(i == 13){
                        glassThirteen.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassThirteen.getDrawable()).start();
                    }else  if(i == 14){
                        glassFourteen.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassFourteen.getDrawable()).start();
                    }else  if(i == 15){
                        glassFifteen.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassFifteen.getDrawable()).start();
                    }else  if(i == 16){
                        glassSixteen.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable)glassSixteen.getDrawable()).start();
                    }

        }
    }

    /**
     * Adds nothing to the base class; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows three articles taken from the cached "jsonval" array, the ones at middle-1, middle and
     * middle+1, each with a randomly picked label. An empty cache or a list of three or fewer
     * items leaves the row untouched. Any parsing or view error is only printed.
     */
    public void loadArticles(){
        try {
            String homeResponse = prefs.getString("jsonval", "");
            // An empty string means no article list has been cached yet.
            if (!homeResponse.equals("")) {
                JSONArray mainJsonArr = new JSONArray(homeResponse);
                // At least four items are needed so that middle+1 stays in range. With length 4,
                // middle is 2 and the indices are 1, 2 and 3; with length 9, middle is 4 and the
                // indices are 3, 4 and 5.
                if (mainJsonArr.length() > 3) {

                    // three articles around the middle of the list
                    int middle = mainJsonArr.length() / 2;
                    ArrayList<Article> homeArticleList = new ArrayList<>();
                    ArrayList<String>  titleList       = new ArrayList<>();
                    titleList.add(getResources().getString(R.string.newly_added));
                    titleList.add(getResources().getString(R.string.discover_article));
                    titleList.add(getResources().getString(R.string.trending_now));
                    titleList.add(getResources().getString(R.string.popular_near_view));
                    titleList.add(getResources().getString(R.string.more_button));

                    // Runs exactly three times: i = 0, 1 and 2 select middle-1, middle and
                    // middle+1.
                    for (int i = 0; i < 3; i++) {
                        JSONObject articleJson = null;
                        if (i == 0) {
                            articleJson = mainJsonArr.getJSONObject(middle - 1);
                        } else if (i == 1) {
                            articleJson = mainJsonArr.getJSONObject(middle);
                        } else {
                            articleJson = mainJsonArr.getJSONObject(middle + 1);
                        }
                        String label = "";
                        try {
                            // Each article draws a label independently from the five strings, so
                            // two or three articles can share the same label.
                            int    randomIndex = new Random().nextInt(titleList.size());
                            label = titleList.get(randomIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These defaults stay in place when a key is absent or holds a value of
                        // the wrong type.
                        int    id         = 0;
                        String articleTitle   = "";
                        String description   = "";
                        String imgUrl     = "";

                        if (articleJson.has("id")) {
                            try {
                                id = articleJson.getInt("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (articleJson.has("Title")) {
                            try {
                                articleTitle = articleJson.getString("Title");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (articleJson.has("img")) {
                            try {
                                // Only the first image URL in the array is used; an empty array
                                // throws, the error is printed, and imgUrl stays empty.
                                JSONArray imgJSONArray = articleJson.getJSONArray("img");
                                imgUrl = imgJSONArray.getString(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The key must match the stored JSON exactly as spelled here. Only the
                        // first element of its array becomes the description.
                        if (articleJson.has("decsription")) {
                            try {
                                JSONArray descriptionArray = articleJson.getJSONArray("decsription");
                                description = descriptionArray.getString(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Inserting at i keeps the list in the same order as the three picks.
                        homeArticleList.add(i, new Article(label, articleTitle, id, imgUrl, description));
                    }


                    // The RecyclerView is looked up again on every call, and a fresh adapter
                    // replaces whatever the row showed before. The refresh after a network fetch
                    // depends on this.
                    articleList = rootView.findViewById(R.id.articleRv);
                    // Keeps up to twenty off-screen item views ready, so scrolling back does not
                    // rebind them.
                    articleList.setItemViewCacheSize(20);
                    articleList.setDrawingCacheEnabled(true);
                    articleList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager homeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    articleList.setLayoutManager(homeLayoutManager);

                    // The adapter receives the host activity as its context together with the
                    // three articles.
                    ArticleAdapter articleAdapter = new ArticleAdapter(getActivity(), homeArticleList);
                    articleList.setAdapter(articleAdapter);

                }
            }

        }catch (Exception e){
            // Any failure, including a malformed cache, leaves the article row as it was.
            e.printStackTrace();
        }
    }
    /**
     * Fills the category row from the JSON array in dataManager.storage, showing a three-item
     * window around a position that is re-rolled once per day. Entries with a blank category or a
     * premium image are skipped. Any failure hides the row. The row's click listener is set at the
     * end on every call. Called from onCreateView and again after fetchHomeCategories stores new
     * data.
     */
    public void loadHomeRecipes(){
        try {
            // The stored category array; fetchHomeCategories replaces it when the server sends
            // something different.
            String homeCategoryJson = dataManager.storage.getHomeCategoryJson();
            Log.d("homeCategoryJson", ""+homeCategoryJson);
            // A null value here throws, and the outer catch then hides the recipe row.
            if(!homeCategoryJson.equals("")) {
                // Having any categories makes the top divider view visible.
                settingsTopView.setVisibility(View.VISIBLE);
                JSONArray homeCategoryArr = new JSONArray(homeCategoryJson);

                // a new random category position is picked once a day
                try{
                    // nextInt throws on an empty array. The inner catch swallows that, so no new
                    // index is stored for the day.
                    int randomIndex = new Random().nextInt(homeCategoryArr.length());
                    Date now = Calendar.getInstance().getTime();
                    Locale locale = Locale.getDefault();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", locale);
                    String formattedDate = df.format(now);
                    // This is the same preference file as prefs, opened again by package name. Its
                    // "categoryHomeSeed" holds the date the index was last rolled.
                    String seedVal = requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getString("categoryHomeSeed", "");
                    // On the first call of a new day, the date and a fresh random index are
                    // written. Later calls that day reuse the stored index, so the row stays
                    // stable within a day.
                    if(!seedVal.equals(formattedDate)) {

                        // The two writes are separate apply calls, and both land before the index
                        // is read back just below.
                        requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).edit().putString("categoryHomeSeed", formattedDate).apply();
                        requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).edit().putInt("randomCatefory", randomIndex).apply();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The stored index is used only when the list has more than four entries. It is
                // then turned into a three-item window that never runs past the end. For example,
                // with a length of 10 and a stored index of 8, the window is 5..7 because 8 > 7.
                // With an index of 3, the window is 3..5. Lists of four or fewer always show
                // indices 0..2 (fewer when the list is shorter). If nothing has been stored yet, the
                // default is the middle of the list, length / 2.
                int randomCategory = requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getInt("randomCatefory", homeCategoryArr.length() / 2);
                int minStartIndex = 0;
                int endIndexVal = 2;
                if(homeCategoryArr.length()  >  4) {
                    if(randomCategory > homeCategoryArr.length() - 3){
                        endIndexVal = randomCategory - 1;
                        minStartIndex = randomCategory - 3;
                    }else{
                        endIndexVal = randomCategory + 2;
                        minStartIndex = randomCategory;
                    }
                }

                    // Categories that pass the filters, in window order.
                    ArrayList<HomeCategory> homeCategoryList = new ArrayList<>();
                    // Counts only the accepted entries, so skipped entries leave no gaps when
                    // inserting by index.
                    int                     count            = 0;
                    // The window stops at the end of a short list.
                    for (int i = minStartIndex; i <= Math.min(endIndexVal, homeCategoryArr.length() - 1); i++) {
                        String categoryText = "";
                        String imageText    = "";
                        try {
                            // An entry with no "category" key keeps an empty text and is still
                            // added; only a present but blank value is skipped.
                            if (homeCategoryArr.getJSONObject(i).has("category")) {
                                categoryText = homeCategoryArr.getJSONObject(i).getString("category");
                                if (categoryText.trim().equals("")) {
                                    continue;
                                }
                            }
                        } catch (JSONException e) {
                            // An entry that is not a JSON object fails here and in the image
                            // lookup, and is still added with two empty strings.
                            e.printStackTrace();
                        }
                        try {
                            if (homeCategoryArr.getJSONObject(i).has("imgurl")) {
                                imageText = homeCategoryArr.getJSONObject(i).getString("imgurl");
                                // Image URLs containing "buypremium" are left out. The row can
                                // then show fewer than three items, for example two when one of
                                // the three entries in the window matches.
                                if (imageText.contains("buypremium")) {
                                    continue;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each category becomes one HomeCategory built from its text and image
                        // URL.
                        homeCategoryList.add(count, new HomeCategory(categoryText, imageText));
                        count++;

                    }




                    // A fresh horizontal adapter replaces the previous contents, so calling this
                    // again after a fetch redraws the row.
                    homeRecipeList = rootView.findViewById(R.id.recipeHomeRv);
                    homeRecipeList.setItemViewCacheSize(20);
                    homeRecipeList.setDrawingCacheEnabled(true);
                    homeRecipeList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager homeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    homeRecipeList.setLayoutManager(homeLayoutManager);

                    // The adapter receives the host activity as its context together with the
                    // filtered categories.
                    HomeRecipeAdapter homeRecipeAdapter = new HomeRecipeAdapter(getActivity(), homeCategoryList);
                    homeRecipeList.setAdapter(homeRecipeAdapter);

            }
        }catch(Exception e){
            // Any failure in parsing or binding removes the whole recipe section from view.
            recipeLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }


        // Set outside the try, so it is attached even when loading failed. Repeated calls simply
        // replace the listener.
        recipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the nav graph to the newHome destination and selects the matching
                // bottom tab so that both stay in step. A host that is not MainActivity, or a
                // missing tab bar, only prints the error.
                try{
                    ((MainActivity) getActivity()).navController.navigate(R.id.newHome, null);
                    BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view_keto);
                    bottomNavigationView.setSelectedItemId(R.id.newHome);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches this app's categories from the content server into the store; the row is rebuilt
     * when they changed. Failures leave the stored categories as they were.
     */
    public void fetchHomeCategories(){
        // The URL is the content server base, the path with this app's package name, then the
        // version code and the parameters from getAppParameters appended as query text.
        String url = getString(R.string.content_server) + "/videos_api/cdn/" + requireContext().getPackageName()
                + "?versionCode=" + ApiClient.versionCode + dataManager.getAppParameters(getActivity());
        // The request runs asynchronously. The handler may run after the user has left this
        // screen, which is why onSuccess checks isAdded.
        dataManager.getHttpClient().get(requireContext(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decodes the bytes with the platform default charset.
                    String response = new String(responseBody);
                    // Skips the update when the fragment is no longer attached, when the array is
                    // empty, or when the response equals what is already stored. An unchanged
                    // response therefore causes no redraw.
                    if (isAdded() && new JSONArray(response).length() > 0 && !response.equals(dataManager.storage.getHomeCategoryJson())) {
                        // Stores the data first, because loadHomeRecipes reads it from storage
                        // rather than taking it as an argument.
                        dataManager.storage.setHomeCategoryJson(response);
                        // The same array also feeds the search items held by MainActivity.
                        MainActivity.setSearchItems(new JSONArray(response));
                        // Rebuilds the category row from the newly stored data.
                        loadHomeRecipes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Leaves storage and the row untouched on any HTTP failure.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Shows a three-plan window from the "home.plans" array in the cached "dietListJson", centred
     * on a position re-rolled once per day. Each plan gets a random badge text. Any failure hides
     * the recent-plans section.
     */
    public void loadDietPlans(){
        try{
            // An empty cache skips the whole row; its visibility was already set in onCreateView.
            String dietListJson = prefs.getString("dietListJson", "");
            if (!dietListJson.equals("")) {
                JSONObject json = new JSONObject(dietListJson);
                // Expects an object with "home" holding a "plans" array; a different shape throws
                // and hides the section.
                JSONArray dietPlanArr = json.getJSONObject("home").getJSONArray("plans");
                int maxEnd = Math.min(dietPlanArr.length(), 2);

                    // a new random plan position is picked once a day
                    try{
                        // An empty plans array makes nextInt throw. That is swallowed here, so no
                        // index is stored for the day.
                        int randomIndex = new Random().nextInt(dietPlanArr.length());
                        Date now = Calendar.getInstance().getTime();
                        Locale locale = Locale.getDefault();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", locale);
                        String formattedDate = df.format(now);
                        // "categoryPlanSeed" holds the date of the last roll. Only the first call
                        // each day stores a new "randomPlanNo".
                        String seedVal = requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getString("categoryPlanSeed", "");
                        if(!seedVal.equals(formattedDate)) {

                            requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).edit().putString("categoryPlanSeed", formattedDate).apply();
                            requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).edit().putInt("randomPlanNo", randomIndex).apply();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Falls back to the middle of the list when no index has been stored yet, for
                    // example 3 for a list of 7.
                    int randomPlanNo = requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getInt("randomPlanNo", dietPlanArr.length() / 2);
                    int minStartIndex = 0;
                    int endIndexVal = dietPlanArr.length();



                    // The window spans three positions, minStartIndex..endIndexVal inclusive. The
                    // last two indices are shifted back so the window ends on the chosen plan.
                    // With a length of 10: an index of 9 gives 7..9, 8 gives 6..8, and 4 gives
                    // 4..6. In a list of fewer than five plans the window is kept inside the list.
                    if(randomPlanNo  ==  (dietPlanArr.length() -1)) {
                            minStartIndex = randomPlanNo - 2;
                            endIndexVal = randomPlanNo;
                    }else if(randomPlanNo  ==  (dietPlanArr.length() -2)){
                        minStartIndex = randomPlanNo - 2;
                        endIndexVal = randomPlanNo;
                    }else{
                        minStartIndex = randomPlanNo;
                        endIndexVal = randomPlanNo + 2;
                    }
                    // A negative start shifts the window right by the same amount. For 3 plans
                    // with index 1: index 1 equals length-2, so the window is -1..1, which becomes
                    // 0..2. For 2 plans with index 0 it becomes 0..2, and the next line trims it
                    // to 0..1.
                    if (minStartIndex < 0) {
                        endIndexVal -= minStartIndex;
                        minStartIndex = 0;
                    }
                    // Keeps the end inside the array. For an empty array it becomes -1, so the
                    // loop below adds nothing and an empty list is bound.
                    endIndexVal = Math.min(endIndexVal, dietPlanArr.length() - 1);

                // Plans in window order; count is the next insertion index.
                ArrayList<DietPlan> dietPlanList = new ArrayList<>();
                int count = 0;

                    // Inclusive bounds, so a full window yields three plans.
                    for(int i = minStartIndex; i <= endIndexVal; i++){
                        String nameText = "";
                        String packageText = "";
                        String coverImageText = "";
                        String descriptionText = "";
                        String quoteText = "";
                        String descriptionText2 = "";
                        ArrayList<String> goalList = new ArrayList<>();

                        // Every field defaults to an empty string when its key is missing. Reading
                        // a non-string value falls to the outer catch and hides the section.
                        if(dietPlanArr.getJSONObject(i).has("name")) {
                            nameText = dietPlanArr.getJSONObject(i).getString("name");
                        }
                        if(dietPlanArr.getJSONObject(i).has("package_name")) {
                            packageText =  dietPlanArr.getJSONObject(i).getString("package_name");
                        }
                        if(dietPlanArr.getJSONObject(i).has("coverImage")) {
                            coverImageText =  dietPlanArr.getJSONObject(i).getString("coverImage");
                        }
                        // Both description variables are filled from the same "description" key,
                        // so they carry identical text.
                        if(dietPlanArr.getJSONObject(i).has("description")) {
                            descriptionText2 =  dietPlanArr.getJSONObject(i).getString("description");
                        }
                        if(dietPlanArr.getJSONObject(i).has("description")) {
                            descriptionText =  dietPlanArr.getJSONObject(i).getString("description");
                        }
                        if(dietPlanArr.getJSONObject(i).has("quote")) {
                            quoteText =  dietPlanArr.getJSONObject(i).getString("quote");
                        }

                        // Goal strings are copied in order. An element that cannot be read as a
                        // string is printed and skipped, and later ones are still tried.
                        if(dietPlanArr.getJSONObject(i).has("goals")) {
                            JSONArray goalArr = dietPlanArr.getJSONObject(i).getJSONArray("goals");
                            for (int k = 0; k < goalArr.length(); k++) {
                                try{
                                    // Inserting at k assumes every earlier goal was added; when
                                    // one fails, a later insert at a larger index throws
                                    // IndexOutOfBoundsException, which this catch does not handle,
                                    // so the outer catch hides the section.
                                    goalList.add(k, goalArr.getString(k));
                                }catch(JSONException e){
                                    e.printStackTrace();
                                }

                            }
                        }
                        String featuredText = "";
                        try {
                            // nextInt(6) yields 0..5. Cases 0 and 5 both give the "trending" text,
                            // so it comes up twice as often as each of the other four; the default
                            // branch cannot be reached.
                            int randomInt = new Random().nextInt((5 - 0 + 1) + 0);
                            switch(randomInt) {
                                case 0:
                                    featuredText = requireContext().getResources().getString(R.string.trending);
                                    break;
                                case 1:
                                    featuredText = requireContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    featuredText = requireContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    featuredText = requireContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    featuredText = requireContext().getResources().getString(R.string.newly_added);
                                    break;
                                // Same text as case 0.
                                case 5:
                                    featuredText = requireContext().getResources().getString(R.string.trending);
                                    break;
                                default:
                                    featuredText = "";
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                        // The last argument is the whole plan object serialised back to a string,
                        // so the adapter can get at every field, not only the extracted ones.
                        dietPlanList.add(count, new DietPlan(nameText, packageText, coverImageText, descriptionText, featuredText, descriptionText2, quoteText, goalList, dietPlanArr.getJSONObject(i).toString()));
                        count++;
                    }



                        // A new horizontal adapter replaces the previous one each time this runs.
                        recentPlanList = rootView.findViewById(R.id.recentPlanRv);
                        recentPlanList.setItemViewCacheSize(20);
                        recentPlanList.setDrawingCacheEnabled(true);
                        recentPlanList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        LinearLayoutManager recentPlanLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        recentPlanList.setLayoutManager(recentPlanLayoutManager);

                        // Unlike the other rows, this adapter also receives dataManager.
                        RecentPlanAdapter recentPlanAdapter = new RecentPlanAdapter(getActivity(), dietPlanList, dataManager);
                        recentPlanList.setAdapter(recentPlanAdapter);

            }
        }catch(Exception e){
            // Any failure hides the section, even though onCreateView made it visible just before
            // this method was called.
            recentPlansLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Lists every entry of the "recentVideo" array inside the cached "recentVideo" object as a
     * RecentVideo. Errors are printed, and the section's visibility is handled separately in
     * onCreateView.
     */
    public void loadRecentVideos(){
        try{
            // Declared outside the loop like the other fields, so an entry without "Effect_code"
            // reuses the code of the previous entry.
            String effectCode = "";
            // An empty string means nothing has been cached; the row is then left unbound.
            String recentVideoJson = prefs.getString("recentVideo", "");
            if (!recentVideoJson.equals("")) {
                JSONObject json = new JSONObject(recentVideoJson);
                // Expects the array under a key with the same name as the preference key.
                JSONArray recentVideoArr = json.getJSONArray("recentVideo");

                        ArrayList<RecentVideo> recentVideos = new ArrayList<>();
                        // values missing from an entry are carried over from the previous entry
                        String nameText = "";
                        String channelText = "";
                        String imageText = "";

                        // Each field is read in its own try, so one bad field does not stop the
                        // others. An entry that is not an object keeps all four previous values.
                        for(int i = 0; i < recentVideoArr.length(); i++){
                            try {
                                if(recentVideoArr.getJSONObject(i).has("Effect_code")) {
                                    effectCode = recentVideoArr.getJSONObject(i).getString("Effect_code");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if(recentVideoArr.getJSONObject(i).has("Effect_name")) {
                                    nameText = recentVideoArr.getJSONObject(i).getString("Effect_name");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if(recentVideoArr.getJSONObject(i).has("image_url")) {
                                    imageText =  recentVideoArr.getJSONObject(i).getString("image_url");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if(recentVideoArr.getJSONObject(i).has("channel")) {
                                    channelText = recentVideoArr.getJSONObject(i).getString("channel");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Inserting at i matches the array order, because exactly one item is
                            // added on every pass.
                            recentVideos.add(i, new RecentVideo(channelText, nameText, effectCode, imageText));
                        }



                    // Builds a fresh horizontal adapter over all the parsed videos.
                    recentVideoList = rootView.findViewById(R.id.recentVideoRv);
                    recentVideoList.setItemViewCacheSize(20);
                    recentVideoList.setDrawingCacheEnabled(true);
                    recentVideoList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager recentVideoLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recentVideoList.setLayoutManager(recentVideoLayoutManager);

                    RecentVideoAdapter recentVideoAdapter = new RecentVideoAdapter(getActivity(), recentVideos);
                    recentVideoList.setAdapter(recentVideoAdapter);


            }
        }catch(Exception e){
            // A malformed cache leaves the row unbound; the row itself stays visible as set in
            // onCreateView.
            e.printStackTrace();
        }
    }
    /**
     * Loads the font from the app's assets on every call; a missing asset throws, and the only
     * caller catches it.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "onboarding/Roboto-Regular.ttf");
    }

    /**
     * Inflates the layout, fills every static part of the screen, wires all click handlers, then
     * calls the row loaders. All state comes from prefs, so reopening the screen shows the saved
     * water count, weight, plan day and cached rows. Each separate try block keeps one failing
     * section from stopping the rest, although code outside those blocks can still throw out of
     * this method.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate and return the layout
        rootView = inflater.inflate(R.layout.fragment_tracking, container,
                false);
        // This file stores every key the screen reads and writes.
        prefs = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE);
        Log.d("afwefawe", prefs.getString("courseVisibility", "awefa"));
        // Declared outside the try so the code after it can use them; they stay null if the
        // lookups throw first.
        FrameLayout todaysWalkingCard = null;
        FrameLayout storiesCard = null;
        FrameLayout settingsCard = null;
        FrameLayout searchCard = null;
        FrameLayout recipeCard = null;
        FrameLayout premiumGoCard = null;
        FrameLayout aerobicsCard = null;
        FrameLayout dietDefaultCard = null;
        RelativeLayout recentFavLayout = null;



    // Looks up views by id. Only exceptions are caught here; an id missing from the layout returns
    // null, which the later code then hits.
    try{
        todaysWalkingCard = rootView.findViewById(R.id.todaysWalking);
        walkImage = rootView.findViewById(R.id.walkImageView);
        storiesCard = rootView.findViewById(R.id.storiesCard);
        settingsCard = rootView.findViewById(R.id.settingsCard);
        searchCard = rootView.findViewById(R.id.searchCard);
        todaysDateText = rootView.findViewById(R.id.todaysDate);
        recipeLayout = rootView.findViewById(R.id.recipeLayout);
        RelativeLayout finalWeightLayout = rootView.findViewById(R.id.finalWeightLayout);
        homePremiumLayout = rootView.findViewById(R.id.homePremiumLayout);
        articleLayout = rootView.findViewById(R.id.articleLayout);
        featureHeadLayout = rootView.findViewById(R.id.featureHeadLayout);
        recentVideoLayout = rootView.findViewById(R.id.recentVideoLayout);
        exerciseLayout = rootView.findViewById(R.id.exercise_layout);
        RelativeLayout noWeightLayout = rootView.findViewById(R.id.noWeightLayout);
        recentPlansLayout = rootView.findViewById(R.id.recentPlansLayout);
        favCountText = rootView.findViewById(R.id.favCountText);
        dietDefaultCard = rootView.findViewById(R.id.dietDefaultCard);
        recipeCard = rootView.findViewById(R.id.recipeCard);
        premiumGoCard = rootView.findViewById(R.id.premiumGoCard);
        aerobicsCard = rootView.findViewById(R.id.aerobicsCard);
        currentWeightText = rootView.findViewById(R.id.currentWeightText);
        dietPlanDayText = rootView.findViewById(R.id.dietPlanDay);
        dietLayout = rootView.findViewById(R.id.dietLayout);
        todayDietNameText = rootView.findViewById(R.id.todayDietName);
        EditText weightEditText = rootView.findViewById(R.id.weightEditText);
        EditText targetWeightEditText = rootView.findViewById(R.id.tWeightEditText);
        goalWeightText = rootView.findViewById(R.id.goalWeightText);
        dayWalkTotalTimeText = rootView.findViewById(R.id.dayWalkTotalTime);
        dietDayArrow = rootView.findViewById(R.id.dietDayArrow);
        recentFavLayout = rootView.findViewById(R.id.recentFav);
        mainSetTextHead = rootView.findViewById(R.id.mainSetTextViewHead);
        exercisesText = rootView.findViewById(R.id.exercisesText);
        settingsTopView = rootView.findViewById(R.id.settingsTopView);
        currentWaterText = rootView.findViewById(R.id.currentWaterText);
        decreaseWeightButton = rootView.findViewById(R.id.decreaseWeight);
        increaseWeightButton = rootView.findViewById(R.id.increaseWeight);
        final TextView kgOrLbsButton = rootView.findViewById(R.id.kgOrLbsButton);
        final TextView workoutAppText = rootView.findViewById(R.id.workoutAppText);
        final TextView dayCountWalkText = rootView.findViewById(R.id.dayCountWalkText);
        exerciseNameText = rootView.findViewById(R.id.exerciseNameText);

        // The weight page sets up a weight and goal, or changes the stored ones.
        boolean hasWeightPlan = !prefs.getString("prefsPlan", "").equals("");
        // Exactly one of the two weight layouts is shown: the setup prompt when no "prefsPlan" is
        // stored, the summary otherwise.
        noWeightLayout.setVisibility(hasWeightPlan ? View.GONE : View.VISIBLE);
        finalWeightLayout.setVisibility(hasWeightPlan ? View.VISIBLE : View.GONE);
        // Both layouts open the same weight page through this single listener.
        View.OnClickListener openWeightPage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserWeightActivity.class);
                // The flag is computed at click time, so it reflects a plan saved after this
                // screen was built.
                intent.putExtra("showPlanData", !prefs.getString("prefsPlan", "").equals(""));
                getActivity().startActivity(intent);
            }
        };
        // The prompt and the summary share one listener, so the page itself decides whether to set
        // up or edit.
        noWeightLayout.setOnClickListener(openWeightPage);
        finalWeightLayout.setOnClickListener(openWeightPage);
    }catch(Exception e){
        e.printStackTrace();
    }
        try {
            // Casting the host to MainActivity throws for any other activity; both that case and a
            // null helper fall back to a new ApiClient.
            dataManager = ((MainActivity) getActivity()).appHelper;
            if(dataManager == null){
                dataManager = new ApiClient(getActivity(), null, null);
            }
        }catch(Exception e){
            dataManager = new ApiClient(getActivity(), null, null);
        }

        // Any one of the three purchase flags hides the premium promotion.
        if (prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false)) {
            homePremiumLayout.setVisibility(View.GONE);
        } else {
            homePremiumLayout.setVisibility(View.VISIBLE);
        }

        // Only English users get a randomly chosen headline. Other languages keep the text defined
        // in the layout.
        if(prefs.getString("languageset", "en").equals("en")){
            Random random = new Random();
            // nextInt(2) yields 0 or 1, so each headline shows about half the time.
            int randomInt = random.nextInt((1 - 0) + 1) + 0;

            if(randomInt == 0){
                mainSetTextHead.setText(getResources().getString(R.string.upgrade_to_premium));
            }else{
                mainSetTextHead.setText(getResources().getString(R.string.thirty_off_premium));
            }
        }

        // The aerobics card can only appear for one particular package name; every other app hides
        // it.
        if(getActivity().getPackageName().equals("learn.dance.move.step")) {
            // The check is a substring test on a comma-separated list, so a code such as "zh" also
            // matches because the list contains "zh-CN".
            if (prefs.getString("aerobicLangs", "tr,it,fr,zh-CN,th,en,de,vi,ja,ar,nl,ru,ko,es,id,pl,pt,ro").contains(prefs.getString("languageset", "en"))) {
                aerobicsCard.setVisibility(View.VISIBLE);

            } else {
                aerobicsCard.setVisibility(View.GONE);
            }
        }else{
            aerobicsCard.setVisibility(View.GONE);
        }

        // Opens the aerobic screen. The listener is attached even when the card is hidden.
        aerobicsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), AerobicActivity.class);

                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Search is offered only when the language is English.
        if(prefs.getString("languageset", "en").equals("en")) {
            searchCard.setVisibility(View.VISIBLE);
        }else{
            searchCard.setVisibility(View.GONE);
        }

        // Opens the second main activity with a flag that makes it show its search fragment.
        searchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                    intent.putExtra("searchFragment", true);
                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Opens diet explore for the user's current plan. When none is stored, the defaults shown
        // here are used for the app name and the title.
        dietLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), DietExploreActivity.class);
                    // This extra names the plan whose diet list is explored.
                    intent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    intent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    intent.putExtra("youOrAll", "you");

                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Same target and extras as the diet layout, so the arrow and the card behave the same.
        dietDayArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), DietExploreActivity.class);
                    intent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    intent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    intent.putExtra("youOrAll", "you");

                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Favorites come from dataManager.storage as an untyped list and are passed as they are to
        // the adapter.
        try{
            ArrayList favoriteItems = dataManager.storage.getFavorites();
            // When there are no favorites, the row keeps the visibility given in the layout.
            if(favoriteItems != null && favoriteItems.size() > 0) {
                // For example, three items show "3 " followed by the localised favorites label.
                favCountText.setText(favoriteItems.size() + " " +getActivity().getResources().getString(R.string.favorites));
                recentFavLayout.setVisibility(View.VISIBLE);

                recentFavList = rootView.findViewById(R.id.recentFavRv);

                recentFavList.setItemViewCacheSize(20);
                recentFavList.setDrawingCacheEnabled(true);
                recentFavList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager recentFavManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recentFavList.setLayoutManager(recentFavManager);

                RecentFavAdapter recentFavAdapter = new RecentFavAdapter(getActivity(), favoriteItems);
                recentFavList.setAdapter(recentFavAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Opens onboarding with a marker extra; the premium promotion below does the same.
        premiumGoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Same target and extra as the premium card.
        homePremiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getActivity().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The diet section needs English and a "courseVisibility" value that contains this package
        // name; otherwise both diet views are hidden.
        try{
            if(prefs.getString("languageset", "en").equals("en") && prefs.getString("courseVisibility", "").contains(getActivity().getPackageName())) {

                // With no current plan, the default card invites the user to pick one; with a
                // plan, the day summary is shown instead.
                if (prefs.getString("currentDietPlan", "").equals("")) {
                    dietLayout.setVisibility(View.GONE);
                    dietDefaultCard.setVisibility(View.VISIBLE);

                } else {
                    dietLayout.setVisibility(View.VISIBLE);
                    dietDefaultCard.setVisibility(View.GONE);
                }
            }else{
                // Both views are hidden when the language or visibility condition fails.
                dietLayout.setVisibility(View.GONE);
                dietDefaultCard.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Goes to the diet list destination and selects its bottom tab so that the two stay in
        // step.
        dietDefaultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ((MainActivity)getActivity()).navController.navigate(R.id.dietListFragment, null);
                    BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view_keto);
                    bottomNavigationView.setSelectedItemId(R.id.dietListFragment);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Same navigation as the recipe layout: the newHome destination and its bottom tab.
        recipeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ((MainActivity)getActivity()).navController.navigate(R.id.newHome, null);
                    BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view_keto);
                    bottomNavigationView.setSelectedItemId(R.id.newHome);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Today's plan exercises are built only when a plan's day array is stored.
        if(!prefs.getString("dietPlanData", "").equals("")) {
            ArrayList<DietExercise> dietPlanExercises = new ArrayList<>();

            Date now = Calendar.getInstance().getTime();
            Locale locale = Locale.getDefault();
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", locale);
            String formattedDate = df.format(now);

            // -1 means no day has been shown yet, so the first advance lands on day 0.
            int numberOfDays = prefs.getInt("dietNumberOfDays", -1);
            // advance to the next plan day once per calendar day
            try {

                // Advances the plan by one day the first time the screen opens on a new date;
                // later opens that day reuse the stored day.
                if (!prefs.getString("dietClear", "").equals(formattedDate)) {
                    // The date is written before the array is parsed, so if parsing fails the day
                    // is not advanced and no retry happens until tomorrow.
                    prefs.edit().putString("dietClear", formattedDate).apply();
                    numberOfDays += 1;
                    String dietPlanChosen = prefs.getString("dietPlanData", "");
                    JSONArray dietArray = new JSONArray(dietPlanChosen);
                    // Wraps past the last day. With 7 days and a stored 6, the next value 7
                    // becomes 0; if a shorter plan replaced a longer one, a stored 9 with 5 days
                    // gives 10 % 5 = 0.
                    if (numberOfDays >= dietArray.length()) {
                        numberOfDays = numberOfDays % dietArray.length();
                    }
                    // Persists the new day so that later opens today read the same value.
                    prefs.edit().putInt("dietNumberOfDays", numberOfDays).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads the day chosen above. An index outside the array throws, the error is printed,
            // and the exercise list stays empty.
            try {
                String dietPlanChosen = prefs.getString("dietPlanData", "");
                JSONArray dietArray = new JSONArray(dietPlanChosen);
                boolean locked = false;
                // From the third day on (index 2 or above), exercises are marked locked unless any
                // of the three purchase flags is set.
                if (numberOfDays >= 2 && !prefs.getBoolean("purchased", false) &&
                        !prefs.getBoolean("monthlySubscribed", false) &&
                        !prefs.getBoolean("sixMonthSubscribed", false)) {
                    locked = true;
                }
                // A day without "exercises" shows an empty list but can still supply a title.
                if(dietArray.getJSONObject(numberOfDays).has("exercises")){
                    Log.d("dietPlanData", "has exercise size: " + dietPlanExercises.size());
                    try {

                        JSONArray exercisesArray = dietArray.getJSONObject(numberOfDays).getJSONArray("exercises");
                        // Every exercise of the day becomes one DietExercise that carries the same
                        // locked flag.
                        for(int j = 0; j < exercisesArray.length(); j++){

                            String titleText = "";
                            String idText = "";
                            int duration = 0;
                            String nameText = "";
                            String imgText = "";
                            String codeText = "";
                            String servesText = "";
                            String calText = "";
                            String fatText = "";
                            String carbText = "";
                            String protText = "";
                            // A JSONException skips only the current exercise; the rest of the day
                            // still loads.
                            try {
                                if (exercisesArray.getJSONObject(j).has("title")) {
                                    titleText = exercisesArray.getJSONObject(j).getString("title");
                                }
                                if (exercisesArray.getJSONObject(j).has("_id")) {
                                    idText = exercisesArray.getJSONObject(j).getString("_id");
                                }
                                if (exercisesArray.getJSONObject(j).has("duration")) {
                                    // Duration must be numeric; a non-numeric value drops this
                                    // exercise.
                                    duration = exercisesArray.getJSONObject(j).getInt("duration");
                                }
                                if (exercisesArray.getJSONObject(j).has("name")) {
                                    nameText = exercisesArray.getJSONObject(j).getString("name");
                                }
                                if (exercisesArray.getJSONObject(j).has("img")) {
                                    imgText = exercisesArray.getJSONObject(j).getString("img");
                                }
                                if (exercisesArray.getJSONObject(j).has("code")) {
                                    codeText = exercisesArray.getJSONObject(j).getString("code");
                                }
                                if (exercisesArray.getJSONObject(j).has("serves")) {
                                    servesText = exercisesArray.getJSONObject(j).getString("serves");
                                }
                                // Nutrition values are optional and are read from a nested object
                                // as strings.
                                if(exercisesArray.getJSONObject(j).has("nutrition")){
                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("cal")) {
                                        calText = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("cal");
                                    }
                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("fat")) {
                                        fatText = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("fat");
                                    }
                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("carb")) {
                                        carbText = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("carb");
                                    }
                                    if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("prot")) {
                                        protText = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("prot");
                                    }
                                }

                                // Appended in array order.
                                dietPlanExercises.add(new DietExercise(titleText, idText, duration, nameText, imgText, codeText,  servesText,  calText,  carbText,  fatText, protText, locked));
                            } catch (JSONException e) {
                                // Only this one exercise is lost.
                                e.printStackTrace();
                            }
                        }
                        Log.d("dietPlanData", "tracking size: " + dietPlanExercises.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The day's title, when present, replaces the day label.
                if(dietArray.getJSONObject(numberOfDays).has("title")){
                    dietPlanDayText.setText(dietArray.getJSONObject(numberOfDays).getString("title"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Shows the selected diet name after a localised prefix; an empty name leaves only the
            // prefix and the separator.
            todayDietNameText.setText(getResources().getString(R.string.your_plan) + " - " + prefs.getString("dietNameSelected", ""));
            // The list is bound even when no exercises were parsed.
            dietPlanList = rootView.findViewById(R.id.dietPlanRv);
            dietPlanList.setItemViewCacheSize(20);
            dietPlanList.setDrawingCacheEnabled(true);
            dietPlanList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager dietPlanLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            dietPlanList.setLayoutManager(dietPlanLayoutManager);

            // The adapter receives the host activity as its context together with today's
            // exercises.
            DietPlanAdapter dietPlanAdapter = new DietPlanAdapter(getActivity() , dietPlanExercises);
            dietPlanList.setAdapter(dietPlanAdapter);

        }

        // The course card needs a stored plan name, English, and a package other than one specific
        // drawing app.
        if(!prefs.getString("currentPlanName", "").equals("")){
            if(prefs.getString("languageset", "en").equals("en")) {
                // That one package hides the card even when the other two conditions hold.
                if(!getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    exerciseLayout.setVisibility(View.VISIBLE);
                }else{
                    exerciseLayout.setVisibility(View.GONE);
                }
            }else{
                exerciseLayout.setVisibility(View.GONE);
            }
        }else {
            exerciseLayout.setVisibility(View.GONE);
        }

        try{
            // The card shows the course name and the current video's title from prefs.
            exercisesText.setText(getResources().getString(R.string.your_course));
            exerciseNameText.setText(prefs.getString("currentPlanName", ""));
            dayWalkTotalTimeText.setText(prefs.getString("currentVideoTitle", ""));

            // Loads "homeWorkoutTop" into the card image, falling back to a fixed path on the
            // content server. The placeholder drawable shows while loading or on error.
            Glide.with(getActivity())
                    .load(prefs.getString("homeWorkoutTop", getString(R.string.content_server) + "/wellness/Packs/w-keto-diet-p.png")).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                    .into(walkImage);
        }catch (Exception e){
            e.printStackTrace();
        }

        // What the card opens depends on the package: a learning player resumed at the stored
        // video, or, for the one excluded package, a player for the stored plan name.
        todaysWalkingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The package check matches the one that decides the card's visibility.
                    if(!getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("playerLearningfragment", true);
                        intent.putExtra("code", prefs.getString("currentVideoId", ""));
                        intent.putExtra("title", prefs.getString("currentVideoTitle", ""));
                        // Stays 0 and is not sent unless a chapter with a matching video is found.
                        int videoPos = 0;
                        try {
                            // A position is looked up only when a chapter list and a current video
                            // are both stored.
                            if (!prefs.getString("chapterListArray", "").equals("") && !prefs.getString("currentVideoId", "").equals("")) {
                                JSONArray chapterArray = new JSONArray(prefs.getString("chapterListArray", ""));
                                for (int i = 0; i < chapterArray.length(); i++) {
                                    // A chapter without a "video" key throws; the search stops and
                                    // the intent starts without a position.
                                    if (prefs.getString("currentVideoId", "").equals(chapterArray.getJSONObject(i).getString("video"))) {
                                        videoPos = i;
                                        // The first match wins; the loop ends here.
                                        intent.putExtra("videoPos", videoPos);
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Starts the player whether or not a position was found.
                        getActivity().startActivity(intent);
                    }else{

                            // This branch sends only the plan name as the category.
                            Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                            intent.putExtra("playerYogafragment", true);
                            intent.putExtra("category", prefs.getString("currentPlanName", ""));
                            getActivity().startActivity(intent);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // These must be assigned before the restore below calls animateFillingGlasses, because
        // that method reads the fields.
        glassOne = rootView.findViewById(R.id.glass_one);
        glassTwo = rootView.findViewById(R.id.glass_two);
        glassThree = rootView.findViewById(R.id.glass_three);
        glassFour = rootView.findViewById(R.id.glass_four);
        glassFive = rootView.findViewById(R.id.glass_five);
        glassSix = rootView.findViewById(R.id.glass_six);
        glassSeven = rootView.findViewById(R.id.glass_seven);
        glassEight = rootView.findViewById(R.id.glass_eight);
        glassNine = rootView.findViewById(R.id.glass_nine);
        glassTen = rootView.findViewById(R.id.glass_ten);
        glassEleven = rootView.findViewById(R.id.glass_eleven);
        glassTwelve = rootView.findViewById(R.id.glass_twelve);
        glassThirteen = rootView.findViewById(R.id.glass_thirteen);
        glassFourteen = rootView.findViewById(R.id.glass_fourteen);
        glassFifteen = rootView.findViewById(R.id.glass_fifteen);
        glassSixteen = rootView.findViewById(R.id.glass_sixteen);

        // the water counter starts over every day
        Date now = Calendar.getInstance().getTime();
        Locale locale = Locale.getDefault();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", locale);
        String formattedDate = df.format(now);
        // On the first open of a new day, the count, the amount and "waterMax" are cleared, and
        // today's date is stored.
        if(!prefs.getString("waterClear", "").equals(formattedDate)){
            prefs.edit().putString("waterClear", formattedDate).apply();
            // Each key is written with its own apply call; reads in the same process see the new
            // values at once.
            prefs.edit().putInt("currentGlassDrink", 0).apply();
            prefs.edit().putInt("currentDrinkAmount", 0).apply();
            prefs.edit().putBoolean("waterMax", false).apply();
            currentWaterText.setText("0 " + getResources().getString(R.string.glass));
        }

        Log.d("currentWaterText", "water: " + prefs.getInt("currentDrinkAmount", 0));
        // Both branches print the same digits, so zero shows as "0".
        currentWaterText.setText( (prefs.getInt("currentDrinkAmount", 0) != 0 ? prefs.getInt("currentDrinkAmount", 0) : "0" ) + " " + getResources().getString(R.string.glass));


        // Redraws the saved count when the screen opens. For example, a count of 5 fills glasses 1
        // to 5.
        if(prefs.getInt("currentGlassDrink", 0) >= 1){
            // From 9 upward, only glasses 1 to 8 fill and the ninth shows the plus image. A count
            // of 12 leaves glasses 10 to 16 untouched until they are tapped.
            if(prefs.getInt("currentGlassDrink", 0) >= 9) {
                animateFillingGlasses(1, 8);
                glassNine.setImageResource(R.drawable.img_glass_plus);
            }else{
                // Below 9, exactly the first count glasses are filled.
                animateFillingGlasses(1, prefs.getInt("currentGlassDrink", 0));
            }
        }

        // Glass one toggles: with any glass filled, it empties them all; with none, it fills only
        // glass one.
        glassOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Any count of one or more means at least glass one is shown filled.
                    if(prefs.getInt("currentGlassDrink", 0) >= 1){
                        // Empties from the current count down to 1; a count of 14 reaches back
                        // over glasses 14 to 1.
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 1);
                        prefs.edit().putInt("currentGlassDrink", 0).apply();
                        prefs.edit().putInt("currentDrinkAmount", 0).apply();
                    }else {
                        // Only glass one fills, and the count becomes 1.
                        animateFillingGlasses(1, 1);
                        prefs.edit().putInt("currentGlassDrink", 1).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 1).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

        });

        // Glasses two to eight and ten to sixteen share one rule for glass N: if the count is
        // already at least N, glasses count..N empty and the count becomes N-1; otherwise glasses
        // count+1..N fill and the count becomes N. The drink amount always equals the count.
        glassTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // For example, with a count of 2, tapping glass two empties it and leaves 1.
                    if(prefs.getInt("currentGlassDrink", 0) >= 2){
                        // The reset above has already written the key, so the default of 1 here is
                        // not used.
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 2);
                        prefs.edit().putInt("currentGlassDrink", 1).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 1).apply();
                    }else {
                        // From a count of 0, this fills glasses 1 and 2.
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 2);
                        prefs.edit().putInt("currentGlassDrink", 2).apply();

                        // The amount is always one per glass.
                        prefs.edit().putInt("currentDrinkAmount", 1 * 2).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        // With a count of 1, tapping glass three fills glasses 2 and 3 and sets 3.
        glassThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 3){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 3);
                        prefs.edit().putInt("currentGlassDrink", 2).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 2).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 3);
                        prefs.edit().putInt("currentGlassDrink", 3).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 3).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 6, tapping glass four empties glasses 6, 5 and 4 and leaves 3.
        glassFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 4){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 4);
                        prefs.edit().putInt("currentGlassDrink", 3).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 3).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 4);
                        prefs.edit().putInt("currentGlassDrink", 4).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 4).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 2, tapping glass five fills glasses 3 to 5.
        glassFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 5){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 5);
                        prefs.edit().putInt("currentGlassDrink", 4).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 4).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 5);
                        prefs.edit().putInt("currentGlassDrink", 5).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 5).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 6, tapping glass six empties only glass six and leaves 5.
        glassSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 6){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 6);
                        prefs.edit().putInt("currentGlassDrink", 5).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 5).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 6);
                        prefs.edit().putInt("currentGlassDrink", 6).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 6).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 4, tapping glass seven fills glasses 5 to 7.
        glassSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 7){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 7);
                        prefs.edit().putInt("currentGlassDrink", 6).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 6).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 7);
                        prefs.edit().putInt("currentGlassDrink", 7).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 7).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 8, tapping glass eight empties it and leaves 7; from 5 it fills glasses
        // 6 to 8.
        glassEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 8){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 8);
                        prefs.edit().putInt("currentGlassDrink", 7).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 7).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 8);
                        prefs.edit().putInt("currentGlassDrink", 8).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 8).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // the ninth glass keeps counting beyond nine, up to a limit of 30
        glassNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Counts up to 30 are allowed. At 30 the tap only shows a warning and briefly
                    // disables the glass.
                    if(prefs.getInt("currentGlassDrink", 0) < 30){

                        int newGlassAmount = 0;
                        // At 9 or above, the tap adds one without redrawing other glasses; a count
                        // of 12 becomes 13.
                        if(prefs.getInt("currentGlassDrink", 0) >= 9){
                            newGlassAmount = prefs.getInt("currentGlassDrink", 0) + 1;
                        }else {
                            // Below 9, the glasses above the count fill up to nine and the count
                            // jumps straight to 9; from 4, glasses 5 to 9 fill.
                            animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 9);
                            newGlassAmount = 9;
                        }

                        try {
                            // The ninth glass replays its fill on every tap, including taps past
                            // nine.
                            glassNine.setImageResource(R.drawable.filling_animation);
                            ((AnimationDrawable) glassNine.getDrawable()).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // After 350 ms the ninth glass returns to the plus image, showing that it
                        // can be tapped again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                glassNine.setImageResource(R.drawable.img_glass_plus);
                            }
                        }, 350);
                        // The count is stored right after the delay is scheduled, before the image
                        // swap runs.
                        prefs.edit().putInt("currentGlassDrink", newGlassAmount).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * newGlassAmount).apply();

                        try{
                            currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    } else {

                        try{
                            // Disabling the glass blocks repeated taps while the warning is
                            // showing.
                            glassNine.setEnabled(false);
                            glassNine.setClickable(false);
                            // Re-enables the glass after 2.1 seconds.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    glassNine.setEnabled(true);
                                    glassNine.setClickable(true);
                                }
                            }, 2100);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        try{
                            // Tells the user the daily limit of 30 has been reached.
                            Toast.makeText(getActivity() ,getResources().getString(R.string.water_warning), Toast.LENGTH_SHORT).show();

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }


            }
        });

        // Same rule as the other glasses. A count above 10 reached through glass nine, such as 14,
        // empties glasses 14 to 10 and leaves 9.
        glassTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // At a count of 10 or more, glass ten empties back to 9.
                    if(prefs.getInt("currentGlassDrink", 0) >= 10){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 10);
                        prefs.edit().putInt("currentGlassDrink", 9).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 9).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 10);
                        prefs.edit().putInt("currentGlassDrink", 10).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 10).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 11, the tap empties glass eleven and leaves 10.
        glassEleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 11){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 11);
                        prefs.edit().putInt("currentGlassDrink", 10).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 10).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 11);
                        prefs.edit().putInt("currentGlassDrink", 11).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 11).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        // With a count of 9, the tap fills glasses 10 to 12.
        glassTwelve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 12){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 12);
                        prefs.edit().putInt("currentGlassDrink", 11).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 11).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 12);
                        prefs.edit().putInt("currentGlassDrink", 12).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 12).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 13, the tap leaves 12.
        glassThirteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 13){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 13);
                        prefs.edit().putInt("currentGlassDrink", 12).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 12).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 13);
                        prefs.edit().putInt("currentGlassDrink", 13).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 13).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        // With a count of 12, the tap fills glasses 13 and 14.
        glassFourteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 14){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 14);
                        prefs.edit().putInt("currentGlassDrink", 13).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 13).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 14);
                        prefs.edit().putInt("currentGlassDrink", 14).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 14).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // With a count of 15, the tap empties glass fifteen and leaves 14.
        glassFifteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(prefs.getInt("currentGlassDrink", 0) >= 15){
                        animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 15);
                        prefs.edit().putInt("currentGlassDrink", 14).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 14).apply();
                    }else {
                        animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 15);
                        prefs.edit().putInt("currentGlassDrink", 15).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 15).apply();
                    }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The last glass also plays the goal sound when it is filled.
        glassSixteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure anywhere in the branch below is caught here, so the label update after
                // it still runs.
                try{
                        // A count from 16 up to 30 empties down to 16; animateEmptyGlasses ignores
                        // indices above 16, so only glass sixteen animates.
                        if(prefs.getInt("currentGlassDrink", 0) >= 16){
                            animateEmptyGlasses(prefs.getInt("currentGlassDrink", 1), 16);
                            prefs.edit().putInt("currentGlassDrink", 15).apply();
                            prefs.edit().putInt("currentDrinkAmount", 1 * 15).apply();

                        }else {
                            // From 10, glasses 11 to 16 fill and the count becomes 16.
                            animateFillingGlasses(prefs.getInt("currentGlassDrink", 1) + 1, 16);
                            prefs.edit().putInt("currentGlassDrink", 16).apply();
                            prefs.edit().putInt("currentDrinkAmount", 1 * 16).apply();
                            // Releasing the previous player first ensures only one player is held
                            // at a time.
                            if (drinkGoalPlayer != null) drinkGoalPlayer.release();
                            // MediaPlayer.create returns null when it cannot prepare the sound;
                            // the start call then throws and is caught above.
                            drinkGoalPlayer = MediaPlayer.create(getActivity(), R.raw.drink_goal_achieved);
                            drinkGoalPlayer.start();
                        }

                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        Log.d("prefsPlan", "itemval prefsPlan: " + prefs.getString("prefsPlan", ""));
        // The stored weight plan seeds the weight card once. Later opens show the values the
        // stepper has saved.
        if(!prefs.getString("prefsPlan" , "").equals("")) {

            try {
                Log.d("prefsPlan", "itemval: " + prefs.getString("prefsPlan", ""));
                String preferenceJson = prefs.getString("prefsPlan", "");

                // Expects string fields "weight" and "tweight".
                JSONObject prefsObj = new JSONObject(preferenceJson);
                // A plan without "weight" leaves the weight card texts as the layout defines them.
                if(prefsObj.has("weight")) {

                if (prefs.getString("userWeightVal", "").equals("")) {
                    // take the weight unit from the stored plan
                    if (prefsObj.getString("weight").toLowerCase().contains("kg")) {
                        // The unit is taken from whether the weight text contains "kg" in any
                        // case; anything else counts as pounds.
                        prefs.edit().putString("WeightKgorLb", "Kg").apply();
                    } else {
                        prefs.edit().putString("WeightKgorLb", "Lb").apply();
                    }
                    // Copying into separate keys lets the buttons below change the weight without
                    // touching the stored plan.
                    prefs.edit().putString("userWeightVal", prefsObj.getString("weight")).apply();
                    prefs.edit().putString("targetWeight", prefsObj.getString("tweight")).apply();
                    currentWeightText.setText(prefsObj.getString("weight"));
                    goalWeightText.setText(getResources().getString(R.string.goal_text) + ": " + prefsObj.getString("tweight"));
                } else {
                    // Shows the previously saved values, including any changes made with the
                    // buttons.
                    goalWeightText.setText(getResources().getString(R.string.goal_text) + ": " + prefs.getString("targetWeight", ""));
                    currentWeightText.setText(prefs.getString("userWeightVal", ""));
                }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        // Lowers the stored weight by 0.1 and stores it again with the unit, for example "70.25
        // Kg" becomes "70.2 Kg".
        decreaseWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("prefsPlan", "decrease clicked");
                try {
                    // Does nothing until a weight has been stored.
                    if (!prefs.getString("userWeightVal", "").equals("")) {
                        // Keeps only digits and dots, so "70.25 Kg" becomes "70.25". A value with
                        // two dots fails to parse, and the error is only printed.
                        String weightNumber = prefs.getString("userWeightVal", "").replaceAll("[^\\d.]", "");
                        Log.d("prefsPlan", " decrease number: " + weightNumber);
                        Log.d("prefsPlan", " decrease weight: " + Float.parseFloat(weightNumber));
                        Log.d("prefsPlan", " decrease weight: " + Double.parseDouble(weightNumber));
                        // The three log lines above only print the parsed number.
                        double numVal = Double.parseDouble(weightNumber);
                        int decimalPlace = 1;
                        // round to one decimal place before and after the step
                        double scale = (int) Math.pow(10, decimalPlace);
                        // Rounds to one decimal place: 70.25 times 10 is 702.5, which rounds to
                        // 703, so the value becomes 70.3.
                        numVal = Math.round(numVal * scale) / scale;
                        // Subtracts 0.1 and rounds again to remove binary drift: 70.3 becomes
                        // 70.2.
                        numVal = Math.round((numVal - 0.1) * scale) / scale;

                        // The double's default text form is used, so 70.0 shows as "70.0". The
                        // unit is the stored one, or empty if none is set.
                        String newWeightVal = numVal + " " + prefs.getString("WeightKgorLb", "");
                        prefs.edit().putString("userWeightVal", newWeightVal).apply();
                        currentWeightText.setText(prefs.getString("userWeightVal", ""));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Raises the stored weight by 0.1 in the same way, for example "70 Kg" becomes "70.1 Kg".
        increaseWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("prefsPlan", "increase clicked");
                try {
                    if (prefs.getString("userWeightVal", "") != "") {
                        // Strips the unit and any other non-numeric characters before parsing.
                        String weightNumber = prefs.getString("userWeightVal", "").replaceAll("[^\\d.]", "");
                        double numVal = Double.parseDouble(weightNumber);
                        int decimalPlace = 1;
                        // round to one decimal place before and after the step
                        double scale = (int) Math.pow(10, decimalPlace);
                        // Rounds to tenths first, so an input like 70.04 becomes 70.0.
                        numVal = Math.round(numVal * scale) / scale;
                        // Adds 0.1 and rounds again, so 70.0 becomes 70.1 and not 70.1000000001.
                        numVal = Math.round((numVal + 0.1) * scale) / scale;

                        // Stored with the current unit and shown at once.
                        String newWeightVal = numVal + " " + prefs.getString("WeightKgorLb", "");
                        prefs.edit().putString("userWeightVal", newWeightVal).apply();
                        currentWeightText.setText(prefs.getString("userWeightVal", ""));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows the full weekday name followed by the medium-length date, both in the device
        // locale.
        try {
            Locale dayLocale = Locale.getDefault();
            // "EEEE" is the full day name, for example the word for Monday in the current
            // language.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", dayLocale);

            Date today = Calendar.getInstance().getTime();

            // The medium style's layout depends on the locale.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            String textVal = sdf.format(today) + ", " + dateFormat.format(today);
            todaysDateText.setText(textVal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the asset font to the water label; a missing asset is only printed.
        try {
            waterLevelText = rootView.findViewById(R.id.waterLevelText);
            // A new Typeface is created on every screen build.
            waterLevelText.setTypeface(getRobotoTypeface(requireContext()));

        }catch(Exception e){
            e.printStackTrace();
        }

        // The recent-plans section is visible only with a cached plan list and English.
        // loadDietPlans, called below, can still hide it on failure.
        if(!prefs.getString("dietListJson", "").equals("") && prefs.getString("languageset","en").equals("en") ) {
            recentPlansLayout.setVisibility(View.VISIBLE);
        }else{
            recentPlansLayout.setVisibility(View.GONE);
        }

        // Draws the category row from storage first; the fetch on the next line may redraw it when
        // the server data differs.
        loadHomeRecipes();
        // Runs asynchronously, so this method returns before the response arrives.
        fetchHomeCategories();
        // Uses whatever plan list is already cached; nothing here refreshes it.
        loadDietPlans();
        loadArticles();
        loadRecentVideos();

        // Decides the article section's visibility and refreshes the article cache at most once a
        // day.
        try {
            // The section stays hidden until some article data is cached. The refresh below runs
            // only in the visible branch, so it updates an existing cache.
            if(prefs.getString("jsonval", "").equals("")){
                articleLayout.setVisibility(View.GONE);
            }else if(!prefs.getString("languageset" , "en").equals("ar") && !prefs.getString("languageset" , "en").equals("en") && !prefs.getString("languageset" , "en").equals("ru")
                    && !prefs.getString("languageset" , "en").equals("fr") && !prefs.getString("languageset" , "en").equals("es") && !prefs.getString("languageset" , "en").equals("pl")){
                // Articles are shown only for six language codes; any other code hides the
                // section.
                articleLayout.setVisibility(View.GONE);
            }else{
                // Visible articles also reveal the feature header and the top divider.
                articleLayout.setVisibility(View.VISIBLE);
                featureHeadLayout.setVisibility(View.VISIBLE);
                settingsTopView.setVisibility(View.VISIBLE);

                // the article list is refreshed at most once a day
                Date articleDate = Calendar.getInstance().getTime();
                Locale articleLocale = Locale.getDefault();
                SimpleDateFormat articleDf = new SimpleDateFormat("dd-MMM-yyyy", articleLocale);
                String articleDateText = articleDf.format(articleDate);
                // "articleSeed" stores the date of the last article request.
                String seedVal = requireContext().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getString("articleSeed", "");
                // Only the first open of each day requests new articles.
                if(!seedVal.equals(articleDateText)) {
                    // The date is saved before the request, so a failed request is not retried
                    // until the next day.
                    requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", articleDateText).apply();

                    // The base article URL followed by the common app parameters.
                    String url = requireContext().getString(R.string.app_article_url) + dataManager.getAppParameters(getActivity());
                    // For one particular package, a language-specific app name is appended;
                    // English and other languages add nothing.
                    if(requireContext().getPackageName().equals("com.ixnonor.ketorecipes")) {

                        if(prefs.getString("languageset" , "en").equals("ar")){

                            url += "&appname=com.ixnonor.ketorecipes_ar";
                        }else if(prefs.getString("languageset" , "en").equals("ru")){
                            url += "&appname=com.ixnonor.ketorecipes_ru";
                        }else if(prefs.getString("languageset" , "en").equals("fr")){
                            url += "&appname=com.ixnonor.ketorecipes_fr";
                        }else if(prefs.getString("languageset" , "en").equals("es")){
                            url += "&appname=com.ixnonor.ketorecipes_es";
                        }else if(prefs.getString("languageset" , "en").equals("pl")){
                            url += "&appname=com.ixnonor.ketorecipes_pl";
                        }

                    }
                    try{
                        // Requests the first page of 60 items.
                        url += "&rstream&page=1&num=60";
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Asynchronous; the response is written to prefs and then re-rendered.
                    dataManager.getHttpClient().get(requireContext(), url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
                            try {
                                String response = new String(rawJsonResponse);
                                // Stores the raw response as it is; loadArticles parses it and
                                // only prints the error if it is not a JSON array.
                                prefs.edit().putString("jsonval", "" + response).apply();

                                // Redraws the article row from the new cache.
                                loadArticles();
                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] rawJsonData, Throwable throwable) {
                            // failed requests are ignored
                        }
                    });
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The video section is shown only when a recent-video cache exists, and it then reveals
        // the shared header and divider.
        try{
            if(prefs.getString("recentVideo", "").equals("")){
                recentVideoLayout.setVisibility(View.GONE);
            }else {
                recentVideoLayout.setVisibility(View.VISIBLE);
                featureHeadLayout.setVisibility(View.VISIBLE);
                settingsTopView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        Date currentTime = Calendar.getInstance().getTime();
        Locale currentLocale = Locale.getDefault();
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", currentLocale);
        String todayText = dayFormat.format(currentTime);
        String dateVal = prefs.getString("fCurrentDate", "");
        if(dateVal != null && !dateVal.equals("")){
            try {
                Date date1 = dayFormat.parse(dateVal);
                Date date2 = dayFormat.parse(todayText);
                long difference = date2.getTime() - date1.getTime();
            } catch (ParseException e) {
                Log.d("wefaraefw", "error " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Adds a touch ripple drawn over the stories card.
        storiesCard.setForeground(getResources().getDrawable(R.drawable.ripple));

        // Navigates to the settings destination without changing the bottom tab.
        settingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ((MainActivity) getActivity()).navController.navigate(R.id.settingsFragment2, null);

                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        try {

            // Navigates to the favorites destination. The cast and navigation here run outside any
            // try block.
            storiesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ((MainActivity) getActivity()).navController.navigate(R.id.favorite2, null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returns the populated view; any network results update it later through the loaders.
        return rootView;

    }

}
