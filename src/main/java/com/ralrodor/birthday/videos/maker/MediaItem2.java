package com.ralrodor.birthday.videos.maker;

/**
 * One picture of a frames folder as the preview lists it: its path.
 */
public class MediaItem2 {
    private String path;

    /**
     * Every caller passes false for the flag, which nothing reads.
     */
    public void setData(boolean selected, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
