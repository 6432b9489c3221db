/*
 * Lists search results as one text row per category string. A tap on a row starts
 * SecondMainActivity in its video mode for that category. The result list is held by reference and
 * can be swapped through updateResults; rows read it by position on each bind.
 */
package search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import draw.cartoon.characters.R;

/** The search screen's results, one video category a row; a tap opens the category's videos. */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {
    private ArrayList<String> results;
    private final Context context;

    public SearchAdapter(ArrayList<String> results, Context context) {
        this.results = results;
        this.context = context;
    }

    /**
     * Only the reference is replaced and no change is notified, so the caller must notify the
     * adapter before the new list shows.
     */
    public void updateResults(ArrayList<String> results) {
        this.results = results;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The category string is both the request code and the title, so the name shown in the row
        // is the name the video screen opens with.
        String category = results.get(position);
        holder.name.setText(category);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecondMainActivity.class);
                // These extras together put SecondMainActivity into its sliding video screen for a
                // category rather than a tag.
                intent.putExtra("videofragment", true);
                intent.putExtra("code", category);
                intent.putExtra("name", category);
                intent.putExtra("sliding", "true");
                intent.putExtra("tag", false);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Holds the row's single text view so each bind skips the findViewById lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.searchItemName);
        }
    }
}
