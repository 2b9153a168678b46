// Stand-in for the AQuery library, written for this project: only the members the app calls.
package com.androidquery.callback;

/** Options for {@code AQuery.image(String, ImageOptions)}. */
public class ImageOptions {
    /** Corner radius in dip; 0 keeps square corners. */
    public int round;
    public boolean memCache;
    public boolean fileCache;
    /** Drawable shown when the url is empty or the image cannot be loaded; 0 for none. */
    public int fallback;
}
