/*
 * Extends ListView with a text header and footer. The header shows either a pull hint with the
 * last refresh time or a loading text, and is hidden unless pull refresh is enabled. A long enough
 * downward drag at the top sets it loading and calls onRefresh, and stopRefresh resets it. The
 * footer is added or removed by setPullLoadEnable and calls onLoadMore when tapped.
 */
package cn.com.pelrovio.projectk.act.im.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header (always the first row, so list positions are one ahead of the
 * adapter's) that asks its listener to refresh, and an optional "load more" footer.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DISTANCE_DP = 60;
    private final TextView mHeader, mFooter;
    private IXListViewListener mListener;
    private boolean mPullRefresh, mPullLoad, mRefreshing;
    private float mDownY = -1;
    private String mRefreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = label(context);
        mFooter = label(context);
        mFooter.setText("加载更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onLoadMore();
            }
        });
        // The header is not selectable, and is added in the constructor so it sits before any
        // adapter rows.
        addHeaderView(mHeader, null, false);
        setHeaderState(false);
    }

    private TextView label(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, 8, 0, 8);
        return v;
    }

    /**
     * Each change to the refresh flag, the time or the enable flag passes through here, so the
     * header's text and visibility match mRefreshing.
     */
    private void setHeaderState(boolean refreshing) {
        mRefreshing = refreshing;
        mHeader.setText(refreshing ? "正在加载..." : "下拉加载更多 " + mRefreshTime);
        mHeader.setVisibility(mPullRefresh ? VISIBLE : GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        setHeaderState(mRefreshing);
    }

    public void setPullLoadEnable(boolean enable) {
        // The flag keeps the footer from being added twice or removed when it isn't there.
        if (enable && !mPullLoad) addFooterView(mFooter);
        else if (!enable && mPullLoad) removeFooterView(mFooter);
        mPullLoad = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        setHeaderState(false);
    }

    public void stopLoadMore() {
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        setHeaderState(mRefreshing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The drag is the raw screen Y at release minus the raw screen Y at press.
                float pulled = ev.getRawY() - mDownY;
                // mDownY is -1 when no press was seen, and a pull while already loading is
                // ignored. At density 2 the drag must exceed 120 pixels.
                if (mDownY >= 0 && mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    setHeaderState(true);
                    if (mListener != null) mListener.onRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
