package cn.com.pelrovio.projectk.act.todo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place and swiped away. The touches come from its
 * {@link DragSortController}; the results go to the drop and remove listeners, which change the data.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		/** The row at from was let go at to (a position in the list without it). */
		void drop(int from, int to);
	}

	public interface RemoveListener {
		/** direction: 1 swiped right, 2 swiped left, 0 removed without a swipe. */
		void remove(int which, int direction);
	}

	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private FloatViewManager mFloatViewManager;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private boolean mDragEnabled = true;
	private View mFloatView;
	private int mFloatPos, mFloatTop, mFloatOffset;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public boolean isDragging() {
		return mFloatView != null;
	}

	/** Lifts the row at position, held at the finger's y; false when it can't be dragged. */
	public boolean startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!mDragEnabled || mFloatViewManager == null || row == null) {
			return false;
		}
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		if (mFloatView == null) {
			return false;
		}
		mFloatView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		mFloatView.layout(0, 0, getWidth(), row.getHeight());
		mFloatPos = position;
		mFloatOffset = y - row.getTop();
		dragTo(y);
		return true;
	}

	public void dragTo(int y) {
		mFloatTop = y - mFloatOffset;
		invalidate();
	}

	/** Drops the lifted row on the row under y (the last one when below them all). */
	public void stopDrag(int y) {
		if (mFloatView == null) {
			return;
		}
		int to = getLastVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				to = getFirstVisiblePosition() + i;
				break;
			}
		}
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		invalidate();
		if (mDropListener != null) {
			mDropListener.drop(mFloatPos, Math.min(to, getCount() - 1));
		}
	}

	/** Reports the row as removed without a swipe (direction 0). */
	public void removeItem(int which) {
		removeItem(which, 0);
	}

	public void removeItem(int which, int direction) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(which, direction);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			canvas.translate(0, mFloatTop);
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}
}
