/*
 * A ButterKnife binder that finds the required listview in the source and puts it in the
 * fragment's mListView, then sets that field back to null on unbind so the fragment keeps no
 * reference to a destroyed view.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class SelectMemberByDepartmentFragment$$ViewBinder<T extends SelectMemberByDepartmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
