package com.drateto.function.linkpreview;

import java.util.ArrayList;
import java.util.List;

/** What a web page says about itself for a link preview: its final URL, title and images. */
public class LinkPreview {
    private String url = "";
    private String title = "";
    private final List<String> images = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Image URLs, the page's og:image first. */
    public List<String> getImages() {
        return images;
    }
}
