/*
 * Shows each HomeCategory as a home card with its name and image. A tap on the card asks the
 * hosting MainActivity to open the videos for that category.
 */
package recipes;

import android.app.Activity;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import homedata.HomeCardAdapter;
import homedata.HomeCategory;

/** The home tab's category cards (name, image); a tap opens the category's videos. */
public class HomeRecipeAdapter extends HomeCardAdapter<HomeCategory> {

    public HomeRecipeAdapter(Activity activity, ArrayList<HomeCategory> categories) {
        super(activity, categories);
    }

    @Override
    protected void bind(Holder holder, HomeCategory category) {
        // Null takes the place of the card's first text, since a category has only a name and an
        // image.
        show(holder, null, category.getCategory(), category.getImgUrl());
        // The cast means a tap throws a ClassCastException unless this adapter is hosted by a
        // MainActivity.
        holder.itemView.setOnClickListener(v ->
                ((MainActivity) activity).openVideoItem(category.getCategory(), category.getCategory(), false, true));
    }
}
