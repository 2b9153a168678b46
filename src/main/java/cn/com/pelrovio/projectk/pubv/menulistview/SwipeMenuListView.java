/*
 * Makes list rows slide sideways to uncover buttons. setAdapter wraps the caller's adapter so each
 * row becomes a Row holding the caller's content plus a menu filled once by the creator, and
 * dispatchTouchEvent turns horizontal drags into row offsets. The list tracks the row under the
 * finger and the one left open. A touch elsewhere, a recycled row, or a menu click the listener
 * does not keep each close the open row. The creator must be set before rows are built, because a
 * row's menu is made only when the row is first created.
 */
package cn.com.pelrovio.projectk.pubv.menulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose rows slide left to show the buttons of their {@link SwipeMenu}; the menu of each row
 * view type comes from the {@link SwipeMenuCreator}. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the adapter position of the row, and index is the button's place in the menu's
     * item list.
     */
    public interface OnMenuItemClickListener {
        /** Returns true to keep the row open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The row's offset at touch-down, so dragging an already open row continues from where it
     * sits.
     */
    private int mStartOffset;
    private boolean mSwiping;
    /**
     * mTouchRow is the row under the finger at touch-down; mOpenRow is the single row left open,
     * or null.
     */
    private Row mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** A horizontal drag on a row moves it over its menu; on release the row opens when half the menu shows. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Off any row, pointToPosition gives -1 and getChildAt then returns null; header
                // or footer views are not Rows either. In both cases mTouchRow stays null and no
                // swipe can start.
                View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = row instanceof Row ? (Row) row : null;
                // Touching anywhere but the open row closes it, so at most one row is open at a
                // time.
                if (mOpenRow != null && mOpenRow != mTouchRow) close();
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left; for example, a touch-down at x 300 and a
                // move to 240 gives dx 60.
                float dx = mDownX - ev.getX();
                // Horizontal travel must pass the touch slop and exceed vertical travel, so
                // vertical scrolls still go to the list.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // A cancel sent to ListView drops its pressed state and any pending click;
                    // from then on, moves are consumed here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Start 0, dx 60 and a menu 200 wide give an offset of 60, and setOffset
                    // clamps the result to 0..200.
                    mTouchRow.setOffset((int) (mStartOffset + dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row opens if more than half the menu shows: offset 120 of 200 gives 240
                    // > 200, so it opens; offset 100 gives 200, so it closes.
                    boolean open = mTouchRow.mOffset * 2 > mTouchRow.mMenuView.getMeasuredWidth();
                    // MAX_VALUE is clamped to the menu width, which uncovers the whole menu.
                    mTouchRow.setOffset(open ? Integer.MAX_VALUE : 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void close() {
        if (mOpenRow != null) mOpenRow.setOffset(0);
        mOpenRow = null;
    }

    /** Wraps each row of the given adapter with the menu of its view type. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView passes back only views this adapter built, recycled per view type, so
            // convertView is a Row whose menu matches the position's type.
            Row row = (Row) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(getItemViewType(position));
                if (mMenuCreator != null) mMenuCreator.create(menu);
                row = new Row(getContext(), mAdapter.getView(position, null, parent), menu);
            } else {
                // The old content goes to the inner adapter as its convertView, so the inner
                // adapter can reuse it.
                row.setContent(mAdapter.getView(position, row.getChildAt(0), parent));
                // A recycled row now shows another position, so it is shut and forgotten as the
                // open row.
                if (row == mOpenRow) mOpenRow = null;
                row.setOffset(0);
            }
            // Kept on the row so a button click reports the row's current position.
            row.mPosition = position;
            return row;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the inner adapter, so its data-change notices reach the list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    /** A row: its content, moved left by {@link #mOffset} over the menu buttons laid out on its right. */
    private class Row extends ViewGroup {
        private final LinearLayout mMenuView;
        /**
         * mOffset is how many pixels the content is shifted left, from 0 to the menu width.
         */
        private int mOffset, mPosition;

        Row(Context context, View content, final SwipeMenu menu) {
            super(context);
            // The content is child 0 and the menu is child 1; setContent, onMeasure and onLayout
            // depend on this order.
            addView(content);
            mMenuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                View button = items.get(i).createView();
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, or a listener returning false, the row closes.
                        if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index)) {
                            setOffset(0);
                            if (mOpenRow == Row.this) mOpenRow = null;
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            // The content is swapped only when the inner adapter returned a different view, which
            // avoids a needless remove and add.
            if (content != getChildAt(0)) {
                removeViewAt(0);
                addView(content, 0);
            }
        }

        void setOffset(int offset) {
            // The clamp uses the menu's measured width, so before the first measure every offset
            // becomes 0.
            mOffset = Math.max(0, Math.min(offset, mMenuView.getMeasuredWidth()));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View content = getChildAt(0);
            LayoutParams lp = content.getLayoutParams();
            // The content gets the row's exact width, and a fixed height if its layout params set
            // one; otherwise it takes its natural height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            // The menu takes its buttons' own widths and exactly the content's height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            // With width 1080 and offset 200, the content spans -200..880 and the menu spans
            // 880..1080, just off the right edge when the offset is 0.
            getChildAt(0).layout(-mOffset, 0, width - mOffset, b - t);
            mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), b - t);
        }
    }
}
