package favorites;

import android.app.Activity;

import java.util.ArrayList;

import homedata.HomeCardAdapter;

/** The home tab's saved favourites (channel, title, thumbnail); a tap plays the video. */
public class RecentFavAdapter extends HomeCardAdapter<FavoriteItem> {

    public RecentFavAdapter(Activity activity, ArrayList<FavoriteItem> favorites) {
        super(activity, favorites);
    }

    @Override
    protected void bind(Holder holder, FavoriteItem item) {
        // The high thumbnail serves both the card and the player; the id picks the video.
        show(holder, item.getChannelName(), item.getTitle(), item.getHighThumbnail());
        holder.itemView.setOnClickListener(v -> play(item.getId(), item.getTitle(), item.getChannelName(), item.getHighThumbnail()));
    }
}
