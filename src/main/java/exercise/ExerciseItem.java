package exercise;

import com.google.gson.Gson;

/**
 * One exercise of a workout. Its JSON form (through {@link #serializer}) has the keys that the
 * saved workout uses: title, duration (seconds), video, desc and loop.
 */
public class ExerciseItem {
    /**
     * A single Gson is shared by all callers; Gson instances are thread-safe.
     */
    public static final Gson serializer = new Gson();

    public final String title;
    /**
     * Seconds; ExerciseActivity multiplies it by 1000 for its timer.
     */
    public final long duration;
    public final String video;
    /**
     * completed is the one field that can change after construction.
     */
    public boolean completed;
    public final String desc;
    public final int loop;
    public final String image;
    public final int rest;

    public ExerciseItem(String title, long duration, String video, boolean completed, String desc,
                        int loop, String image, int rest) {
        this.title = title;
        this.duration = duration;
        this.video = video;
        this.completed = completed;
        this.desc = desc;
        this.loop = loop;
        this.image = image;
        this.rest = rest;
    }
}
