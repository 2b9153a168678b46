// Stand-in for the PullToRefresh library, written for this project: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/** Sets texts and the icon on all the loading rows of one pull-to-refresh view at once. */
public class LoadingLayoutProxy {

    private final LoadingLayout[] layouts;

    LoadingLayoutProxy(LoadingLayout... layouts) {
        this.layouts = layouts;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setLastUpdatedLabel(label);
        }
    }

    /** The arrow shown while pulling; null shows none. */
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout l : layouts) {
            l.setLoadingDrawable(drawable);
        }
    }

    public void setPullLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setPullLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setRefreshingLabel(label);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setReleaseLabel(label);
        }
    }
}
