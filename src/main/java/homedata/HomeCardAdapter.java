package homedata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.List;

import draw.cartoon.characters.R;

/**
 * A row of the home tab: cards of one layout (label, title, image); each row says what its cards
 * show and where a tap leads.
 */
public abstract class HomeCardAdapter<T> extends RecyclerView.Adapter<HomeCardAdapter.Holder> {
    protected final Activity activity;
    /**
     * Held by reference, not copied, so a change to the list needs a notify call to show.
     */
    private final List<T> items;

    protected HomeCardAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Fills the card of the item and sets its tap. */
    protected abstract void bind(Holder holder, T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Each bind sets the tap again, so a recycled card opens its current item.
        bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected void show(Holder holder, String label, String title, String imageUrl) {
        holder.label.setText(label);
        holder.title.setText(title);
        // Glide is tied to the activity, so the load stops with it.
        Glide.with(activity).load(imageUrl).into(holder.image);
    }

    /** Plays the video in the second host's player. */
    protected void play(String code, String title, String channel, String thumbnail) {
        // channel may be null.
        activity.startActivity(SecondMainActivity.playerIntent(activity, code, title, channel, thumbnail));
    }


    /**
     * The views are looked up once per card and reused on every bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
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
