package cn.com.pelrovio.projectk.act.todo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * The touches of a {@link DragSortListView}: a press where {@link #startDragPosition} finds a row
 * lifts that row until the finger is let go; in remove mode {@link #FLING_REMOVE} a sideways swipe
 * over a quarter of the list's width removes the row (direction 1 right, 2 left).
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	public static final int CLICK_REMOVE = 0;
	public static final int FLING_REMOVE = 1;

	private final DragSortListView mDslv;
	private final int mTouchSlop;
	private int mRemoveMode = FLING_REMOVE;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private float mDownX, mDownY;
	private int mSwipePos = AdapterView.INVALID_POSITION;
	private boolean mSwiping;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	/** The row a press starts dragging, or -1. By default any row. */
	public int startDragPosition(MotionEvent ev) {
		return dragHandleHitPosition(ev);
	}

	/** The row under the event, or -1. */
	public int dragHandleHitPosition(MotionEvent ev) {
		int position = mDslv.pointToPosition((int) ev.getX(), (int) ev.getY());
		return position == AdapterView.INVALID_POSITION ? -1 : position;
	}

	@Override
	public View onCreateFloatView(int position) {
		return mDslv.getAdapter().getView(position, null, mDslv);
	}

	@Override
	public void onDestroyFloatView(View floatView) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mSwipePos = mDslv.pointToPosition((int) mDownX, (int) mDownY);
			int drag = mSortEnabled && mDslv.isDragEnabled() ? startDragPosition(ev) : -1;
			return drag >= 0 && mDslv.startDrag(drag, (int) mDownY);
		case MotionEvent.ACTION_MOVE:
			if (mDslv.isDragging()) {
				mDslv.dragTo((int) ev.getY());
				return true;
			}
			float dx = Math.abs(ev.getX() - mDownX);
			if (mRemoveEnabled && mRemoveMode == FLING_REMOVE && mSwipePos != AdapterView.INVALID_POSITION
					&& dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDslv.isDragging()) {
				mDslv.stopDrag((int) ev.getY());
				return true;
			}
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			float moved = ev.getX() - mDownX;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) > mDslv.getWidth() / 4) {
				mDslv.removeItem(mSwipePos, moved > 0 ? 1 : 2);
			}
			return true;
		default:
			return false;
		}
	}
}
