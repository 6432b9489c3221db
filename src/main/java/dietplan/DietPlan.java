package dietplan;

import java.util.ArrayList;

/**
 * A diet plan (a course): its name, the package that serves its days, cover image, descriptions,
 * a tag label, quote, goals and the plan's JSON as the server sent it.
 */
public class DietPlan {
    private final String name;
    private final String packageName;
    private final String coverImage;
    private final String description;
    private final String tag;
    private final String description2;
    private final String quote;
    private final ArrayList<String> goals;
    private final String rawJson;

    /**
     * All arguments are strings except goals, so swapping description, tag or description2 still
     * compiles. Keep their order.
     */
    public DietPlan(String name, String packageName, String coverImage, String description, String tag,
                    String description2, String quote, ArrayList<String> goals, String rawJson) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.description = description;
        this.tag = tag;
        this.description2 = description2;
        this.quote = quote;
        // The goals list is kept as given, so the caller and the plan share it.
        this.goals = goals;
        this.rawJson = rawJson;
    }

    public String getName() { return name; }
    public String getPackageName() { return packageName; }
    public String getCoverImage() { return coverImage; }
    public String getTag() { return tag; }
    public String getDescription() { return description; }
    public String getQuote() { return quote; }
    public ArrayList<String> getGoals() { return goals; }
    public String getRawJson() { return rawJson; }
}
