package homedata;

/** A video category on the home tab: its name and image. */
public class HomeCategory {
    private final String category;
    private final String imgUrl;

    /**
     * Both values are stored as given; either may be null.
     */
    public HomeCategory(String category, String imgUrl) {
        this.category = category;
        this.imgUrl = imgUrl;
    }

    public String getCategory() { return category; }
    public String getImgUrl() { return imgUrl; }
}
