/*
 * Copies the required R.id.rootview and R.id.listview views into mRootView and mListview on bind,
 * failing at bind time if either is missing. unbind sets both back to null so the fragment holds
 * no views after its view is destroyed.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class SearchMemberFragment$$ViewBinder<T extends SearchMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootview, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.rootview, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override public void unbind(T target) {
    target.mRootView = null;
    target.mListview = null;
  }
}
