/*
 * Finds the view with id listview in the given source, casts it to a ListView, and stores it in
 * the target's mListview field on bind, then sets that field back to null on unbind.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class ChooseGroupMemberFragment$$ViewBinder<T extends cn.com.pelrovio.projectk.act.im.selectmember.ChooseGroupMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override public void unbind(T target) {
    target.mListview = null;
  }
}
