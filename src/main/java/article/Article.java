package article;

/**
 * An article card: a label (the author, or a heading such as "Trending now"), the title, the
 * article id, its first image and its first description paragraph.
 */
public class Article {
    private final String label;
    private final String title;
    private final int id;
    private final String imgUrl;
    private final String description;
    private String url;

    public Article(String label, String title, int id, String imgUrl, String description) {
        this.label = label;
        this.title = title;
        this.id = id;
        this.imgUrl = imgUrl;
        this.description = description;
    }

    /** An article found for a search: its heading, page url, image and first sentences. */
    public Article(String heading, String url, String imgUrl, String sentences) {
        this("", heading, 0, imgUrl, sentences);
        this.url = url;
    }

    public String getLabel() { return label; }
    public String getTitle() { return title; }
    public int getId() { return id; }
    public String getImgUrl() { return imgUrl; }
    public String getUrl() { return url; }
}
