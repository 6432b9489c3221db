/*
 * Shows groups of apps in a RecyclerView. Row position p shows the group at
 * groups.get(indices.get(p)), and the row count is names.size() once any groups are loaded.
 * setData replaces the groups, names and indices together and redraws every row. Each bind
 * rebuilds the row's app cards from scratch. The group image is a fifth of the given height and
 * each card a third of the given width.
 */
package groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import java.util.ArrayList;

import draw.cartoon.characters.R;
import helpers.ApiClient;

/**
 * The groups of other apps (GroupingFragment): a row a group, at the group index that the row's
 * entry in indices names, with the group's image, name, description and its apps as cards in a
 * row across. A tap on an app opens its page (OtherAppsActivity, extra appName = its package).
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.Holder> {
    private final Activity activity;
    private final int width;
    private final int height;
    /**
     * Empty until setData, so getItemCount returns 0 even when names were passed to the
     * constructor.
     */
    private ArrayList<GroupingInfo> groups = new ArrayList<>();
    private ArrayList<String> names;
    /**
     * Each of the first names.size() entries must be a valid index into groups, or
     * onBindViewHolder throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> indices;

    public GroupingAdapter(Context context, Activity activity, ApiClient apiClient, ArrayList<String> names,
                           ArrayList<Integer> indices, int width, int height) {
        this.activity = activity;
        this.names = names;
        this.indices = indices;
        this.width = width;
        this.height = height;
    }

    /**
     * The three lists replace the old ones together, so the row count and the index lookup always
     * come from the same data.
     */
    public void setData(ArrayList<GroupingInfo> groups, ArrayList<String> names, ArrayList<Integer> indices) {
        this.groups = groups;
        this.names = names;
        this.indices = indices;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grouping, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupingInfo group = groups.get(indices.get(position));
        // Integer division: a height of 2000 px gives an image 400 px tall.
        holder.image.getLayoutParams().height = height / 5;
        Glide.with(activity).load(group.getImageUrl()).into(holder.image);
        holder.name.setText(group.getName());
        holder.description.setText(group.getShortDescription());
        // Rows are recycled, so the old cards are removed first; otherwise each bind would add
        // another set of cards to the row.
        holder.apps.removeAllViews();
        for (AppInfo app : group.getApps()) {
            View card = LayoutInflater.from(activity).inflate(R.layout.item_grouping_app, holder.apps, false);
            // A width of 1080 px gives cards 360 px wide, so about three fit on screen at once.
            card.getLayoutParams().width = width / 3;
            try {
                // parseColor throws IllegalArgumentException for an unknown colour string; the
                // card then keeps the background from its layout.
                card.setBackgroundColor(Color.parseColor(app.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(activity).load(app.getFrontImageUrl()).into((ImageView) card.findViewById(R.id.groupAppImage));
            ((TextView) card.findViewById(R.id.groupAppName)).setText(app.getName());
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package name goes to OtherAppsActivity, whose web client uses it to
                    // launch the app or open its store page.
                    activity.startActivity(new Intent(activity, OtherAppsActivity.class).putExtra("appName", app.getPackageName()));
                }
            });
            holder.apps.addView(card);
        }
    }

    @Override
    public int getItemCount() {
        // Group data arriving after the names is what makes the rows appear.
        return groups.isEmpty() ? 0 : names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView description;
        final LinearLayout apps;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.groupImage);
            name = view.findViewById(R.id.groupName);
            description = view.findViewById(R.id.groupDescription);
            apps = view.findViewById(R.id.groupApps);
        }
    }
}
