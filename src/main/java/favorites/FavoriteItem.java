/*
 * Holds the data of one video or tile, with JSON conversion. loadFromLink parses a JSON string and
 * sets id, title, channel and both thumbnail fields from the same "high thumbnail" key. toJson
 * writes nine of the fields under the server's key names, and fromJson reads those same nine keys
 * back. name, description, image, url and tiles are not part of the JSON form, so they come back
 * null after a round trip.
 */
package favorites;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A video, tile or favourite shown in the app's lists. The JSON form uses the keys of the video
 * lists the server sends ("id", "title", "channelname", "high thumbnail", ...).
 */
public class FavoriteItem implements Serializable {
    /**
     * optString with a null fallback leaves each of these fields null when its key is missing from
     * the JSON.
     */
    private String id;
    private String title;
    private String channelName;
    private String thumbnail;
    private String highThumbnail;
    /**
     * Holds the text of a JSON array, for example ["a","b"], set by setTags, so toJson writes it
     * as a string rather than as an array.
     */
    private String tags;
    private String viewCount;
    private String startColor;
    private String endColor;
    private String name;
    private String description;
    private String image;
    private String url;
    private String tiles;

    /** Fills the item from the JSON object that a "/video/" link carries. */
    public void loadFromLink(String link) throws JSONException {
        JSONObject json = new JSONObject(link);
        id = json.optString("id", null);
        title = json.optString("title", null);
        channelName = json.optString("channelname", null);
        // The link carries one thumbnail, so the normal and high fields end up equal.
        thumbnail = json.optString("high thumbnail", null);
        highThumbnail = thumbnail;
    }

    public JSONObject toJson() throws JSONException {
        // org.json's put with a null value removes the key, so null fields are left out and
        // fromJson reads them back as null.
        return new JSONObject().put("id", id).put("title", title).put("channelname", channelName)
                .put("thumbnail", thumbnail).put("high thumbnail", highThumbnail).put("tags", tags)
                .put("viewcount", viewCount).put("startcolor", startColor).put("endcolor", endColor);
    }

    /**
     * Reads "thumbnail" and "high thumbnail" separately, unlike loadFromLink, so the two can
     * differ.
     */
    public static FavoriteItem fromJson(JSONObject json) {
        FavoriteItem item = new FavoriteItem();
        item.id = json.optString("id", null);
        item.title = json.optString("title", null);
        item.channelName = json.optString("channelname", null);
        item.thumbnail = json.optString("thumbnail", null);
        item.highThumbnail = json.optString("high thumbnail", null);
        item.tags = json.optString("tags", null);
        item.viewCount = json.optString("viewcount", null);
        item.startColor = json.optString("startcolor", null);
        item.endColor = json.optString("endcolor", null);
        return item;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getHighThumbnail() { return highThumbnail; }
    public void setHighThumbnail(String highThumbnail) { this.highThumbnail = highThumbnail; }
    /**
     * Stores the array's text, so a null array throws here.
     */
    public void setTags(JSONArray tags) { this.tags = tags.toString(); }
    public String getViewCount() { return viewCount; }
    public void setViewCount(String viewCount) { this.viewCount = viewCount; }
    public String getStartColor() { return startColor; }
    public void setStartColor(String startColor) { this.startColor = startColor; }
    public String getEndColor() { return endColor; }
    public void setEndColor(String endColor) { this.endColor = endColor; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setImage(String image) { this.image = image; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTiles() { return tiles; }
    public void setTiles(String tiles) { this.tiles = tiles; }
}
