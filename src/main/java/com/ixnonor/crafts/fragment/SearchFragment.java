/*
 * Shows a one-column list of item names from MainActivity.items and narrows it as the user types.
 * onCreateView builds everything once. It fills results through an empty query, hands that list to
 * a SearchAdapter, and attaches a text listener. On each change the listener rebuilds results,
 * passes the new list to the adapter and shows or hides the no-results label. Because rootView is
 * kept, a later onCreateView call returns the same view without adding a second listener.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import helpers.ApiClient;
import draw.cartoon.characters.R;
import search.SearchAdapter;

public class SearchFragment extends Fragment {

    /**
     * Once set, this makes later onCreateView calls skip inflating the view, creating the adapter
     * and adding the listener.
     */
    View rootView;
    ApiClient helper;
    EditText searchBox;
    TextView noResultsView;
    RecyclerView resultsRecyclerView;
    /**
     * Public and reassigned on every filter run, so outside code must read the field again rather
     * than keep an old reference.
     */
    public ArrayList<String> results = new ArrayList<>();
    SearchAdapter searchAdapter;

    /**
     * Rebuilds results as a new list rather than clearing it, so the adapter keeps its old list
     * until updateResults is called. An empty query matches every item because every string
     * contains "". MainActivity.items is static, so the search in SecondMainActivity reads it too.
     */
    private void filterResults(String query) {
        try {
            // Both sides are lower-cased, so matching ignores case: the query "TAPE" finds "Washi
            // tape".
            query = query.toLowerCase();
            this.results = new ArrayList<>();
            for (String item : MainActivity.items) {
                if (item.toLowerCase().contains(query)) {
                    this.results.add(item);
                }
            }

            return;
        } catch (Exception e) {
            // Any exception, such as a null items list, is only logged, and results keeps whatever
            // was added before it.
            e.printStackTrace();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);
            try {
                // Under any other host the cast throws, and the catch builds a fresh ApiClient,
                // the same fallback as a null appHelper.
                helper = ((MainActivity) getActivity()).appHelper;
                if (helper == null) {
                    helper = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                helper = new ApiClient(getActivity(), null, null);
            }
            resultsRecyclerView = rootView.findViewById(R.id.recyclerView);
            searchBox = rootView.findViewById(R.id.search_box);
            noResultsView = rootView.findViewById(R.id.noresults);

            // A grid with a span count of 1 lays the items out as a single column.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
            resultsRecyclerView.setLayoutManager(mGridLayoutManager);
            try {
                // The empty query matches every item, so the list starts full before anything is
                // typed.
                filterResults("");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The adapter starts with this list object, so each later filter must hand its new
            // list over through updateResults.
            this.searchAdapter = new SearchAdapter(this.results, getActivity());
            resultsRecyclerView.setAdapter(this.searchAdapter);

            searchBox.setHint("Search here");
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Runs on every keystroke: results is rebuilt first, then the adapter gets
                        // the new list and redraws all rows.
                        filterResults(s.toString().toLowerCase());
                        searchAdapter.updateResults(results);
                        searchAdapter.notifyDataSetChanged();
                        try {
                            // No match shows the no-results label, and one or more matches hide
                            // it.
                            if (results.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                noResultsView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        return rootView;
    }
}
