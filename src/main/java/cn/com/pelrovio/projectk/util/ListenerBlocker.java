/*
 * A LinearLayout that, once setBlock is called, intercepts touches so its children stop getting
 * them. Touches that land on a view registered with addCanTouchView still pass through to the
 * children.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于拦截并处理
 */
public class ListenerBlocker extends LinearLayout {

	int viewId;
	List<View> canTouchViews = new ArrayList<View>();
	private boolean isBlock = false;

	public ListenerBlocker(Context context) {
		super(context);
	}

	public ListenerBlocker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		for (View v : canTouchViews) {
			// Raw coordinates are screen-relative, as is getLocationOnScreen in contains, so the
			// hit test does not depend on where this layout sits.
			if (contains(v, (int) ev.getRawX(), (int) ev.getRawY())){
				return false;	
			}
		}
		return isBlock ? true : super.onInterceptTouchEvent(ev);
	}

	public void setBlock(){
		isBlock = true;
	}
	

	public void cancelBlock() {
		isBlock = false;
	}
	
	public boolean getIsBlock(){
		return isBlock;
	}
	
	/***
	 * 设置可响应触摸事件的view
	 * @param v
	 */
	public void addCanTouchView(View v){
		canTouchViews.add(v);
	}
	
	public boolean contains(View v, int x, int y) {
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The bounds are half-open: a 50x30 view at screen (100,200) accepts x from 100 to 149 and
        // y from 200 to 229.
        return x >= location[0] && x < location[0] + v.getWidth() &&
                y >= location[1] && y < location[1] + v.getHeight();
    }

	public void addViewId(int searchLinToMainSliding) {
		viewId = searchLinToMainSliding;
	}
}
