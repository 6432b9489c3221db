/*
 * Builds a list of image tiles from one of three JSON sources and shows them through a
 * TileAdapter, either as a two-column vertical grid or as a horizontal strip. The sources are the
 * tiles string inside a serialized FavoriteItem argument, a JSON object fetched from a category
 * URL, or the tiles array in the bannerId string resource for the home page. onCreateView reads
 * the arguments, screen size and memory class once, shows the progress view and picks a source;
 * every path that succeeds ends in populateTiles. populateTiles sets the adapter, hides the
 * progress view, sets loaded, and on the home page may open a tile through MainActivity when its
 * name matches the activity's deepLink.
 */
package app.sliding;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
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

import cz.msebera.android.httpclient.Header;

import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import com.loopj.android.http.AsyncHttpResponseHandler;

import favorites.FavoriteItem;
import items.TileAdapter;

import helpers.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlidingCategoryFragment extends Fragment {
    /**
     * Inflated only on the first onCreateView; later calls return this same view, so arguments are
     * read and tiles loaded only once per fragment instance.
     */
    View rootView;
    /**
     * Taken from MainActivity.appHelper when the host is a MainActivity and that field is set,
     * otherwise a new ApiClient built with null extras.
     */
    ApiClient apiClient;
    /**
     * Shown while tiles load and hidden on pause, on request or parse failure, and after
     * populateTiles sets the adapter; its empty click listener makes it consume taps.
     */
    private View progressView;
    /**
     * Home tile whose name equals MainActivity.deepLink; it is held as an object, so the later
     * shuffle does not change which tile is opened.
     */
    FavoriteItem selectedTile = null;
    /**
     * Set to true at the end of populateTiles, even when that method caught an exception; onResume
     * hides the progress view only once this is true.
     */
    boolean loaded = false;
    /**
     * Count of extra slots added to the tile count in populateTiles; onCreateView sets it to 0. It
     * must equal the number of adPositions entries that fall inside the final list, or tiles.get
     * runs past the end.
     */
    int adOffset = 3;
    /**
     * Indexes in the final adapter list that get an ad placeholder instead of a tile; onCreateView
     * replaces it with an empty list.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();
    RecyclerView recyclerView;
    TileAdapter tileAdapter = null;
    /**
     * Index in the unshuffled home JSON array of the deep-linked tile; -1 means no match is
     * pending.
     */
    int pendingTileIndex = -1;
    boolean isTablet;
    int screenHeight;
    int screenWidth;
    int memoryClass;
    FavoriteItem effect = null;
    /**
     * Set to "category" when a non-empty "code" argument is given; it is read only in
     * onCreateOptionsMenu.
     */
    String mode = "home";
    /**
     * True only when the "sliding" argument is exactly "true"; it selects a horizontal strip with
     * large tiles instead of the two-column grid.
     */
    boolean isSliding = false;
    String categoryName = "";
    String categoryUrl = "";
    /**
     * Image URL of the first tile; only loadFromUrl sets it.
     */
    String firstImageUrl;


    @Override
    public void onPause() {
        try {
            // The catch covers a null progressView, for example when onPause runs before
            // onCreateView found the view.
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onPause();
    }
    @Override
    public void onResume() {
        try {
            // While a load is still running, resuming leaves the progress view visible.
            if (loaded) {
                progressView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onResume();
    }


    /**
     * Returns null when the asset cannot be loaded, and TileAdapter receives that null as it is;
     * loadRegularTypeface below works the same way.
     */
    public Typeface loadBlackTypeface(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Black_2.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Typeface loadRegularTypeface(Context context) {

        try {
            return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Needed so that onCreateOptionsMenu is called for this fragment.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            try {
                // The cast throws when the host is not a MainActivity, and the catch then builds a
                // standalone client.
                apiClient = ((MainActivity) getActivity()).appHelper;
                if (apiClient == null) {
                    apiClient = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {

                apiClient = new ApiClient(getActivity(), null, null);
            }
            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                // An empty listener makes the overlay clickable, so taps do not reach the tiles
                // beneath it.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                recyclerView = rootView.findViewById(R.id.recyclerView);
                // This manager is temporary; populateTiles replaces it with a grid or horizontal
                // manager once isSliding is known.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                try {
                    isSliding = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Missing arguments throw here, and the exception is caught, so isSliding stays
                // false; the blocks below handle missing arguments the same way.
                String sliding = getArguments().getString("sliding");
                if (sliding != null) {
                    if (sliding.equals("true")) {
                        isSliding = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String code = getArguments().getString("code");
                if (code != null && !code.isEmpty()) {
                    categoryUrl = getString(R.string.homeurl) + "?lurl=" + code;
                    mode = "category";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Serializable effectObject = getArguments().getSerializable("effectObject");
                // A null argument leaves effect null; an object of another type makes the cast
                // throw, and effect keeps its previous value.
                effect = (FavoriteItem) effectObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                categoryName = getArguments().getString("name");

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                isTablet = ApiClient.isTablet(getActivity(), true);
                // With no offset and no positions, populateTiles copies the tiles one to one, so
                // no ad slots are added.
                adOffset = 0;
                adPositions = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // getRealMetrics, available from API 17, includes the system bar area; older
                    // devices report only the usable display size.
                    getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                } else {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                }
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                memoryClass = am.getMemoryClass();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                progressView.setVisibility(View.VISIBLE);
                // Source priority is the effect's embedded tiles, then the category URL, then the
                // home resource, which populateTiles reads itself when given a null list.
                if (effect != null && effect.getTiles() != null && !effect.getTiles().isEmpty()) {
                    loadFromEffect(effect);
                } else if (categoryUrl != null && !categoryUrl.isEmpty()) {
                    loadFromUrl(categoryUrl + "&versionCode=" + ApiClient.versionCode);
                } else {
                    populateTiles(null, "home");
                }
                try {
                    ApiClient.logEvent("Category page", "Category loaded", ApiClient.eventLabel, false);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Sliding page", "created", ApiClient.eventLabel, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * Parses the JSON array string from effect.getTiles(), the form that populateTiles stores for
     * each home tile, and builds one tile per element. Each setter has its own try, so a missing
     * key leaves only that field unset. For example, [{"time":"20
     * min","img":"a"},{"step":"Cut","img":"b"}] gives a first tile with description "Time 20 min"
     * and the category name, and a second tile with "Cut" and an empty name.
     */
    void loadFromEffect(FavoriteItem effect) {
        try {
            JSONArray jsonArray = new JSONArray(effect.getTiles());
            ArrayList<FavoriteItem> tiles = new ArrayList<>();
            int counter = 0;
            for (int i = 0; i < jsonArray.length(); i++) {

                FavoriteItem item;

                item = new FavoriteItem();
                try {
                    // counter equals i + 1, so counter == 1 marks the first array element.
                    counter++;
                    // The first step shows the total time, the others their step text
                    if (counter == 1) {
                        item.setDescription("Time " + jsonArray.getJSONObject(i).getString("time"));
                    } else {
                        item.setDescription(jsonArray.getJSONObject(i).getString("step"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (counter == 1) {
                        String img = jsonArray.getJSONObject(i).getString("img");
                    }
                    // The same "img" value is used for both thumbnail and full image.
                    item.setThumbnail(jsonArray.getJSONObject(i).getString("img"));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    item.setImage(jsonArray.getJSONObject(i).getString("img"));


                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    item.setStartColor("#24C6DC");

                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    item.setEndColor("#514A9D");

                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    if (counter == 1) {
                        item.setName(categoryName);
                    } else {
                        item.setName("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    // An empty URL marks these tiles as steps rather than links to another page.
                    item.setUrl("");
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    tiles.add(item);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // Builds the adapter with type "category", so no shuffle and no deep-link handling
            // take place.
            populateTiles(tiles, "category");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void loadFromUrl(String url) {
        try {
            // A failed request or an answer without a tiles array only hides the progress view.
            apiClient.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    try {
                        // Decoded with the platform default charset; the body must be a JSON
                        // object with a "tiles" array.
                        String string = new String(responseBody);
                        try {
                            // Each tile is built exactly as in loadFromEffect, and the first "img"
                            // is also stored in firstImageUrl.
                            JSONArray tilesJson = new JSONObject(string).getJSONArray("tiles");
                            ArrayList<FavoriteItem> tiles = new ArrayList<>();
                            int counter = 0;
                            for (int i = 0; i < tilesJson.length(); i++) {

                                FavoriteItem item;

                                item = new FavoriteItem();
                                try {
                                    counter++;
                                    // The first step shows the total time, the others their step text
                                    if (counter == 1) {
                                        item.setDescription("Time " + tilesJson.getJSONObject(i).getString("time"));
                                    } else {
                                        item.setDescription(tilesJson.getJSONObject(i).getString("step"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (counter == 1) {
                                        String img = tilesJson.getJSONObject(i).getString("img");
                                        firstImageUrl = img;
                                    }
                                    item.setThumbnail(tilesJson.getJSONObject(i).getString("img"));
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                try {

                                    item.setImage(tilesJson.getJSONObject(i).getString("img"));


                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                try {
                                    item.setStartColor("#24C6DC");

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                try {
                                    item.setEndColor("#514A9D");

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                try {
                                    if (counter == 1) {
                                        item.setName(categoryName);
                                    } else {
                                        item.setName("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                try {
                                    item.setUrl("");
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                                try {
                                    tiles.add(item);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                            populateTiles(tiles, "category");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // populateTiles is not reached on this path, so loaded stays false
                            // after a parse failure.
                            progressView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Failure sets no tiles and leaves loaded false; only the overlay is hidden.
                    progressView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the final adapter list and lays it out. With type "home" the list argument is ignored
     * and rebuilt from the bannerId resource. Any other type needs a non-null list: a null list
     * makes tiles.size() throw, the outer catch skips the adapter and the progress hiding, and
     * loaded still becomes true.
     */
    void populateTiles(ArrayList<FavoriteItem> arrayList, String type) {
        try {
            ArrayList<FavoriteItem> tiles = arrayList;
            if (type != null) {
                if (!type.isEmpty()) {
                    if (type.equals("home")) {

                        // Reads the bannerId string resource as JSON text holding a "tiles" array;
                        // each entry gives name, thumb (used as thumbnail and image), time, url
                        // and a nested tiles array.
                        String json = getString(R.string.bannerId);
                        tiles = new ArrayList<>();
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("tiles");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FavoriteItem item = new FavoriteItem();
                            try {
                                item.setName(jsonArray.getJSONObject(i).getString("name"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setThumbnail(jsonArray.getJSONObject(i).getString("thumb"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setImage(jsonArray.getJSONObject(i).getString("thumb"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setStartColor("#24C6DC");

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            try {
                                item.setEndColor("#514A9D");

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            try {
                                item.setDescription(jsonArray.getJSONObject(i).getString("time"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                item.setUrl(jsonArray.getJSONObject(i).getString("url"));
                                // Only this step can set pendingTileIndex. When several names
                                // match the deep link, the last match wins, since both the index
                                // and selectedTile are overwritten.
                                if (((MainActivity) getActivity()).deepLink != null) {
                                    if (!((MainActivity) getActivity()).deepLink.isEmpty()) {
                                        if (((MainActivity) getActivity()).deepLink.equals(item.getName())) {
                                            pendingTileIndex = i;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The nested steps are kept as a JSON string, the form that
                                // loadFromEffect parses.
                                item.setTiles(jsonArray.getJSONObject(i).getJSONArray("tiles").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                tiles.add(item);
                                if (pendingTileIndex != -1) {
                                    if (pendingTileIndex == i) {
                                        selectedTile = item;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Seeded by the day of the month, so the order changes once a day
                        int randomNumber = 0;
                        try {
                            Calendar cal = Calendar.getInstance();
                            randomNumber = cal.get(Calendar.DATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The same seed always gives the same order for the same list: every
                        // month's 5th day shows one order, the 6th another. If reading the
                        // calendar fails, the seed stays 0.
                        Collections.shuffle(tiles, new Random(randomNumber));
                    }
                }
            }
            int columnCount = 2;
            int sizeWidth = 0;
            int sizeHeight = 0;
            int padding = 0;
            int margin = 0;
            if (!isSliding) {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // Width is derived from the screen height and height from the screen width. On a
                // 1080x1920 screen this gives width 768, height 491, padding 16 and margin 10,
                // with the fractions cut off; deviceType "t" raises the width to 844.
                sizeWidth = (int) (screenHeight * 0.4f);
                sizeHeight = (int) (screenWidth * 0.455f);
                padding = (int) (screenWidth * 0.015f);
                margin = (int) (screenWidth * 0.01f);
                if (ApiClient.deviceType != null) {
                    if (ApiClient.deviceType.equals("t")) {
                        sizeWidth = (int) (screenHeight * 0.44f);
                    }
                }
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // On the same 1080x1920 screen the strip gives width 1344, height 864, padding and
                // margin 43, and deviceType "t" lowers the height to 756.
                sizeWidth = (int) (screenHeight * 0.7f);
                sizeHeight = (int) (screenWidth * 0.8f);
                padding = (int) (screenWidth * 0.04f);
                margin = (int) (screenWidth * 0.04f);
                if (ApiClient.deviceType != null) {
                    if (ApiClient.deviceType.equals("t")) {
                        sizeHeight = (int) (screenWidth * 0.7f);
                    }
                }
            }
            // Positions listed in adPositions get an ad placeholder instead of a tile
            ArrayList<FavoriteItem> finalTiles = new ArrayList<>();
            int counter = 0;
            // counter walks the tiles while i walks the final list. With 5 tiles, adPositions [2]
            // and adOffset 1, slots 0 and 1 get tiles 0 and 1, slot 2 gets an ad, and slots 3 to 5
            // get tiles 2 to 4.
            for (int i = 0; i < tiles.size() + adOffset; i++) {
                // This fresh item is kept only for ad slots; for tile slots it is replaced by the
                // tile from the list.
                FavoriteItem item = new FavoriteItem();
                if (!adPositions.contains(i)) {
                    item = tiles.get(counter);
                    counter++;
                } else {
                    try {
                        item.setName("ad");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        item.setStartColor("#606c88");

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        item.setEndColor("#3f4c6b");

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        item.setDescription("facebook");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Name and URL "ad" mark the placeholder; TileAdapter also receives
                        // adPositions.
                        item.setUrl("ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    finalTiles.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Typeface regularTypeface = loadRegularTypeface(getContext());
            Typeface blackTypeface = loadBlackTypeface(getContext());
            // Every call builds a new adapter, so a second load replaces the displayed tiles
            // rather than adding to them.
            tileAdapter = new TileAdapter(finalTiles, sizeWidth, sizeHeight, padding, margin, adPositions, regularTypeface, blackTypeface, isTablet, memoryClass, getResources(), getActivity().getPackageName(), getActivity(), null, progressView, isSliding, recyclerView);
            recyclerView.setAdapter(tileAdapter);
            progressView.setVisibility(View.GONE);
            if (type != null) {
                if (!type.isEmpty()) {
                    if (type.equals("home")) {
                        // The deep link is opened only after the adapter is set and only on the
                        // home page; clearing deepLink and pendingTileIndex stops the same tile
                        // from opening again on the next load.
                        if (((MainActivity) getActivity()).deepLink != null) {
                            if (!((MainActivity) getActivity()).deepLink.isEmpty()) {
                                if (pendingTileIndex != -1) {
                                    ((MainActivity) getActivity()).onVideoPicked(selectedTile.getUrl(), selectedTile.getName(), selectedTile);
                                    pendingTileIndex = -1;
                                    selectedTile = null;
                                    ((MainActivity) getActivity()).deepLink = "";
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so loaded becomes true even when the work above failed.
        loaded = true;
    }

    public static int defaultSpan = 1;

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        try {
            // findItem returns null for an id this menu lacks; the resulting exception is caught
            // and leaves the remaining items unchanged.
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);

            // Share and settings are hidden in both modes, so mode has no visible effect here.
            if (mode.equals("category")) {
                menu.findItem(R.id.share_menu).setVisible(false);
                menu.findItem(R.id.settings_menu).setVisible(false);
            } else {
                menu.findItem(R.id.share_menu).setVisible(false);
                menu.findItem(R.id.settings_menu).setVisible(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
