/*
 * Binds ConfirmDialog's four view fields from the inflated layout and clears them again;
 * ButterKnife.bind and ButterKnife.unbind in the dialog drive bind and unbind.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class ConfirmDialog$$ViewBinder<T extends ConfirmDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when a required id is absent from the source, so the layout must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = (Button) finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frameLayout'");
    target.frameLayout = (FrameLayout) finder.castView(view, R.id.frame_content, "field 'frameLayout'");
  }

  /**
   * Sets every bound field to null, so the fields are null after onDestroyView.
   */
  @Override public void unbind(T target) {
    target.btnCancel = null;
    target.btnConfirm = null;
    target.mDivider = null;
    target.frameLayout = null;
  }
}
