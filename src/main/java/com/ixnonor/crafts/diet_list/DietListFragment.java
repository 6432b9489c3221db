/*
 * Shows a list of diet plans fetched from the content server, caching each response in the app's
 * shared preferences. onCreateView sets up the views and the ApiClient, then checks connectivity:
 * with a network it calls loadDietList, and otherwise it shows a non-cancelable dialog whose Retry
 * repeats that check. loadDietList sends one GET request and, without waiting for it, draws any
 * cached JSON for the current course, or for the plain key when no course is set. A response that
 * differs from the cache is stored, and it is drawn only if nothing was cached before. Every draw
 * goes through showDietPlans, which builds a new adapter with course names and package names read
 * from the "courseVisibility" preference.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.DietListAdapter;
import dietplan.DietPlan;

import cz.msebera.android.httpclient.Header;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import com.loopj.android.http.AsyncHttpResponseHandler;

import helpers.ApiClient;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietListFragment extends Fragment {
/**
 * Holds the "courseVisibility" list, "currentCourseId", and the cached responses under
 * "dietListJson" and "dietListJson_<courseId>". It is null until onCreateView runs, so every
 * method here needs the view created first.
 */
SharedPreferences preferences;
RecyclerView recyclerView;
/**
 * Both views are found in onCreateView. The progress bar stays visible until a list is drawn, so a
 * load whose parse fails leaves the spinner showing.
 */
ProgressBar progressBar ;
/**
 * Taken from MainActivity's appHelper when available, otherwise a new ApiClient. It supplies both
 * the query parameters and the HTTP client used by loadDietList.
 */
ApiClient apiClient;
/**
 * Holds the plans for the current load and is replaced with a new list at the start of every
 * loadDietList. Its emptiness tells onFailure whether the cache already drew something.
 */
ArrayList<DietPlan> dietPlans=new ArrayList<>();
    /**
     * Overwritten by both getCourseNames and getCoursePackageNames. After showDietPlans runs it
     * holds the package names, because those are read second.
     */
    ArrayList<String> courseNames = null;

/**
 * Builds the no-connection dialog but does not show it; it cannot be dismissed by back or outside
 * taps. Returns null if building throws, for example on a null context, and every caller calls
 * show() inside a try, so that case only logs.
 */
