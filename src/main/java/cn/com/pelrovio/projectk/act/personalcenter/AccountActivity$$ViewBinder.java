/*
 * Wires AccountActivity's views for ButterKnife. After the FrameActivity binder runs, it looks up
 * the phone and email text views and stores them in the activity's fields. It then attaches a
 * debounced click listener to each of the phone row, the email row and the password view, and all
 * three forward to the activity's single onClick, which tells them apart by view id. unbind clears
 * the two fields after the base unbinding.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.xinwang.projectk.act.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> extends cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'mTxtPhone'");
    target.mTxtPhone = finder.castView(view, R.id.txt_phone, "field 'mTxtPhone'");
    view = finder.findRequiredView(source, R.id.txt_email, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.txt_email, "field 'mTxtEmail'");
    // findRequiredView throws if the id is absent from the layout, so all three click targets must
    // exist in it.
    view = finder.findRequiredView(source, R.id.phone_wrapper, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.email_wrapper, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTxtPhone = null;
    target.mTxtEmail = null;
  }
}
