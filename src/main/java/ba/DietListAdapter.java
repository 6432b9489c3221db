/*
 * Binds each DietPlan to a card. The click handler is chosen by the plan's index in
 * coursePackageNames, worked out at bind time. A course plan writes currentCourseId and returns to
 * MainActivity. Any other plan writes its selection and day data to the package-named preferences
 * and opens DietExploreActivity. The preferences written here are what other screens read: the
 * home tab reads the plan data, and DietExploreFragment reads the extras sent with the intent.
 */
package ba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;

import org.json.JSONObject;

import java.util.ArrayList;

import dietplan.DietPlan;
import draw.cartoon.characters.R;
import helpers.ApiClient;

/**
 * The diet list's plan cards (cover, tag, name, description, quote, goals). A plan whose package is
 * one of the courses (pref courseVisibility) opens that course: it becomes currentCourseId and the
 * diet tab lists its plans. Any other plan is chosen: it becomes the user's plan, whose days the
 * home tab shows, and its explore page opens.
 */
public class DietListAdapter extends RecyclerView.Adapter<DietListAdapter.Holder> {
    /**
     * Kept apart from activity; it is used for preferences and image loading, while activity
     * starts the next screens. DietExploreFragment passes the same activity for both.
     */
    private final Context context;
    private final Activity activity;
    private final ArrayList<DietPlan> plans;
    /**
     * Parallel to coursePackageNames: the name at an index labels the package at the same index.
     * Either list may be null.
     */
    private final ArrayList<String> courseNames;
    private final ArrayList<String> coursePackageNames;

    public DietListAdapter(Activity context, Activity activity, ArrayList<DietPlan> plans, ApiClient apiClient,
                           ArrayList<String> courseNames, ArrayList<String> coursePackageNames) {
        this.context = context;
        this.activity = activity;
        this.plans = plans;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diet_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DietPlan plan = plans.get(position);
        // -1 means not a course, either because no course lists were given or because the plan's
        // package is not among them.
        int course = coursePackageNames == null ? -1 : coursePackageNames.indexOf(plan.getPackageName());
        // A course card shows the course name as its tag instead of the plan's own tag.
        holder.tag.setText(course >= 0 && courseNames != null ? courseNames.get(course) : plan.getTag());
        holder.name.setText(plan.getName());
        holder.description.setText(plan.getDescription());
        holder.quote.setText(plan.getQuote());
        // Goals ["Lose weight","Energy"] show as "Lose weight · Energy"; an empty list shows an
        // empty string.
        holder.goals.setText(TextUtils.join(" · ", plan.getGoals()));
        Glide.with(context).load(plan.getCoverImage()).into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preferences file is named after the app's package, the same file
                // FavoriteAdapter and SignupActivity use.
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                if (course >= 0) {
                    prefs.edit().putString("currentCourseId", plan.getPackageName()).apply();
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("fromCourseSelect", true);
                    // CLEAR_TOP returns to an existing MainActivity in the task and closes the
                    // screens above it; the extra tells it the course was just chosen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    return;
                }
                // The home tab starts the plan's days over from day index 0 on its next showing.
                JSONObject planJson = new JSONObject();
                // If the raw JSON fails to parse, planJson stays an empty object, so dietPlanData
                // is stored as "".
                try {
                    planJson = new JSONObject(plan.getRawJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The days array is stored as its JSON text, so readers must parse it again.
                prefs.edit().putString("currentDietPlan", plan.getPackageName())
                        .putString("dietNameSelected", plan.getName())
                        .putString("dietPlanData", planJson.has("days") ? planJson.optJSONArray("days").toString() : "")
                        .putInt("dietNumberOfDays", -1)
                        .remove("dietClear")
                        .apply();
                // youOrAll "you" makes the explore screen title the plan as the user's own.
                Intent intent = new Intent(activity, DietExploreActivity.class);
                intent.putExtra("appName", plan.getPackageName());
                intent.putExtra("dietName", plan.getName());
                intent.putExtra("youOrAll", "you");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView tag;
        final TextView name;
        final TextView description;
        final TextView quote;
        final TextView goals;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.dietPlanCover);
            tag = view.findViewById(R.id.dietPlanTag);
            name = view.findViewById(R.id.dietPlanName);
            description = view.findViewById(R.id.dietPlanDescription);
            quote = view.findViewById(R.id.dietPlanQuote);
            goals = view.findViewById(R.id.dietPlanGoals);
        }
    }
}