private AlertDialog buildNoConnectionDialog(final Context context) {
    AlertDialog dialog = null;
    try {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.no_connection))
                .setMessage(context.getString(R.string.no_internet))
                .setPositiveButton(
                        context.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // Retry checks connectivity again. It loads when the network
                                    // is back, and otherwise shows a new dialog built the same
                                    // way, so the user is asked again until a network appears or
                                    // Cancel is pressed.
                                    if (isNetworkAvailable(context)) {
                                        loadDietList();
                                    } else {
                                        buildNoConnectionDialog(context).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(
                        context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();

                                    try {
                                        // The cast only succeeds when MainActivity hosts this
                                        // fragment. Under CourseSelectActivity it throws
                                        // ClassCastException, which is caught here, so Cancel just
                                        // dismisses the dialog.
                                        MainActivity mainActivity=(MainActivity)getActivity();
                                        // Navigates to the home destination, then selects the
                                        // matching bottom-navigation item so the highlighted tab
                                        // matches the screen shown.
                                        mainActivity.navController.navigate(R.id.newTrackHomeFragment, null);
                                        BottomNavigationView bottomNavigationView=mainActivity.findViewById(R.id.nav_view_keto);
                                        bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        dialog = builder.create();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return dialog;
}
    /**
     * Parses the "courseVisibility" preference as a JSON array of objects and returns each
     * object's "name" in array order. For [{"name":"Keto","package_name":"a.b"}] the result is
     * ["Keto"]. Returns null for an absent value, an empty array, or any parse failure, such as an
     * element without "name".
     */
    public ArrayList<String> getCourseNames() {
        try {
            String courseVisibilityJson = preferences.getString("courseVisibility", "");
            if (!courseVisibilityJson.equals("") && !courseVisibilityJson.equals("[]")) {
                JSONArray courses = new JSONArray(courseVisibilityJson);
                // Each call makes a new list and stores it in the courseNames field as well as
                // returning it.
                courseNames = new ArrayList<>();
                for (int i = 0; i < courses.length(); i++)
                    courseNames.add(i, courses.getJSONObject(i).getString("name"));
                return courseNames;
            } else
                return null;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Same parse as getCourseNames, but it collects "package_name"; the example above gives
     * ["a.b"]. Both methods walk the same array, so when both succeed their lists line up index by
     * index.
     */
    public ArrayList<String> getCoursePackageNames() {
        try {
            String courseVisibilityJson = preferences.getString("courseVisibility", "");
            if (!courseVisibilityJson.equals("") && !courseVisibilityJson.equals("[]")) {
                JSONArray courses = new JSONArray(courseVisibilityJson);
                courseNames = new ArrayList<>();
                for (int i = 0; i < courses.length(); i++)
                    courseNames.add(i, courses.getJSONObject(i).getString("package_name"));

                return courseNames;
            } else
                return null;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Sends the network request first and then draws from the cache at once, without waiting for
     * the reply, so a cached list appears first and the response mostly refreshes storage. Any
     * exception, such as getString on a detached fragment, lands in the outer catch and only logs.
     */
    public void loadDietList(){
        // Each load builds the list afresh, so a reload or Retry does not add the plans again.
        dietPlans=new ArrayList<>();
        try {
            // The query string from apiClient.getAppParameters is appended directly, so it has to
            // begin with "&" to form a valid URL.
            String url = getString(R.string.content_server) + "/app-console/get-learn-series-api.php?page=home&type=home" + apiClient.getAppParameters(getActivity());
            // With a course selected, its id is sent as "appname" and the same id keys the cache.
            // For example, currentCourseId "abc" adds "&appname=abc" to the URL and uses the key
            // "dietListJson_abc".
            if(!preferences.getString("currentCourseId", "").equals("")){
                url+="&appname="+preferences.getString("currentCourseId","");
            }
            Log.d("newbasevalues", "url: " + url);

            Log.d("afawefaw", "url: " + url);

            try {

                // onSuccess handles the body. A failure with nothing drawn from a cache shows the
                // no-connection dialog, whose Retry loads again.
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // Decodes the body with the platform default charset, which is UTF-8
                            // on Android.
                            String resString = new String(responseBody);

                            // Two parallel branches follow: one keyed by the selected course, and
                            // one using the plain "dietListJson" key when no course is set.
                            if(!preferences.getString("currentCourseId", "").equals("")){
                                // Ignores an empty body, "[]", and a body identical to the stored
                                // course cache, so an unchanged response neither rewrites storage
                                // nor redraws.
                                if(resString.equals("") || resString.equals("[]") || resString.equals(preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), ""))){

                                }else{

                                    try {
                                        Log.d("afawefaw","before dietListJson top");
                                        Log.d("afawefaw","before dietListJson id: "+"dietListJson_"+preferences.getString("currentCourseId",""));
                                        // No course cache existed, so the cache path drew nothing;
                                        // this response is saved and drawn now.
                                        if(preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), "").equals("")){

                                            Log.d("afawefaw","before dietListJson_ item top: "+preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), ""));

                                            SharedPreferences.Editor editor = preferences.edit();

                                            // apply() updates the in-memory preferences at once
                                            // and writes to disk in the background, so the reads
                                            // on the next lines already see resString.
                                            editor.putString("dietListJson_"+preferences.getString("currentCourseId","") , resString); // Store using the key
                                            editor.apply(); // commit changes


                                            Log.d("afawefaw","before dietListJson_ item bottom: "+preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), ""));

                                            // Expects the shape {"home":{"plans":[...]}}. A body
                                            // without "home" or "plans" throws JSONException,
                                            // which is caught below; the spinner then stays up and
                                            // no list is drawn.
                                            JSONObject jsonObject = new JSONObject(preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), ""));

                                            JSONObject homeObject = jsonObject.getJSONObject("home");
                                            JSONArray jArr = homeObject.getJSONArray("plans");

                                            for (int i = 0; i < jArr.length(); i++) {

                                                ArrayList<String> goals=new ArrayList<>();

                                                String name="";
                                                String packageName="";
                                                String planImage="";
                                                String summary="";
                                                String recommendTag="";
                                                String goal="";
                                                String quote="";


                                                // A missing key leaves its field as an empty string
                                                // instead of failing the plan.
                                                if(jArr.getJSONObject(i).has("name"))
                                                    name = jArr.getJSONObject(i).getString("name");

                                                if(jArr.getJSONObject(i).has("package_name"))
                                                    packageName = jArr.getJSONObject(i).getString("package_name");

                                                if(jArr.getJSONObject(i).has("coverImage"))
                                                    planImage = jArr.getJSONObject(i).getString("coverImage");

                                                if(jArr.getJSONObject(i).has("description"))
                                                    summary = jArr.getJSONObject(i).getString("description");

                                                // Both goal and summary take the "description" text;
                                                // the separate "goals" array fills the goals list.
                                                if(jArr.getJSONObject(i).has("description"))
                                                    goal = jArr.getJSONObject(i).getString("description");

                                                if(jArr.getJSONObject(i).has("quote"))
                                                    quote = jArr.getJSONObject(i).getString("quote");

                                                if (jArr.getJSONObject(i).has("goals")) {
                                                    JSONArray goalsArray = jArr.getJSONObject(i).getJSONArray("goals");
                                                    for(int j=0; j < goalsArray.length(); j++) {
                                                        try {
                                                            goals.add(j, goalsArray.getString(j));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                try {


                                                    Random random = new Random();
                                                    // nextInt(6) returns 0 to 5. Values 1 to 4 each pick
                                                    // one tag, while 0 and 5 both fall to default, so
                                                    // "trending" comes up about 2 times in 6. A new tag
                                                    // is drawn for each plan on every parse, so a plan's
                                                    // tag can differ between the cached draw and the
                                                    // fresh one.
                                                    switch (random.nextInt(6)) {
                                                        case 1:
                                                            // getContext() has to return a live context here. This runs
                                                            // later, in the async callback, and the fragment may
                                                            // have been detached by then.
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.trending);
                                                    }
                                                }catch(Resources.NotFoundException e){
                                                    e.printStackTrace();
                                                }


                                                // Appends to dietPlans, which this load started
                                                // empty; nothing was drawn from a cache.
                                                dietPlans.add(new DietPlan(name,packageName,planImage,summary,recommendTag,goal,quote,goals,jArr.getJSONObject(i).toString()));
                                            }

                                            // The spinner is hidden only after the whole plans
                                            // array has parsed, just before the list goes to
                                            // showDietPlans.
                                            progressBar.setVisibility(View.GONE);

                                            showDietPlans(dietPlans);
                                        }else{
                                            // A course cache already existed and was used for the
                                            // draw at load start. The new body only replaces the
                                            // stored copy, so it shows on the next load rather
                                            // than now.
                                            if(!preferences.getString("currentCourseId", "").equals("")) {
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("dietListJson_" + preferences.getString("currentCourseId", ""), resString); // Store using the key
                                                editor.apply(); // commit changes
                                            }else{
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("dietListJson", resString); // Store using the key
                                                editor.apply(); // commit changes
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }else{

                                // The plain key follows the same rule: an empty body, "[]" or an
                                // unchanged body is skipped.
                                if(resString.equals("") || resString.equals("[]") || resString.equals(preferences.getString("dietListJson", ""))){

                                }else{

                                    try {

                                        // The response is parsed and drawn only when nothing was
                                        // cached under the plain key; otherwise it is just stored
                                        // for the next load.
                                        if (preferences.getString("dietListJson", "").equals("")) {

                                            if(!preferences.getString("currentCourseId", "").equals("") && !preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), "").equals(""))
                                            {
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("dietListJson_"+preferences.getString("currentCourseId","") , resString); // Store using the key
                                                editor.apply(); // commit changes
                                            }else{
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("dietListJson", resString); // Store using the key
                                                editor.apply(); // commit changes
                                            }

                                            JSONObject jsonObject;

                                            // Reads back the key that was just written, so the
                                            // list is built from exactly what is now cached.
                                            if(!preferences.getString("currentCourseId", "").equals("")){
                                                jsonObject = new JSONObject(preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), ""));
                                            }else {
                                                jsonObject = new JSONObject(preferences.getString("dietListJson", ""));
                                            }

                                            JSONObject homeObject = jsonObject.getJSONObject("home");
                                            JSONArray jArr = homeObject.getJSONArray("plans");

                                            // Each plan is parsed with the same fields, defaults
                                            // and tag draw as in the course branch above.
                                            for (int i = 0; i < jArr.length(); i++) {

                                                ArrayList<String> goals=new ArrayList<>();

                                                String name="";
                                                String packageName="";
                                                String planImage="";
                                                String summary="";
                                                String recommendTag="";
                                                String goal="";
                                                String quote="";


                                                if(jArr.getJSONObject(i).has("name"))
                                                    name = jArr.getJSONObject(i).getString("name");

                                                if(jArr.getJSONObject(i).has("package_name"))
                                                    packageName = jArr.getJSONObject(i).getString("package_name");

                                                if(jArr.getJSONObject(i).has("coverImage"))
                                                    planImage = jArr.getJSONObject(i).getString("coverImage");

                                                if(jArr.getJSONObject(i).has("description"))
                                                    summary = jArr.getJSONObject(i).getString("description");

                                                if(jArr.getJSONObject(i).has("description"))
                                                    goal = jArr.getJSONObject(i).getString("description");

                                                if(jArr.getJSONObject(i).has("quote"))
                                                    quote = jArr.getJSONObject(i).getString("quote");

                                                if (jArr.getJSONObject(i).has("goals")) {
                                                    JSONArray goalsArray = jArr.getJSONObject(i).getJSONArray("goals");
                                                    for(int j=0; j < goalsArray.length(); j++) {
                                                        try {
                                                            goals.add(j, goalsArray.getString(j));
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                }

                                                try {


                                                    Random random = new Random();
                                                    switch (random.nextInt(6)) {
                                                        case 1:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            recommendTag = DietListFragment.this.getContext().getResources().getString(R.string.trending);
                                                    }
                                                }catch(Resources.NotFoundException e){
                                                    e.printStackTrace();
                                                }

                                                dietPlans.add(new DietPlan(name,packageName,planImage,summary,recommendTag,goal,quote,goals,jArr.getJSONObject(i).toString()));
                                            }

                                            progressBar.setVisibility(View.GONE);

                                            showDietPlans(dietPlans);
                                        } else {
                                            // The plain cache already existed and was drawn at
                                            // load start; the response is only stored and shows on
                                            // the next load.
                                            if(!preferences.getString("currentCourseId", "").equals("")) {
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("dietListJson_" + preferences.getString("currentCourseId", ""), resString); // Store using the key
                                                editor.apply(); // commit changes
                                            }else{
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("dietListJson", resString); // Store using the key
                                                editor.apply(); // commit changes
                                            }

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }



                        } catch (Exception e) {
                            // Catches anything the branches above let through, such as a null body
                            // passed to new String or a missing context, so those failures only
                            // log.
                            Log.d("artilceitem", "error in async: "+e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // An empty list means the cache drew nothing and only the spinner is
                            // on screen. When cached plans are already shown, the failure stays
                            // silent and those plans remain.
                            if (dietPlans.isEmpty()) {
                                // getActivity() is null once the fragment is detached; any failure
                                // from that is caught below.
                                buildNoConnectionDialog(getActivity()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Drawing from cache needs either the plain "dietListJson" key or the selected course's
            // key; the branches below pick the one that applies.
            if (preferences.getString("dietListJson", "").equals("") && preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), "").equals("")) {

                // Nothing is cached, so the spinner stays until onSuccess draws the response or
                // onFailure shows the dialog.
                Log.d("dietitem", " empty ");

            }else{

                Log.d("dietitem", " content exists:  " + preferences.getString("dietListJson", ""));
                try {

                    // With a course selected, only that course's cache is used: a filled plain
                    // cache is ignored, and an empty course cache draws nothing here.
                    if(!preferences.getString("currentCourseId", "").equals("")){
                        if(preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), "").equals("")){

                        }else{
                            // This cached draw happens inside loadDietList itself, separate from
                            // the request sent above.
                            JSONObject jsonObject = new JSONObject(preferences.getString("dietListJson_"+preferences.getString("currentCourseId",""), ""));

                            JSONObject homeObject = jsonObject.getJSONObject("home");
                            JSONArray jArr = homeObject.getJSONArray("plans");

                            for (int i = 0; i < jArr.length(); i++) {

                                ArrayList<String> goals=new ArrayList<>();

                                String name="";
                                String packageName="";
                                String planImage="";
                                String summary="";
                                String recommendTag="";
                                String goal="";
                                String quote="";


                                if(jArr.getJSONObject(i).has("name"))
                                    name = jArr.getJSONObject(i).getString("name");

                                if(jArr.getJSONObject(i).has("package_name"))
                                    packageName = jArr.getJSONObject(i).getString("package_name");

                                if(jArr.getJSONObject(i).has("coverImage"))
                                    planImage = jArr.getJSONObject(i).getString("coverImage");

                                if(jArr.getJSONObject(i).has("description"))
                                    summary = jArr.getJSONObject(i).getString("description");

                                if(jArr.getJSONObject(i).has("description"))
                                    goal = jArr.getJSONObject(i).getString("description");

                                if(jArr.getJSONObject(i).has("quote"))
                                    quote = jArr.getJSONObject(i).getString("quote");

                                if (jArr.getJSONObject(i).has("goals")) {
                                    JSONArray goalsArray = jArr.getJSONObject(i).getJSONArray("goals");
                                    for(int j=0; j < goalsArray.length(); j++) {
                                        try {
                                            goals.add(j, goalsArray.getString(j));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                try {


                                    Random random = new Random();
                                    switch (random.nextInt(6)) {
                                        case 1:
                                            // A plain getContext() call is used here because this
                                            // path runs during loadDietList rather than in a later
                                            // callback.
                                            recommendTag = getContext().getResources().getString(R.string.featured);
                                            break;
                                        case 2:
                                            recommendTag = getContext().getResources().getString(R.string.our_favorites);
                                            break;
                                        case 3:
                                            recommendTag = getContext().getResources().getString(R.string.try_something_new);
                                            break;
                                        case 4:
                                            recommendTag = getContext().getResources().getString(R.string.newly_added);
                                            break;
                                        default:
                                            recommendTag = getContext().getResources().getString(R.string.trending);
                                    }
                                }catch(Resources.NotFoundException e){
                                    e.printStackTrace();
                                }


                                // add(i, ...) inserts at position i, so cached plans come first,
                                // in their JSON order; dietPlans starts empty on each load.
                                dietPlans.add(i, new DietPlan(name,packageName,planImage,summary,recommendTag,goal,quote,goals,jArr.getJSONObject(i).toString()));
                            }

                            progressBar.setVisibility(View.GONE);

                            showDietPlans(dietPlans);
                        }
                    }else {
                        // With no course selected, the plain "dietListJson" cache is parsed. An
                        // empty or malformed value throws JSONException, which is caught below,
                        // and nothing is drawn.
                        JSONObject jsonObject = new JSONObject(preferences.getString("dietListJson", ""));

                        JSONObject homeObject = jsonObject.getJSONObject("home");
                        JSONArray jArr = homeObject.getJSONArray("plans");

                        for (int i = 0; i < jArr.length(); i++) {

                            ArrayList<String> goals=new ArrayList<>();

                            String name="";
                            String packageName="";
                            String planImage="";
                            String summary="";
                            String recommendTag="";
                            String goal="";
                            String quote="";


                            if(jArr.getJSONObject(i).has("name"))
                                name = jArr.getJSONObject(i).getString("name");

                            if(jArr.getJSONObject(i).has("package_name"))
                                packageName = jArr.getJSONObject(i).getString("package_name");

                            if(jArr.getJSONObject(i).has("coverImage"))
                                planImage = jArr.getJSONObject(i).getString("coverImage");

                            if(jArr.getJSONObject(i).has("description"))
                                summary = jArr.getJSONObject(i).getString("description");

                            if(jArr.getJSONObject(i).has("description"))
                                goal = jArr.getJSONObject(i).getString("description");

                            if(jArr.getJSONObject(i).has("quote"))
                                quote = jArr.getJSONObject(i).getString("quote");

                            if (jArr.getJSONObject(i).has("goals")) {
                                JSONArray goalsArray = jArr.getJSONObject(i).getJSONArray("goals");
                                for(int j=0; j < goalsArray.length(); j++) {
                                    try {
                                        goals.add(j, goalsArray.getString(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                            try {
                                Random random = new Random();
                                switch (random.nextInt(6)) {
                                    case 1:
                                        recommendTag = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        recommendTag = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        recommendTag = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        recommendTag = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        recommendTag = getContext().getResources().getString(R.string.trending);
                                }
                            }catch(Resources.NotFoundException e){
                                e.printStackTrace();
                            }

                            dietPlans.add(i, new DietPlan(name,packageName,planImage,summary,recommendTag,goal,quote,goals,jArr.getJSONObject(i).toString()));
                        }

                        progressBar.setVisibility(View.GONE);

                        showDietPlans(dietPlans);
                    }

                } catch (JSONException e) {
                    // A malformed cache only logs and the spinner stays. A differing response
                    // later overwrites the stored copy but does not draw it, because the cache key
                    // is no longer empty.
                    e.printStackTrace();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the active network is connected; a null active network or a disconnected one
     * gives false. It starts as true, so an exception during the lookup, such as one from a null
     * context, still lets the load be attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean isAvailable = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

/**
 * Entry point used by onCreateView: it loads when connected and otherwise shows the no-connection
 * dialog. A null dialog from buildNoConnectionDialog makes show() throw, which is caught here.
 */
public void loadDietListOrShowDialog(Context context){
    try {
        if (isNetworkAvailable(context)) {
            loadDietList();
        } else {
            buildNoConnectionDialog(context).show();
        }
    }catch (Exception e){
        e.printStackTrace();
    }
}

/**
 * Replaces the RecyclerView's layout manager and adapter on each call, so a second draw in the
 * same load rebuilds the list from the given plans instead of merging them. It needs recyclerView
 * and apiClient from onCreateView.
 */
public void showDietPlans(ArrayList<DietPlan> dietPlans){
    Log.d("afawefaw", "recycler view ");
    // Keeps up to 20 off-screen item views ready to reuse without rebinding.
    recyclerView.setItemViewCacheSize(20);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);

    // Java evaluates arguments left to right, so getCourseNames() runs before
    // getCoursePackageNames(). Either may be null when "courseVisibility" is absent, empty or
    // unparsable.
    DietListAdapter dietListAdapter=new DietListAdapter(getActivity(),getActivity(),dietPlans,apiClient,getCourseNames(),getCoursePackageNames());
    recyclerView.setAdapter(dietListAdapter);
}

    /**
     * Does nothing beyond the superclass; all setup waits for onCreateView because it needs the
     * inflated views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets preferences, both views and apiClient before starting the first load, because
     * loadDietList and showDietPlans use all of them. If the load ran first, it would throw on the
     * null fields and only log.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diet_list, container, false);
        // The file is named after the package, so this shares the app-wide preferences with other
        // screens.
        preferences=getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        progressBar=v.findViewById(R.id.dietListProgress);
        recyclerView=v.findViewById(R.id.dietListRv);
        try{
            // When MainActivity is the host, its appHelper is reused. Under CourseSelectActivity
            // the cast throws ClassCastException, and a new ApiClient is created instead.
            MainActivity mainActivity=(MainActivity) getActivity();
            apiClient=mainActivity.appHelper;
            // A MainActivity whose appHelper is still null gets the same fallback.
            if(apiClient ==null)
                apiClient =new ApiClient(getActivity(),null,null);
        }catch (Exception e){
            apiClient =new ApiClient(getActivity(),null,null);
        }
        loadDietListOrShowDialog(getActivity());
        return v;
    }
}
