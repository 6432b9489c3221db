package homedata;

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
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import draw.cartoon.characters.R;

/**
 * The cards of today's plan day (title, name, image). A tap plays the meal's or exercise's video;
 * on a locked one it opens the premium screen instead, and the card is dimmed.
 */
public class DietPlanAdapter extends RecyclerView.Adapter<DietPlanAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<DietExercise> exercises;

    public DietPlanAdapter(Activity activity, ArrayList<DietExercise> exercises) {
        this.activity = activity;
        this.exercises = exercises;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DietExercise exercise = exercises.get(position);
        holder.label.setText(exercise.getTitle());
        holder.title.setText(exercise.getName());
        holder.itemView.setAlpha(exercise.isLocked() ? 0.5f : 1f);
        Glide.with(activity).load(exercise.getImg()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (exercise.isLocked()) {
                    intent = new Intent(activity, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                } else {
                    intent = new Intent(activity, SecondMainActivity.class);
                    intent.putExtra("playerfragment", true);
                    intent.putExtra("code", exercise.getCode());
                    intent.putExtra("title", exercise.getName());
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return exercises.size();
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
