/*
 * Lists the user's saved favorites, read from ApiClient storage when the view is created, or shows
 * an empty-state layout when there are none. With favorites present, setupList picks a layout
 * manager by count and builds a FavoriteAdapter, and loadOrShowError attaches it only while a
 * network is connected. Without a connection a non-cancelable dialog offers retry, which repeats
 * the check, or cancel, which finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import java.util.ArrayList;

import adapter.FavoriteAdapter;

import favorites.FavoriteItem;

import helpers.ApiClient;

public class Favorite extends Fragment {

    ApiClient apiClient;

    private RecyclerView recyclerView;
    private ConstraintLayout emptyLayout;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        emptyLayout = rootView.findViewById(R.id.noDataLayout);
        recyclerView = rootView.findViewById(R.id.favoriteRecyclerView);

        try {
            // appHelper is reused only when the host is a MainActivity with a non-null helper;
            // under FavoriteActivity the cast throws and a fresh ApiClient is built.
            apiClient = ((MainActivity) getActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }

        try {
            ArrayList<FavoriteItem> favoriteItems = apiClient.storage.getFavorites();

            // Both null and an empty list count as no favorites: the list is hidden, the empty
            // layout shown, and no adapter is attached.
            if (favoriteItems != null && favoriteItems.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                setupList(favoriteItems);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Log.d("thearticleadapter", "from error " + e.getMessage());
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Called only with a non-empty list from onCreateView, so the size check below sees at least
     * one item.
     */
    public void setupList(ArrayList<FavoriteItem> favoriteItems) {
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // One favorite fills the width in a single-column list; two or more go into a two-column
        // grid, so 5 items make 3 rows, the last holding one cell.
        if (favoriteItems.size() <= 1) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        FavoriteAdapter favoriteAdapter = new FavoriteAdapter(getContext(), favoriteItems);
        // The layout manager is already set at this point, but items appear only once the adapter
        // is attached by loadOrShowError or a successful retry.
        loadOrShowError(getContext(), recyclerView, favoriteAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True only for an active connected network, and also true if the lookup throws, so the
     * adapter is attached anyway.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void loadOrShowError(Context context, RecyclerView recyclerView, FavoriteAdapter favoriteAdapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(favoriteAdapter);
            } else {
                // If createErrorDialog returned null, show() throws and the catch below prints it,
                // leaving neither an adapter nor a dialog.
                AlertDialog alertDialog = createErrorDialog(context, recyclerView, favoriteAdapter);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog createErrorDialog(final Context context, RecyclerView recyclerView, FavoriteAdapter favoriteAdapter) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    // A successful retry attaches the same adapter built in
                                    // setupList; a failed one shows a fresh dialog.
                                    recyclerView.setAdapter(favoriteAdapter);
                                } else {
                                    createErrorDialog(context, recyclerView, favoriteAdapter).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel finishes the activity behind the fragment's context, closing the
                        // whole screen rather than only this fragment.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }
}
