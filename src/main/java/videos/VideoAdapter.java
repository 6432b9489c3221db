/*
 * Lists the query's articles first and its videos after them in one list, using one Holder class
 * for both row types. Binding the last row fetches the next page over HTTP and appends the parsed
 * videos to the same list the caller passed in. The loading and lastPage fields keep that fetch to
 * one request at a time and stop it once the server sends an empty page. The favourite button
 * toggles the video in apiClient.storage and relabels itself from the stored state.
 */
package videos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.VideoSlidingFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import article.Article;
import cz.msebera.android.httpclient.Header;
import draw.cartoon.characters.R;
import favorites.FavoriteItem;
import helpers.ApiClient;

/**
 * The videos of VideoSlidingFragment, after the articles found for the same query. Reaching the
 * last video loads the next page of the query; a tap plays the video; each video can be saved
 * as a favourite or removed.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: positions below articles.size() are ARTICLE, all others are VIDEO.
     */
    private static final int ARTICLE = 1;
    private static final int VIDEO = 2;

    /**
     * The caller's list itself, not a copy; loadNextPage appends to it, so the caller sees the
     * added videos too.
     */
    private final ArrayList<FavoriteItem> items;
    /**
     * Empty until setArticles, so counts and positions work before any article arrives.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private final Typeface regular;
    private final Typeface black;
    private final Activity activity;
    private final int thumbnailHeight;
    private final String query;
    private final boolean isTagSearch;
    private final ApiClient apiClient;
    /**
     * The last page already shown; it starts at 1 because the first page comes with the items
     * passed in, and the next request asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a page request is in flight; binding the last row again during that time sends no
     * second request.
     */
    private boolean loading = false;
    private boolean lastPage;

    /** ads, the connection and device figures, progressView and recyclerView are accepted as the callers pass them. */
    public VideoAdapter(ArrayList<FavoriteItem> items, ArrayList<Integer> adPositions, Typeface regular, Typeface black,
                        boolean hasInternet, int memoryClass, Resources resources, String packageName, Activity activity,
                        Object ads, View progressView, boolean isSliding, RecyclerView recyclerView, int width,
                        int height, String query, boolean isTagSearch) {
        this.items = items;
        this.regular = regular;
        this.black = black;
        this.activity = activity;
        this.thumbnailHeight = height;
        this.query = query;
        this.isTagSearch = isTagSearch;
        // The favourites come from the store whole: there is no next page.
        this.lastPage = "favourites".equals(query);
        // Reuses the host activity's ApiClient when it is a SecondMainActivity that has one, and
        // otherwise builds a new ApiClient.
        this.apiClient = activity instanceof SecondMainActivity && ((SecondMainActivity) activity).apiClient != null
                ? ((SecondMainActivity) activity).apiClient : new ApiClient(activity, null, null);
    }

    /**
     * A full refresh is needed because every video's position shifts by the change in the article
     * count.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView channel;
        final Button favourite;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.itemImage);
            title = view.findViewById(R.id.itemTitle);
            channel = view.findViewById(R.id.itemChannel);
            favourite = view.findViewById(R.id.itemFavourite);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 articles and 5 videos, positions 0 and 1 are articles and 2 to 6 are
        // videos.
        return position < articles.size() ? ARTICLE : VIDEO;
    }

    @Override
    public int getItemCount() {
        return articles.size() + items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are wrapped in the same Holder; article rows touch only itemImage and
        // itemTitle, so article_item needs no channel or favourite view.
        int layout = viewType == ARTICLE ? R.layout.article_item : R.layout.video_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        // A null typeface keeps the layout's own font.
        if (black != null) {
            holder.title.setTypeface(black);
        }
        if (position < articles.size()) {
            final Article article = articles.get(position);
            holder.title.setText(article.getTitle());
            Glide.with(activity).load(article.getImgUrl()).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl())));
                }
            });
            // Returning here keeps article rows out of the video binding and out of the last-row
            // paging check.
            return;
        }
        // Subtracts the article count: with 2 articles, position 3 is items.get(1).
        final FavoriteItem item = items.get(position - articles.size());
        holder.title.setText(item.getTitle());
        // A view count is appended after a middle dot, for example "Chan · 1.2K"; without one, the
        // channel name stands alone.
        holder.channel.setText(item.getViewCount() == null ? item.getChannelName()
                : item.getChannelName() + " · " + item.getViewCount());
        if (regular != null) {
            holder.channel.setTypeface(regular);
        }
        // Every video thumbnail is given the height passed to the constructor, whatever the size
        // of the loaded image.
        holder.image.getLayoutParams().height = thumbnailHeight;
        Glide.with(activity).load(item.getHighThumbnail()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(SecondMainActivity.playerIntent(activity, item.getId(), item.getTitle(),
                        item.getChannelName(), item.getHighThumbnail()));

            }
        });
        final Button favourite = holder.favourite;
        // The label is read from storage on each bind, so a recycled row shows the state of its
        // current video.
        favourite.setText(apiClient.storage.isFavorite(item.getId()) ? R.string.remove_favourite : R.string.add_favourite);
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles by the stored state at tap time, not by the label, so a stale label
                    // still flips the right way.
                    if (apiClient.storage.isFavorite(item.getId())) {
                        apiClient.storage.removeFavorite(item.getId());
                    } else {
                        apiClient.storage.addFavorite(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The label is read back from storage after the change, so if the add or remove
                // throws, the label still matches what is stored.
                favourite.setText(apiClient.storage.isFavorite(item.getId()) ? R.string.remove_favourite : R.string.add_favourite);
            }
        });
        // Paging starts when the final row is bound, for example position 21 with 2 articles and
        // 20 videos; an article can also be that final row when no videos are present.
        if (position == getItemCount() - 1) {
            loadNextPage();
        }
    }

    /** Appends the next page of the query's videos; an empty page ends the paging. */
    void loadNextPage() {
        // Skips while a request is in flight and after the last page, including the favourites
        // list, which never pages.
        if (loading || lastPage) {
            return;
        }
        loading = true;
        try {
            // For example, with page 1, a tag search for "red car" gets
            // "?tag=red+car&versionCode=…&page=2" followed by the app parameters. URLEncoder
            // writes spaces as '+'.
            String url = activity.getString(R.string.homeurl) + (isTagSearch ? "?tag=" : "?lurl=")
                    + URLEncoder.encode(query, "UTF-8") + "&versionCode=" + ApiClient.versionCode
                    + "&page=" + (page + 1) + apiClient.getAppParameters(activity);
            apiClient.getHttpClient().get(activity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONArray array = new JSONArray(new String(responseBody));
                        // Taken before the loop and counted with the articles, so the inserted
                        // range starts at the adapter position just after the old last row.
                        int start = getItemCount();
                        for (int i = 0; i < array.length(); i++) {
                            items.add(fromJson(array.getJSONObject(i)));
                        }
                        // The page number advances even for an empty page, and that empty page
                        // also sets lastPage, which ends the paging.
                        page++;
                        lastPage = array.length() == 0;
                        notifyItemRangeInserted(start, array.length());
                    } catch (Exception e) {
                        // A body that fails to parse leaves page unchanged, so the next bind of
                        // the last row asks for the same page again; items added before the
                        // failure stay in the list but are not notified.
                        e.printStackTrace();
                    }
                    // Cleared after the parse whether or not it succeeded, so paging never stays
                    // blocked after a response.
                    loading = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request only clears the flag; the same page is requested again the
                    // next time the last row is bound.
                    loading = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An error while building the URL or sending the request clears the flag too, so a
            // later bind can try again.
            loading = false;
        }
    }

    /** A video of the server's list, read as VideoSlidingFragment reads the first page. */
    static FavoriteItem fromJson(JSONObject json) {
        FavoriteItem item = new FavoriteItem();
        item.setId(json.optString("id"));
        item.setTitle(json.optString("title"));
        item.setChannelName(json.optString("channelname"));
        // Both thumbnail fields come from the "high thumbnail" key, whose name contains a space.
        item.setThumbnail(json.optString("high thumbnail"));
        item.setHighThumbnail(json.optString("high thumbnail"));
        item.setStartColor("#24C6DC");
        item.setEndColor("#514A9D");
        if (json.optJSONArray("tags") != null) {
            // Tags are set only when the key holds a JSON array, so a missing or non-array value
            // leaves them as the item's default.
            item.setTags(json.optJSONArray("tags"));
        }
        try {
            // A missing or non-numeric viewcount is caught and leaves the count unset; a number is
            // formatted by VideoSlidingFragment.formatCount and upper-cased.
            item.setViewCount(VideoSlidingFragment.formatCount(Long.parseLong(json.getString("viewcount"))).toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
