package recipes;

import android.app.Activity;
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
import homedata.HomeCategory;

/** The home tab's category cards (name, image); a tap opens the category's videos. */
public class HomeRecipeAdapter extends RecyclerView.Adapter<HomeRecipeAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<HomeCategory> categories;

    public HomeRecipeAdapter(Activity activity, ArrayList<HomeCategory> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HomeCategory category = categories.get(position);
        holder.title.setText(category.getCategory());
        Glide.with(activity).load(category.getImgUrl()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).openVideoItem(category.getCategory(), category.getCategory(), false, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.homeCardImage);
            title = view.findViewById(R.id.homeCardTitle);
        }
    }
}
