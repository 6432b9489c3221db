package videos;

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
import homedata.RecentVideo;

/** The home tab's recently watched videos (channel, name, image); a tap plays the video. */
public class RecentVideoAdapter extends RecyclerView.Adapter<RecentVideoAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<RecentVideo> videos;

    public RecentVideoAdapter(Activity activity, ArrayList<RecentVideo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecentVideo video = videos.get(position);
        holder.label.setText(video.getChannel());
        holder.title.setText(video.getName());
        Glide.with(activity).load(video.getImageUrl()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SecondMainActivity.class);
                intent.putExtra("playerfragment", true);
                intent.putExtra("code", video.getCode());
                intent.putExtra("title", video.getName());
                intent.putExtra("channel", video.getChannel());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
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
