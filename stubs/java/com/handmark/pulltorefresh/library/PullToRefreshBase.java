// Stand-in for the PullToRefresh library, written for this project: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A list (or grid) with a loading row above it and one below it. Pulling down at the top, or
 * {@link #setRefreshing()}, refreshes from the start; pulling up at the end, or scrolling to the
 * end, loads more (modes BOTH / PULL_FROM_END). The listener is called on the main thread after
 * the refreshing row is shown; {@link #onRefreshComplete()} hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Older name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout content;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    /** Where the running refresh came from, or null when not refreshing. */
    private Mode refreshing;
    /** Counts refreshes, so a posted call belongs to the refresh that posted it. */
    private int refreshCount;
    /** Where the finger's pull goes, or null when not pulling. */
    private Mode pulling;
    private float downY;
    private boolean endArmed = true;
    private ListAdapter adapter;
    private LinearLayout emptyView;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The layout's ptrMode (0 disabled, 1 start, 2 end, 3 both), as in the library's attributes.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int ptrMode = "ptrMode".equals(attrs.getAttributeName(i)) ? attrs.getAttributeIntValue(i, -1) : -1;
            if (ptrMode >= 0 && ptrMode <= 3) mode = Mode.values()[ptrMode];
        }
        threshold = Math.round(60 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        // Built from the same attributes (divider, columns, ...) but without the id and padding,
        // which stay on this view.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setPadding(0, 0, 0, 0);
        content = new FrameLayout(context);
        content.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        if (!addHeader(header)) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // Scrolled down until the last row shows: load more, once per arrival.
                    if (first == 0 || first + visible < total) {
                        endArmed = true;
                    } else if (endArmed && refreshing == null && pulling == null && mode.allowsEnd()) {
                        endArmed = false;
                        startRefreshing(Mode.PULL_FROM_END);
                    }
                }
            });
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the start loading row inside the refreshable view; false leaves it above it. */
    protected boolean addHeader(View headerView) {
        return false;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    /** Shows the refreshing row at the start and, posted to the main thread, asks for a refresh. */
    public void setRefreshing() {
        if (refreshing == null) {
            startRefreshing(Mode.PULL_FROM_START);
        }
    }

    /** Ends the running refresh, if any. */
    public void onRefreshComplete() {
        if (refreshing != null) {
            refreshing = null;
            header.setState(LoadingLayout.HIDDEN);
            footer.setState(LoadingLayout.HIDDEN);
            updateEmptyView();
        }
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy(header, footer);
    }

    public void setRefreshingLabel(CharSequence label) {
        header.setRefreshingLabel(label);
        footer.setRefreshingLabel(label);
    }

    /** Label while pulling, for the start row, the end row or (BOTH) both. */
    public void setPullLabel(CharSequence label, Mode mode) {
        for (LoadingLayout l : layouts(mode)) {
            l.setPullLabel(label);
        }
    }

    public void setReleaseLabel(CharSequence label, Mode mode) {
        for (LoadingLayout l : layouts(mode)) {
            l.setReleaseLabel(label);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        listView().setAdapter(adapter);
        updateEmptyView();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView().setOnItemLongClickListener(listener);
    }

    /** An icon and a text shown in place of the rows while the adapter is empty. */
    public void setFailureLoadBg(int drawableRes, String text) {
        if (emptyView == null) {
            emptyView = new LinearLayout(getContext());
            emptyView.setOrientation(VERTICAL);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.addView(new ImageView(getContext()));
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.GRAY);
            emptyView.addView(label);
            content.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        ((ImageView) emptyView.getChildAt(0)).setImageResource(drawableRes);
        ((TextView) emptyView.getChildAt(1)).setText(text);
        updateEmptyView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canPull() && trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        trackPull(event);
        return true;
    }

    private boolean canPull() {
        return isEnabled() && mode != Mode.DISABLED && refreshing == null;
    }

    /** Follows a drag that starts at the top (down) or the end (up); true while one is followed. */
    private boolean trackPull(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
            return false;
        }
        float dy = event.getY() - downY;
        if (pulling == null) {
            if (action != MotionEvent.ACTION_MOVE) {
                return false;
            } else if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
                pulling = Mode.PULL_FROM_START;
            } else if (-dy > touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
                pulling = Mode.PULL_FROM_END;
            } else {
                return false;
            }
        }
        boolean start = pulling == Mode.PULL_FROM_START;
        LoadingLayout row = start ? header : footer;
        boolean farEnough = (start ? dy : -dy) / 2 >= threshold;
        if (action == MotionEvent.ACTION_MOVE) {
            row.setState(farEnough ? LoadingLayout.RELEASE : LoadingLayout.PULL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Mode from = pulling;
            pulling = null;
            if (action == MotionEvent.ACTION_UP && farEnough) {
                startRefreshing(from);
            } else {
                row.setState(LoadingLayout.HIDDEN);
            }
        }
        return true;
    }

    private void startRefreshing(final Mode from) {
        refreshing = from;
        final int count = ++refreshCount;
        (from == Mode.PULL_FROM_START ? header : footer).setState(LoadingLayout.REFRESHING);
        updateEmptyView();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refreshing == null || count != refreshCount) {
                    return;
                }
                if (listener != null) {
                    listener.onRefresh(PullToRefreshBase.this);
                } else if (listener2 != null && from == Mode.PULL_FROM_START) {
                    listener2.onPullDownToRefresh(PullToRefreshBase.this);
                } else if (listener2 != null) {
                    listener2.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    private LoadingLayout[] layouts(Mode mode) {
        if (mode == Mode.BOTH) {
            return new LoadingLayout[] {header, footer};
        }
        return mode == Mode.PULL_FROM_END ? new LoadingLayout[] {footer} : new LoadingLayout[] {header};
    }

    private AbsListView listView() {
        return (AbsListView) refreshableView;
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            boolean empty = adapter == null || adapter.isEmpty();
            emptyView.setVisibility(empty && refreshing == null ? VISIBLE : GONE);
        }
    }
}
