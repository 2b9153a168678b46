/*
 * Connects the department selection activity to its layout. After the superclass binding, it
 * stores the select content text view in the activity field. Clicks on that view and on the
 * confirm view go to the activity's onClick through debouncing listeners. findRequiredView fails
 * with the given description if a view is absent, and unbind clears the field after the superclass
 * unbinding.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class SelectMemberByDepartmentActivity$$ViewBinder<T extends SelectMemberByDepartmentActivity> extends FrameActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.txt_select_content, "field 'mTxtSelectContent' and method 'onClick'");
    target.mTxtSelectContent = finder.castView(view, R.id.txt_select_content, "field 'mTxtSelectContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mTxtSelectContent = null;
  }
}
