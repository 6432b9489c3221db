/*
 * Shows app groups in a vertical list, filled first from a JSON copy cached in shared preferences
 * and then from the content server. onViewCreated sets up the adapter with two empty lists it
 * shares with this fragment, parses any cached JSON, and always calls fetchGroupings.
 * parseGroupings turns the JSON into GroupingInfo items with their AppInfo entries and hands them
 * to the adapter through setData. A fetched response is parsed at once only when nothing was
 * cached; otherwise it only replaces the cache, so it shows on the next view creation.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import draw.cartoon.characters.R;

import groups.AppInfo;
import groups.GroupingAdapter;
import groups.GroupingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import helpers.ApiClient;

public class GroupingFragment extends Fragment {
    RecyclerView recyclerView;
    ApiClient apiClient;

    SharedPreferences prefs = null;

    /**
     * Parallel lists shared by reference with the adapter: parseGroupings appends the tag
     * "groupings" and the group's position for every group, so three groups give three tags and
     * the indices 0, 1, 2.
     */
    ArrayList<String> groupNames;
    ArrayList<Integer> groupIndices;

    GroupingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grouping, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // appHelper is used when the host is a MainActivity that has one; otherwise a new
            // ApiClient is built.
            apiClient = ((MainActivity) getActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }
        prefs = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);

        // Screen size in pixels, handed to the adapter below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        groupNames = new ArrayList<>();
        groupIndices = new ArrayList<>();

        try {

            recyclerView = view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter starts with the empty lists created above; its rows arrive later through
            // setData.
            adapter = new GroupingAdapter(getActivity(), getActivity(), apiClient, groupNames, groupIndices, width, height);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cache key "groupingDatas"; the empty-string default means no cache, so nothing is parsed
        // here and the list waits for the fetch.
        try {
            String groupingData = prefs.getString("groupingDatas",
                    "");

            if (!groupingData.equals("")) {
                parseGroupings(groupingData);
            }
            // Runs whether or not a cache was found, keeping the stored copy current for later
            // views.
            fetchGroupings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object shaped like {"home":{"groups":[...]}}; if home or groups is missing
     * nothing changes. Each field of a group or app is read only when present and otherwise stays
     * an empty string. Any exception is swallowed, so malformed JSON skips setData and nothing new
     * is shown.
     */
    public void parseGroupings(String jsonData) {
        try {
            if (!jsonData.equals("")) {
                JSONObject rootJson = new JSONObject(jsonData);

                if (rootJson.has("home")) {
                    JSONObject homeJson = rootJson.getJSONObject("home");

                    if (homeJson.has("groups")) {
                        JSONArray groupsJson = homeJson.getJSONArray("groups");
                        ArrayList<GroupingInfo> list = new ArrayList<>();
                        for (int i = 0; i < groupsJson.length(); i++) {
                            // A group without "apps" has an empty list.
                            ArrayList<AppInfo> apps = new ArrayList<>();

                            // The shared lists are appended to without clearing; within one view
                            // creation only one parse runs, because the fetch skips parsing
                            // whenever a cache existed.
                            groupNames.add("groupings");
                            groupIndices.add(i);

                            String id = "";
                            if (groupsJson.getJSONObject(i).has("id")) {
                                id = groupsJson.getJSONObject(i).getString("id");
                            }

                            String name = "";
                            if (groupsJson.getJSONObject(i).has("name")) {
                                name = groupsJson.getJSONObject(i).getString("name");
                            }

                            String shortDescription = "";
                            if (groupsJson.getJSONObject(i).has("shortDescription")) {
                                shortDescription = groupsJson.getJSONObject(i).getString("shortDescription");
                            }

                            String imageUrl = "";
                            if (groupsJson.getJSONObject(i).has("imageUrl")) {
                                imageUrl = groupsJson.getJSONObject(i).getString("imageUrl");
                            }

                            // A present "apps" array replaces the empty list, and each app object
                            // follows the same present-or-empty rule per field.
                            if (groupsJson.getJSONObject(i).has("apps")) {
                                apps = new ArrayList<>();

                                JSONArray appsJson = groupsJson.getJSONObject(i).getJSONArray("apps");

                                for (int j = 0; j < appsJson.length(); j++) {

                                    String appId = "";
                                    if (appsJson.getJSONObject(j).has("id")) {
                                        appId = appsJson.getJSONObject(j).getString("id");
                                    }

                                    String appName = "";
                                    if (appsJson.getJSONObject(j).has("name")) {
                                        appName = appsJson.getJSONObject(j).getString("name");
                                    }

                                    String packageName = "";
                                    if (appsJson.getJSONObject(j).has("packageName")) {
                                        packageName = appsJson.getJSONObject(j).getString("packageName");
                                    }

                                    String frontImage = "";
                                    if (appsJson.getJSONObject(j).has("frontImageUrl")) {
                                        frontImage = appsJson.getJSONObject(j).getString("frontImageUrl");
                                    }

                                    String backImage = "";
                                    if (appsJson.getJSONObject(j).has("backImageUrl")) {
                                        backImage = appsJson.getJSONObject(j).getString("backImageUrl");
                                    }

                                    String appColor = "";
                                    if (appsJson.getJSONObject(j).has("color")) {
                                        appColor = appsJson.getJSONObject(j).getString("color");
                                    }

                                    // add(j, ...) on a list that grows in order is the same as
                                    // appending; missing fields become empty strings.
                                    apps.add(j, new AppInfo(
                                            appId,
                                            appName,
                                            packageName,
                                            frontImage,
                                            backImage,
                                            appColor
                                    ));
                                }
                            }

                            // Groups are appended in order, so positions in list match the values
                            // stored in groupIndices.
                            list.add(i, new GroupingInfo(
                                    id,
                                    name,
                                    shortDescription,
                                    imageUrl,
                                    apps
                            ));
                        }

                        // Called once per parse, after the whole array is read; an exception
                        // partway through reaches the catch before this line.
                        adapter.setData(list, groupNames, groupIndices);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds the URL from the content_server string, the fixed script path and the client's URL
     * parameters, then requests it asynchronously. onFailure does nothing, so on an error the list
     * keeps whatever the cache gave.
     */
    public void fetchGroupings() {

        try {
            String url = getString(R.string.content_server) + "/apps-grouping-console/get-apps-api.php"
                    + apiClient.getUrlParameters(getActivity());

            Log.d("thepremiumval", "success here: " + url);

            apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Decodes the body with the platform default charset, which is UTF-8 on
                        // Android.
                        String jsonString = new String(response);

                        Log.d("thepremiumval",
                                "have inside data: " +
                                        prefs.getString("groupingDatas", ""));
                        Log.d("thepremiumval", "jsonString: " + jsonString);

                        // Only parse right away when nothing was cached yet
                        if (prefs.getString("groupingDatas", "").equals("")) {
                            parseGroupings(jsonString);
                        }

                        // Stored on every success, even when not parsed, so the next onViewCreated
                        // renders this response from the cache.
                        prefs.edit().putString("groupingDatas",
                                jsonString).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
