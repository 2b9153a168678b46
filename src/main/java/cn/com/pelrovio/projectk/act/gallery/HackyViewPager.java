package cn.com.pelrovio.projectk.act.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gallery's pager. A zoomed picture may hand it a touch stream it cannot index, which must
 * not end the app, so such touches are ignored.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
