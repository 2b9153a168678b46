/*
 * Immutable holder for one media-store video's file path, display name and album, all set once in
 * the constructor.
 */
package cn.com.pelrovio.projectk.act.document;

/**
 * One video of the device's media store.
 */
public class Video {
    private final String path, displayName, album;

    public Video(String path, String displayName, String album) {
        this.path = path;
        this.displayName = displayName;
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAlbum() {
        return album;
    }
}
