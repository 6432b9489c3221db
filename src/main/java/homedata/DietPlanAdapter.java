package homedata;

import android.app.Activity;
import android.content.Intent;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

/**
 * The cards of today's plan day (title, name, image). A tap plays the meal's or exercise's video;
 * on a locked one it opens the premium screen instead, and the card is dimmed.
 */
public class DietPlanAdapter extends HomeCardAdapter<DietExercise> {

    public DietPlanAdapter(Activity activity, ArrayList<DietExercise> exercises) {
        super(activity, exercises);
    }

    @Override
    protected void bind(Holder holder, DietExercise exercise) {
        show(holder, exercise.getTitle(), exercise.getName(), exercise.getImg());
        // A locked card is drawn at half opacity.
        holder.itemView.setAlpha(exercise.isLocked() ? 0.5f : 1f);
        // The lock is read at tap time from the item this card is bound to.
        holder.itemView.setOnClickListener(v -> {
            if (exercise.isLocked()) {
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                // The extra's value repeats its key.
                intent.putExtra("fromCardView", "fromCardView");
                activity.startActivity(intent);
            } else {
                // Plan videos are played without a channel name.
                play(exercise.getCode(), exercise.getName(), null, exercise.getImg());
            }
        });
    }
}
