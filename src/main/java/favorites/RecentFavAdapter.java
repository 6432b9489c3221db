package favorites;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import draw.cartoon.characters.R;

/** The home tab's saved favourites (channel, title, thumbnail); a tap plays the video. */
public class RecentFavAdapter extends RecyclerView.Adapter<RecentFavAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<FavoriteItem> favorites;

    public RecentFavAdapter(Activity activity, ArrayList<FavoriteItem> favorites) {
        this.activity = activity;
        this.favorites = favorites;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FavoriteItem item = favorites.get(position);
        holder.label.setText(item.getChannelName());
        holder.title.setText(item.getTitle());
        Glide.with(activity).load(item.getHighThumbnail()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SecondMainActivity.class);
                intent.putExtra("playerfragment", true);
                intent.putExtra("code", item.getId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("channel", item.getChannelName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final TextView title;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.homeCardImage);
            label = view.findViewById(R.id.homeCardLabel);
            title = view.findViewById(R.id.homeCardTitle);
        }
    }
}
