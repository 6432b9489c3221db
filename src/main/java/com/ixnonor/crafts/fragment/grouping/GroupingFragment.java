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

/**
 * Lists app groups, drawing first from the cached JSON in prefs and then refreshing it from the
 * network.
 */
public class GroupingFragment extends Fragment {
    RecyclerView recyclerView;
    ApiClient apiClient;

    SharedPreferences prefs = null;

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
            apiClient = ((MainActivity) getActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }
        // Uses the same preference file as the other screens, under the package name.
        prefs = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // These lists are shared with the adapter and grow with every parse; the fragment never
        // clears them.
        groupNames = new ArrayList<>();
        groupIndices = new ArrayList<>();

        try {

            recyclerView = (RecyclerView) view.findViewById(R.id.groupingRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            adapter = new GroupingAdapter(getActivity(), getActivity(), apiClient, groupNames, groupIndices, width, height);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String groupingData = prefs.getString("groupingDatas",
                    "");

            // Cached data is shown at once, before the network call, so the list can appear
            // offline.
            if (!groupingData.equals("")) {
                parseGroupings(groupingData);
            }
            fetchGroupings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"home":{"groups":[...]}}; a missing key leaves the adapter unchanged, and any parse
     * error is dropped silently, with no partial update reaching the adapter.
     */
    public void parseGroupings(String jsonData) {
        try {
            if (!jsonData.equals("")) {
                JSONObject readyDownloadsJson = new JSONObject(jsonData);

                if (readyDownloadsJson.has("home")) {
                    JSONObject hObj = readyDownloadsJson.getJSONObject("home");

                    if (hObj.has("groups")) {
                        JSONArray appsJSON = hObj.getJSONArray("groups");
                        ArrayList<GroupingInfo> list = new ArrayList<>();
                        for (int i = 0; i < appsJSON.length(); i++) {
                            // A group without "apps" has an empty list.
                            ArrayList<AppInfo> articleImagesList = new ArrayList<>();

                            // Adds one name and index per group, so repeated parses add duplicate
                            // entries, for example 3 groups parsed twice leaves 6 entries.
                            groupNames.add("groupings");
                            groupIndices.add(i);

                            String id = "";
                            if (appsJSON.getJSONObject(i).has("id")) {
                                id = appsJSON.getJSONObject(i).getString("id");
                            }

                            String name = "";
                            if (appsJSON.getJSONObject(i).has("name")) {
                                name = appsJSON.getJSONObject(i).getString("name");
                            }

                            String shortDescription = "";
                            if (appsJSON.getJSONObject(i).has("shortDescription")) {
                                shortDescription = appsJSON.getJSONObject(i).getString("shortDescription");
                            }

                            String imageUrl = "";
                            if (appsJSON.getJSONObject(i).has("imageUrl")) {
                                imageUrl = appsJSON.getJSONObject(i).getString("imageUrl");
                            }

                            if (appsJSON.getJSONObject(i).has("apps")) {
                                articleImagesList = new ArrayList<>();

                                JSONArray aJSON = appsJSON.getJSONObject(i).getJSONArray("apps");

                                for (int v = 0; v < aJSON.length(); v++) {

                                    String agid = "";
                                    if (aJSON.getJSONObject(v).has("id")) {
                                        agid = aJSON.getJSONObject(v).getString("id");
                                    }

                                    String agname = "";
                                    if (aJSON.getJSONObject(v).has("name")) {
                                        agname = aJSON.getJSONObject(v).getString("name");
                                    }

                                    String pgname = "";
                                    if (aJSON.getJSONObject(v).has("packageName")) {
                                        pgname = aJSON.getJSONObject(v).getString("packageName");
                                    }

                                    String frontImage = "";
                                    if (aJSON.getJSONObject(v).has("frontImageUrl")) {
                                        frontImage = aJSON.getJSONObject(v).getString("frontImageUrl");
                                    }

                                    String backImage = "";
                                    if (aJSON.getJSONObject(v).has("backImageUrl")) {
                                        backImage = aJSON.getJSONObject(v).getString("backImageUrl");
                                    }

                                    String appColor = "";
                                    if (aJSON.getJSONObject(v).has("color")) {
                                        appColor = aJSON.getJSONObject(v).getString("color");
                                    }

                                    // add(v, ...) on a list that grows in order is the same as
                                    // appending; missing fields become empty strings.
                                    articleImagesList.add(v, new AppInfo(
                                            agid,
                                            agname,
                                            pgname,
                                            frontImage,
                                            backImage,
                                            appColor
                                    ));
                                }
                            }

                            list.add(i, new GroupingInfo(
                                    id,
                                    name,
                                    shortDescription,
                                    imageUrl,
                                    articleImagesList
                            ));
                        }

                        adapter.setData(list, groupNames, groupIndices);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Requests the grouping JSON and saves it for the next visit.
     */
    public void fetchGroupings() {

        try {
            String url = getString(R.string.content_server) + "/apps-grouping-console/get-apps-api.php"
                    + apiClient.getUrlParameters(getActivity());

            Log.d("thepremiumval", "success here: " + url);

            // Failures are ignored, so offline users see only cached data, or nothing on first
            // run.
            apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String jsonString = new String(response);

                        Log.d("thepremiumval",
                                "have inside data: " +
                                        prefs.getString("groupingDatas", ""));
                        Log.d("thepremiumval", "jsonString: " + jsonString);

                        // Only parse right away when nothing was cached yet
                        if (prefs.getString("groupingDatas", "").equals("")) {
                            // When a cache already exists, fresh data is only stored, and it shows
                            // on the next visit. This avoids parsing into the same lists a second
                            // time.
                            parseGroupings(jsonString);
                        }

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
