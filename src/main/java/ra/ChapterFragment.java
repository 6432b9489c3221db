/*
 * Builds a view with a YouTube player that cues its video without starting it. For a picked video,
 * it also shows a title and a button that toggles the video's favourite row in AppDatabase. The
 * favourite's id is the video code itself, so saving the same code again replaces its row. The
 * button's label is re-read from storage after each change, so it shows what was actually stored.
 */
package ra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import draw.cartoon.characters.R;
import favorites.FavoriteItem;
import helpers.ApiClient;

/**
 * Plays one video: a chapter of VideoPlayerActivity, or (with the arguments "title", "channel" and
 * "thumbnail" that SecondMainActivity passes on) a picked video, which can be saved as a favourite.
 */
public class ChapterFragment extends Fragment {

    /**
     * The system uses this empty constructor when it re-creates the fragment; the arguments set
     * earlier are restored with it.
     */
    public ChapterFragment() {
    }

    /**
     * No "title" argument is set here, so a fragment built this way shows only the player.
     */
    public ChapterFragment(String chapterId, String video) {
        Bundle args = new Bundle();
        args.putString("chapterId", chapterId);
        args.putString("video", video);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chapter_fragment, container, false);
        final Bundle args = getArguments();
        final String video = args.getString("video");
        YouTubePlayerView playerView = view.findViewById(R.id.chapter_player);
        // Observing the view's lifecycle lets the player pause and release with the fragment's
        // view.
        getViewLifecycleOwner().getLifecycle().addObserver(playerView);
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // cueVideo loads the video and waits for the user to press play; 0f is the start
                // position in seconds.
                youTubePlayer.cueVideo(video, 0f);
            }
        });
        TextView title = view.findViewById(R.id.chapter_title);
        final Button favourite = view.findViewById(R.id.favourite_button);
        if (args.getString("title") == null) {
            title.setVisibility(View.GONE);
            favourite.setVisibility(View.GONE);
            return view;
        }
        title.setText(args.getString("title"));
        // Reuses the host's client when the host is SecondMainActivity. Otherwise it builds a new
        // ApiClient, which reruns initialize and opens its own AppDatabase on the same file.
        final ApiClient apiClient = getActivity() instanceof SecondMainActivity
                ? ((SecondMainActivity) getActivity()).apiClient : new ApiClient(getActivity(), null, null);
        showFavourite(favourite, apiClient.storage.isFavorite(video));
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The state is read again at tap time rather than cached, so the toggle
                    // follows the stored row.
                    if (apiClient.storage.isFavorite(video)) {
                        apiClient.storage.removeFavorite(video);
                    } else {
                        FavoriteItem item = new FavoriteItem();
                        item.setId(video);
                        item.setTitle(args.getString("title"));
                        item.setChannelName(args.getString("channel"));
                        item.setThumbnail(args.getString("thumbnail"));
                        // The one thumbnail argument fills both the normal and the high thumbnail.
                        item.setHighThumbnail(args.getString("thumbnail"));
                        apiClient.storage.addFavorite(item);
                    }
                    showFavourite(favourite, apiClient.storage.isFavorite(video));
                } catch (Exception e) {
                    // When addFavorite throws, nothing is stored and the label stays as it was.
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    static void showFavourite(Button button, boolean saved) {
        // The label names the action a tap performs, so a saved video offers removal.
        button.setText(saved ? R.string.remove_favourite : R.string.add_favourite);
    }
}
