/*
 * Binds FavoriteItem entries to tiles whose size and spacing are fixed at construction. Each bind
 * sets the layout params, a diagonal gradient from the item's two colours, the texts, the optional
 * typefaces, the thumbnail via Glide, and a click handler. isSliding switches between a fixed
 * width for a horizontal strip and full width in a grid cell.
 */
package items;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import draw.cartoon.characters.R;
import favorites.FavoriteItem;

/**
 * The tiles of SlidingCategoryFragment: the home tiles, or the steps of one tile. Each shows its
 * image, name and description over its colours; tapping a home tile (one with a url) opens it
 * through MainActivity.onVideoPicked.
 */
public class TileAdapter extends RecyclerView.Adapter<TileAdapter.TileHolder> {
    /**
     * The caller's list is held, not copied, and read on every bind and count, so changes to it
     * show once the adapter is notified.
     */
    private final ArrayList<FavoriteItem> items;
    /**
     * Used as the tile's layout height; LayoutParams values are in pixels.
     */
    private final int tileHeight;
    private final int tileWidth;
    /**
     * padding goes inside each tile on all four sides. margin goes outside on all four, so
     * neighbouring tiles end up 2 × margin apart; for example, a margin of 8 leaves a gap of 16.
     */
    private final int padding;
    private final int margin;
    /**
     * regular styles the description and black styles the name; either may be null, which keeps
     * the layout's typeface.
     */
    private final Typeface regular;
    private final Typeface black;
    private final Activity activity;
    private final boolean isSliding;

    /** ads, progressView, recyclerView and the device figures are accepted as the callers pass them. */
    public TileAdapter(ArrayList<FavoriteItem> items, int tileHeight, int tileWidth, int padding, int margin,
                       ArrayList<Integer> adPositions, Typeface regular, Typeface black, boolean isTablet,
                       int memoryClass, Resources resources, String packageName, Activity activity, Object ads,
                       View progressView, boolean isSliding, RecyclerView recyclerView) {
        this.items = items;
        this.tileHeight = tileHeight;
        this.tileWidth = tileWidth;
        this.padding = padding;
        this.margin = margin;
        this.regular = regular;
        this.black = black;
        this.activity = activity;
        this.isSliding = isSliding;
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView description;

        TileHolder(View view) {
            super(view);
            image = view.findViewById(R.id.tileImage);
            name = view.findViewById(R.id.tileName);
            description = view.findViewById(R.id.tileDescription);
        }
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        final FavoriteItem item = items.get(position);
        // The cast relies on the view having been inflated with the RecyclerView as its parent,
        // which gives it RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // In the grid the column sets the width; the carousel takes the given width.
        params.width = isSliding ? tileWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = tileHeight;
        params.setMargins(margin, margin, margin, margin);
        holder.itemView.setLayoutParams(params);
        holder.itemView.setPadding(padding, padding, padding, padding);
        // A colour that Color.parseColor cannot read throws. The tile then keeps the background it
        // already had, and the rest of the binding still runs.
        try {
            holder.itemView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{Color.parseColor(item.getStartColor()), Color.parseColor(item.getEndColor())}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.name.setText(item.getName());
        // A null or empty name hides the name view, so the description takes its place.
        holder.name.setVisibility(item.getName() == null || item.getName().isEmpty() ? View.GONE : View.VISIBLE);
        holder.description.setText(item.getDescription());
        if (black != null) {
            holder.name.setTypeface(black);
        }
        if (regular != null) {
            holder.description.setTypeface(regular);
        }
        // Glide.with(activity) ties the image load to the activity's lifecycle.
        Glide.with(activity).load(item.getThumbnail()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getUrl();
                // A tap does nothing when the url is null, empty or "ad", or when the host is not
                // MainActivity.
                if (url != null && !url.isEmpty() && !url.equals("ad") && activity instanceof MainActivity) {
                    ((MainActivity) activity).onVideoPicked(url, item.getName(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the current size of the shared list.
        return items.size();
    }
}
