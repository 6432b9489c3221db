package videos;

import android.app.Activity;

import java.util.ArrayList;

import homedata.HomeCardAdapter;
import homedata.RecentVideo;

/** The home tab's recently watched videos (channel, name, image); a tap plays the video. */
public class RecentVideoAdapter extends HomeCardAdapter<RecentVideo> {

    public RecentVideoAdapter(Activity activity, ArrayList<RecentVideo> videos) {
        super(activity, videos);
    }

    @Override
    protected void bind(Holder holder, RecentVideo video) {
        show(holder, video.getChannel(), video.getName(), video.getImageUrl());
        // play is HomeCardAdapter's. The channel fills the card's tag slot and is passed on with
        // the code, name and image.
        holder.itemView.setOnClickListener(v -> play(video.getCode(), video.getName(), video.getChannel(), video.getImageUrl()));
    }
}
