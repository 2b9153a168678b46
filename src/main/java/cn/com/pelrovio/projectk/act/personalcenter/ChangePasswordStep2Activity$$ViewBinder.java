/*
 * Binds ChangePasswordStep2Activity after the base binder. It stores the new-password input in
 * mEditPassword and sends clicks on the confirm button to the activity's onClick. unbind clears
 * only that field.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class ChangePasswordStep2Activity$$ViewBinder<T extends ChangePasswordStep2Activity>
  extends FrameActivity$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit_password, "field 'mEditPassword'");
    target.mEditPassword = finder.castView(view, R.id.edit_password, "field 'mEditPassword'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    // The debouncing listener ignores repeat taps until the main thread's current pass ends, so a
    // quick double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEditPassword = null;
  }
}
