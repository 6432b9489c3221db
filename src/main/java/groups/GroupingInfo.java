/*
 * Holds one group of apps with its id, name, short description, image link and the list of its
 * apps.
 */
package groups;

import java.util.ArrayList;

/** A group of apps (GroupingFragment): its name, short description, image and apps. */
public class GroupingInfo {
    private final String id;
    private final String name;
    private final String shortDescription;
    private final String imageUrl;
    /**
     * GroupingAdapter iterates this list on every bind, so each AppInfo in it becomes one card in
     * the group's row.
     */
    private final ArrayList<AppInfo> apps;

    public GroupingInfo(String id, String name, String shortDescription, String imageUrl, ArrayList<AppInfo> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() { return name; }
    public String getShortDescription() { return shortDescription; }
    public String getImageUrl() { return imageUrl; }
    public ArrayList<AppInfo> getApps() { return apps; }
}
