/*
 * Binds a ChooseGroupFragment's list view to the view with the matching id in the source view, and
 * clears that reference again on unbind.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class ChooseGroupFragment$$ViewBinder<T extends cn.com.pelrovio.projectk.act.im.selectmember.ChooseGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) finder.castView(view, R.id.listview, "field 'mListview'");
  }

  /**
   * Drops the reference so that the fragment keeps no view after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
  }
}
