/*
 * Extends the base FrameActivity binder. super.bind wires the inherited views first, then the
 * pull-to-refresh list is found and cast into mListview; unbind clears the base fields and then
 * mListview.
 */
package cn.com.pelrovio.projectk.act.group;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class GroupJoinApplyListActivity$$ViewBinder<T extends cn.com.pelrovio.projectk.act.group.GroupJoinApplyListActivity> extends FrameActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mListview = null;
  }
}
