/*
 * Holds the look of one menu button and builds it on demand. createView turns the background,
 * title, size and colour into a centred TextView. getWidth supplies the pixel width that the list
 * uses as that button's layout width.
 */
package cn.com.pelrovio.projectk.pubv.menulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/** One button of a {@link SwipeMenu}: a title on a background, of a given width in pixels. */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    TextView createView() {
        TextView view = new TextView(mContext);
        view.setBackgroundDrawable(mBackground);
        view.setText(mTitle);
        // An unset size of 0 leaves the TextView's default text size.
        if (mTitleSize > 0) view.setTextSize(mTitleSize);
        view.setTextColor(mTitleColor);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Read when a row's menu is built, so the width must be set before the list creates its rows.
     */
    int getWidth() {
        return mWidth;
    }
}
