/*
 * Wires the apply screen's views into a GroupApplyActivity. bind finds each required view in the
 * source by id and casts it into the target's field, then sends clicks on the send and back views
 * to the target's single onClick. unbind sets the three fields back to null so the activity stops
 * holding its views.
 */
package cn.com.pelrovio.projectk.act.group;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.xinwang.projectk.act.R;

public class GroupApplyActivity$$ViewBinder<T extends cn.com.pelrovio.projectk.act.group.GroupApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edittext, "field 'mEdittext'");
    target.mEdittext = finder.castView(view, R.id.edittext, "field 'mEdittext'");
    view = finder.findRequiredView(source, R.id.txt_content_num, "field 'mTxtContentNum'");
    target.mTxtContentNum = finder.castView(view, R.id.txt_content_num, "field 'mTxtContentNum'");
    view = finder.findRequiredView(source, R.id.txt_send, "field 'mTxtSend' and method 'onClick'");
    target.mTxtSend = finder.castView(view, R.id.txt_send, "field 'mTxtSend'");
    // ButterKnife's debouncing listener forwards the click to onClick; img_back gets only a
    // listener and no field, so unbind has nothing to clear for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEdittext = null;
    target.mTxtContentNum = null;
    target.mTxtSend = null;
  }
}
