package cn.com.pelrovio.projectk.pubv.menulistview;

/** Fills the menu of a row view type with its items. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
