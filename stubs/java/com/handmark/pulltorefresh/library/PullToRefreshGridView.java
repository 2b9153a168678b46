// Stand-in for the PullToRefresh library, written for this project: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Pull-to-refresh GridView; its loading rows sit above and below the grid. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }
}
