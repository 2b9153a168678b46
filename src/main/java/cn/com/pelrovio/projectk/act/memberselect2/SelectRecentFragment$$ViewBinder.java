/*
 * Looks up the view with id listview in the source and stores it in the fragment's mListview. The
 * finder throws if that view is missing. unbind clears the reference.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class SelectRecentFragment$$ViewBinder<T extends cn.com.pelrovio.projectk.act.memberselect2.SelectRecentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override
  public void unbind(T target) {
    target.mListview = null;
  }
}
