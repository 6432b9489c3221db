/*
 * Immutable holder of one recently watched video. All four values are set once in the constructor
 * and returned as given, null included.
 */
package homedata;

/** A recently watched video: its channel, name, video code and image. */
public class RecentVideo {
    private final String channel;
    private final String name;
    private final String code;
    private final String imageUrl;

    public RecentVideo(String channel, String name, String code, String imageUrl) {
        this.channel = channel;
        this.name = name;
        this.code = code;
        this.imageUrl = imageUrl;
    }

    public String getChannel() { return channel; }
    public String getName() { return name; }
    public String getCode() { return code; }
    public String getImageUrl() { return imageUrl; }
}
