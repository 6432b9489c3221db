package com.ixnonor.crafts.keto;

import java.io.Serializable;

/** A pack as the screens pass it on: its picture and its title. */
public class ImageData implements Serializable {

    /**
     * Serializable so a pack can be carried in an intent extra.
     */
    private final String imageUrl;
    private final String title;

    public ImageData(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
