/*
 * Fills a pack screen's exercise list from the stored plan and then reports the pack to the
 * activity. load reads a JSON array from the preference "walkingarray" and takes the object at
 * this pack's position. It collects that object's "exercises" entries and shows their titles and
 * descriptions in the activity's exercisesRecyclerView. After that it calls onPackLoaded, so the
 * activity must implement PackCallback or the cast throws. release clears the activity, and a
 * later load then returns before doing anything.
 */
package exercises;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.keto.ImageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import draw.cartoon.characters.R;

/**
 * Loads a pack's exercises into the pack screen's exercise list. The packs are the walking plan's
 * days that MainActivity stores, with their exercises, in the preference "walkingarray"; the
 * position is the pack's index there. When done it hands the pack back to the activity, which
 * must be a {@link PackCallback}.
 */
public class ExerciseLoader {

    /**
     * Called once per load, after the exercise list's adapter has been set.
     */
    public interface PackCallback {
        void onPackLoaded(ImageData pack, int position);
    }

    /**
     * Not final, because release sets it to null to drop the reference.
     */
    private Activity activity;
    private final ImageData pack;
    private final int position;

    public ExerciseLoader(Activity activity, ImageData pack, int position) {
        this.activity = activity;
        this.pack = pack;
        this.position = position;
    }

    public void load() {
        if (activity == null) {
            return;
        }
        List<JSONObject> exercises = new ArrayList<>();
        // The default "[]" gives an empty array, so with nothing stored the list is simply empty.
        String packs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("walkingarray", "[]");
        try {
            // optJSONObject returns null for a position outside the array or a non-object entry,
            // which leaves the list empty instead of throwing.
            JSONObject day = new JSONArray(packs).optJSONObject(position);
            JSONArray list = day == null ? null : day.optJSONArray("exercises");
            // Checking list for null inside the loop condition covers both a missing day and a day
            // with no "exercises" array.
            for (int i = 0; list != null && i < list.length(); i++) {
                exercises.add(list.getJSONObject(i));
            }
        } catch (JSONException e) {
            // Malformed JSON keeps any exercises added before the failure, and the list and
            // callback still run below.
            e.printStackTrace();
        }
        RecyclerView exercisesRecyclerView = activity.findViewById(R.id.exercisesRecyclerView);
        // The adapter is set even when the list is empty, so an earlier pack's exercises do not
        // stay on screen.
        exercisesRecyclerView.setAdapter(new ExerciseAdapter(exercises));
        ((PackCallback) activity).onPackLoaded(pack, position);
    }

    /** Lets go of the activity; a later load does nothing. */
    public void release() {
        activity = null;
    }

    /**
     * Shows each exercise's title and description straight from its JSON object.
     */
    static class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.Holder> {

        private final List<JSONObject> exercises;

        ExerciseAdapter(List<JSONObject> exercises) {
            this.exercises = exercises;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // optString returns an empty string for a missing key, so a missing title shows as
            // blank text.
            holder.title.setText(exercises.get(position).optString("title"));
            holder.desc.setText(exercises.get(position).optString("desc"));
        }

        @Override
        public int getItemCount() {
            return exercises.size();
        }

        /**
         * Looks up the two text views once per row view, so rebinding does not search the layout
         * again.
         */
        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView desc;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.exerciseTitle);
                desc = itemView.findViewById(R.id.exerciseDesc);
            }
        }
    }
}
