/*
 * A frame layout that can take every touch away from its children and switch its background
 * between translucent white and solid white.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SearchFrameLayout extends FrameLayout {
    /**
     * When true, onInterceptTouchEvent claims all events, so child views get none and the layout's
     * own touch listener receives them.
     */
    private boolean mClickAble;

    public SearchFrameLayout(Context context) {
        super(context);
    }

    public SearchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isClickAble() {
        return mClickAble;
    }

    public void setClickAble(boolean clickAble) {
        mClickAble = clickAble;
    }

    public void setTransparent(boolean isTransparent) {
        if (isTransparent) {
            // This is ARGB white with alpha 0xEE, slightly see-through.
            setBackgroundColor(0xEEFFFFFF);
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isClickAble() ? true : super.onInterceptTouchEvent(ev);
    }
}
