/*
 * Turns articles into home-tab cards through the shared HomeCardAdapter, passing label, title and
 * image url to show and adding a tap that opens the article by id.
 */
package articlelist;

import android.app.Activity;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import article.Article;
import homedata.HomeCardAdapter;

/** The home tab's article cards (label, title, image); a tap opens the article. */
public class ArticleAdapter extends HomeCardAdapter<Article> {

    public ArticleAdapter(Activity activity, ArrayList<Article> articles) {
        super(activity, articles);
    }

    @Override
    protected void bind(Holder holder, Article article) {
        show(holder, article.getLabel(), article.getTitle(), article.getImgUrl());
        // Casts the activity to MainActivity, so this adapter works only when a MainActivity hosts
        // it.
        holder.itemView.setOnClickListener(v -> ((MainActivity) activity).openArticle(String.valueOf(article.getId()), false));
    }
}
