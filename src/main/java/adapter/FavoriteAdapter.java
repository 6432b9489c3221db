/*
 * Shows one of two kinds of favourites, chosen by which constructor was used: each constructor
 * leaves the other list null, and every method picks its mode by testing whether videos is null.
 * Binding fills a row and wires two taps. Tapping the row fires an intent built for that item.
 * Tapping the remove button calls remove, which changes the list, writes the change to storage,
 * tells the RecyclerView, and swaps in the empty view when nothing is left. remove finds that
 * empty view through the RecyclerView captured when the adapter was attached.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.json.JSONArray;

import java.util.ArrayList;

import draw.cartoon.characters.R;
import favorites.FavoriteItem;
import helpers.AppDatabase;

/**
 * The saved favourites: either videos from the app's store (a tap plays one) or anime images, the
 * addresses kept as a JSON array under "animeImageFavorites" (a tap opens one). Remove takes an
 * item out of the list and out of where it is kept; when the last one goes, the screen's
 * noDataLayout shows in place of the list.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder> {
    private final Context context;
    private final ArrayList<FavoriteItem> videos;
    private final ArrayList<String> images;
    /**
     * Set only in onAttachedToRecyclerView, so it stays null until the adapter is attached, and
     * remove then skips the empty-view swap.
     */
    private RecyclerView recyclerView;

    public FavoriteAdapter(Context context, ArrayList<FavoriteItem> videos) {
        this.context = context;
        this.videos = videos;
        this.images = null;
    }

    public FavoriteAdapter(ArrayList<String> images, Context context) {
        this.context = context;
        this.videos = null;
        this.images = images;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Built once per bind and captured by the click listener, so a tap opens the item this
        // holder showed at its last bind.
        final Intent open;
        if (videos != null) {
            FavoriteItem item = videos.get(position);
            holder.title.setText(item.getTitle());
            Glide.with(context).load(item.getHighThumbnail()).into(holder.image);
            open = SecondMainActivity.playerIntent(context, item.getId(), item.getTitle(), item.getChannelName(), item.getHighThumbnail());

        } else {
            // An adapter never changes mode, so a holder of an image adapter never needs its title
            // made visible again after recycling.
            holder.title.setVisibility(View.GONE);
            Glide.with(context).load(images.get(position)).into(holder.image);
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(images.get(position)));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(open);
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, because earlier
                // removals shift the rows; it is NO_POSITION while the holder has no current place
                // in the adapter.
                remove(holder.getAdapterPosition());
            }
        });
    }

    private void remove(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (videos != null) {
            // videos.remove returns the removed item, so its id goes to the database in the same
            // step that drops it from the list.
            new AppDatabase(context).removeFavorite(videos.remove(position).getId());
        } else {
            images.remove(position);
            // Rewrites the whole remaining list: removing index 1 of ["a","b","c"] stores the
            // array ["a","c"] under the same key.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("animeImageFavorites", new JSONArray(images).toString()).apply();
        }
        // Called after the list has shrunk, so the RecyclerView sees a count that is one lower.
        notifyItemRemoved(position);
        // The empty view is looked up as a sibling in the RecyclerView's parent; it is null when
        // no RecyclerView was captured or no such view exists there.
        View empty = recyclerView == null ? null : ((View) recyclerView.getParent()).findViewById(R.id.noDataLayout);
        // Only the removal that empties the list hides the RecyclerView and shows the empty view.
        if (getItemCount() == 0 && empty != null) {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final Button remove;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.favoriteImage);
            title = view.findViewById(R.id.favoriteTitle);
            remove = view.findViewById(R.id.favoriteRemove);
        }
    }
}
