/*
 * Shows the saved favorites as an image grid over a blurred background picture. The background
 * comes from a bundled asset through loadAssetBitmap and Glide. The list is read from a JSON array
 * string in the app's private preferences and handed to FavoriteAdapter for display.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import adapter.FavoriteAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public final class AnimeFavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        // Only a JSONException from parsing the stored favorites reaches this catch. The
        // background step catches its own errors, so a missing picture does not stop the list from
        // showing.
        try {
            super.onCreate(bundle);
            setContentView(draw.cartoon.characters.R.layout.activity_anime_favorite);
            TextView textView = findViewById(draw.cartoon.characters.R.id.tvHeading);
            RecyclerView recyclerView = findViewById(draw.cartoon.characters.R.id.recyclerView);
            ImageView bgImageView = findViewById(draw.cartoon.characters.R.id.bgImageView);
            try{
                Bitmap bitmap = loadAssetBitmap("ai-anime-art-web/anime-aiart-images/image-gen-bg.png");
                if (bitmap != null) {
                    // Blur radius 25 with sampling 3. Both Glide caches are skipped, so the
                    // decoded bitmap is blurred again on each load.
                    RequestBuilder<Drawable> request = Glide.with(this).load(bitmap).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new BlurTransformation(25,3));
                    request.into(bgImageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            textView.setText("Favorites");
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            // Favorites are a JSON array stored under animeImageFavorites. A missing key gives
            // "[]" and so an empty grid, while stored text that is not a JSON array throws
            // JSONException.
            JSONArray favorites = new JSONArray(sharedPreferences.getString("animeImageFavorites", "[]"));
            ArrayList<String> imageUrls = new ArrayList<>();
            int length = favorites.length();
            for (int i = 0; i < length; i++) {
                imageUrls.add(favorites.getString(i));
            }
            // One column when there is exactly one favorite, so it fills the width. Two columns
            // otherwise, including when the list is empty.
            recyclerView.setLayoutManager(new GridLayoutManager(this, imageUrls.size() == 1 ? 1 : 2));
            recyclerView.setAdapter(new FavoriteAdapter(imageUrls, this));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }
    /**
     * Returns null when the asset cannot be opened (the IOException is logged) or cannot be
     * decoded, and the caller checks for that before loading.
     */
    private Bitmap loadAssetBitmap(String fileName) {
        Bitmap bgBitmap = null;
        try (InputStream inputStream = getAssets().open(fileName)) {
            bgBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bgBitmap;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception leaves unchanged while
        // callers infer T as RuntimeException.
        throw (T) thrown;
    }
}
