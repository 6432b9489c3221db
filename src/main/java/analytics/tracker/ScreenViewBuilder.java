package analytics.tracker;

/**
 * Builds the parameters of a screenview hit.
 */
public class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    /**
     * Sets the hit type "screenview"; no other fields are added.
     */
    public ScreenViewBuilder() {
        set("&t", "screenview");
    }
}
