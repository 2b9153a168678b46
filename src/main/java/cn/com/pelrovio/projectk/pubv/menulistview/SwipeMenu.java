package cn.com.pelrovio.projectk.pubv.menulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons behind the rows of one view type of a {@link SwipeMenuListView}. */
public class SwipeMenu {
    private final int mViewType;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    /** The adapter's view type of the rows this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
