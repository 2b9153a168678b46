// Stand-in for the PullToRefresh library, written for this project: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. Its loading row is the list's only header view, so adapter rows
 * start at position 1 in every mode.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean addHeader(View headerView) {
        ListView list = getRefreshableView();
        list.addHeaderView(headerView, null, false);
        list.setHeaderDividersEnabled(false);
        list.setAdapter(null);
        return true;
    }
}
