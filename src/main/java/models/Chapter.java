package models;

/** One chapter of a course: its video (a YouTube id) and the part of it to play. */
public class Chapter {
    private final String id;
    private final String title;
    private final String description;
    private final String video;
    private final String thumbnail;
    private final String startTime;
    private final String endTime;

    /**
     * The start and end times stay the strings given; nothing here parses them.
     */
    public Chapter(String id, String title, String description, String video, String thumbnail,
                   String startTime, String endTime) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.video = video;
        this.thumbnail = thumbnail;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getVideo() { return video; }
    public String getThumbnail() { return thumbnail; }
    public String getStartTime() { return startTime; }
}
