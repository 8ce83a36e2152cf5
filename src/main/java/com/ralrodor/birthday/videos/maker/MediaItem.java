package com.ralrodor.birthday.videos.maker;

/**
 * One chosen photo of the slideshow: its file path.
 */
public class MediaItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
