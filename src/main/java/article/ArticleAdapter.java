/*
 * Each article in the list becomes one row, and the row's look and its tap route are settled in
 * onBindViewHolder. The image height is recomputed from the screen width on every bind. The tap
 * path depends on the host: a MainActivity opens the article itself, and any other activity starts
 * SecondMainActivity with the articlefragment, id and push extras, which turn into an ArticleRead
 * screen.
 */
package article;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.ArrayList;

import draw.cartoon.characters.R;

/**
 * The article list's rows (ArticleRead): the image, half the screen's width high, the title, the
 * author and the first paragraph. A tap opens the article.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<Article> articles;
    /**
     * Width used only to size the row image; the adapter does not measure the screen itself.
     */
    private final int screenWidth;

    public ArticleAdapter(Activity activity, ArrayList<Article> articles, int screenWidth) {
        this.activity = activity;
        this.articles = articles;
        this.screenWidth = screenWidth;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Article article = articles.get(position);
        // Set on every bind because holders are recycled; a width of 1080 gives an image 540 high.
        holder.image.getLayoutParams().height = screenWidth / 2;
        Glide.with(activity).load(article.getImgUrl()).into(holder.image);
        holder.title.setText(article.getTitle());
        holder.author.setText(article.getLabel());
        holder.description.setText(article.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both routes take the article id as a string, so an id of 42 becomes "42".
                String id = String.valueOf(article.getId());
                // The push flag is false on both routes.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openArticle(id, false);
                } else {
                    // The list shown by SecondMainActivity opens the article as MainActivity does.
                    activity.startActivity(new Intent(activity, SecondMainActivity.class)
                            .putExtra("articlefragment", true).putExtra("id", id).putExtra("push", false));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView author;
        final TextView description;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.articleListImage);
            title = view.findViewById(R.id.articleListTitle);
            author = view.findViewById(R.id.articleListAuthor);
            description = view.findViewById(R.id.articleListDescription);
        }
    }
}
