/*
 * Wires ChangeEmailStep2Acitivty's views after the base binder has run. It finds the email input,
 * send-code button and email label by id and stores them in the activity's fields. It routes
 * clicks on the send-code and confirm buttons to the activity's single onClick, which tells them
 * apart by view id. unbind clears the same three fields.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class ChangeEmailStep2Acitivty$$ViewBinder<T extends ChangeEmailStep2Acitivty>
  extends FrameActivity$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_email, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.btn_send_code, "field 'mBtnCode' and method 'onClick'");
    target.mBtnCode = finder.castView(view, R.id.btn_send_code, "field 'mBtnCode'");
    // The debouncing listener ignores further taps until the main thread finishes its current
    // pass, so one quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_email, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.txt_email, "field 'mTxtEmail'");
    // Confirm has no field, so it is looked up only to attach the listener and has nothing to
    // clear in unbind.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEditText = null;
    target.mBtnCode = null;
    target.mTxtEmail = null;
  }
}
