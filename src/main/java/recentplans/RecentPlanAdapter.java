package recentplans;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.diet_list.DietExploreActivity;

import java.util.ArrayList;

import dietplan.DietPlan;
import draw.cartoon.characters.R;
import helpers.ApiClient;

/** The home tab's diet plan cards (tag, name, cover); a tap explores the plan. */
public class RecentPlanAdapter extends RecyclerView.Adapter<RecentPlanAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<DietPlan> plans;

    public RecentPlanAdapter(Activity activity, ArrayList<DietPlan> plans, ApiClient apiClient) {
        this.activity = activity;
        this.plans = plans;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DietPlan plan = plans.get(position);
        holder.label.setText(plan.getTag());
        holder.title.setText(plan.getName());
        Glide.with(activity).load(plan.getCoverImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DietExploreActivity.class);
                intent.putExtra("appName", plan.getPackageName());
                intent.putExtra("dietName", plan.getName());
                intent.putExtra("youOrAll", "all");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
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
