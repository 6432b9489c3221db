/*
 * Shows each DietPlan as a home card through HomeCardAdapter's show, passing tag, name and cover.
 * A tap on the card starts DietExploreActivity with the plan's package name, its name and the
 * fixed value "all".
 */
package recentplans;

import android.app.Activity;
import android.content.Intent;

import com.ixnonor.crafts.diet_list.DietExploreActivity;

import java.util.ArrayList;

import dietplan.DietPlan;
import helpers.ApiClient;
import homedata.HomeCardAdapter;

/** The home tab's diet plan cards (tag, name, cover); a tap explores the plan. */
public class RecentPlanAdapter extends HomeCardAdapter<DietPlan> {

    public RecentPlanAdapter(Activity activity, ArrayList<DietPlan> plans, ApiClient apiClient) {
        super(activity, plans);
    }

    @Override
    protected void bind(Holder holder, DietPlan plan) {
        show(holder, plan.getTag(), plan.getName(), plan.getCoverImage());
        // The listener is set again on every bind, so a recycled card always opens the plan it
        // shows now.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, DietExploreActivity.class);
            intent.putExtra("appName", plan.getPackageName());
            intent.putExtra("dietName", plan.getName());
            intent.putExtra("youOrAll", "all");
            activity.startActivity(intent);
        });
    }
}
