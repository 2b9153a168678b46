/*
 * ButterKnife binder for the fragment: bind finds the required list view by id and assigns it to
 * mListview, and unbind sets that field back to null.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class ChooseDepartmentAndMemberFragment$$ViewBinder<T extends ChooseDepartmentAndMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override public void unbind(T target) {
    target.mListview = null;
  }
}
