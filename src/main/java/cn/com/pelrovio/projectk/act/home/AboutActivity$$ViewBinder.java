/*
 * Wires an AboutActivity's views and click handlers on top of what the parent binder already set
 * up. Two TextViews are looked up by id and stored in the activity's fields. The version-check and
 * update-info views both forward debounced clicks to the activity's single onClick. unbind clears
 * only those two fields, after the parent's unbind.
 */
package cn.com.pelrovio.projectk.act.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends FrameActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds its own FrameActivity fields first. findRequiredView fails with the quoted
    // field or method name when a view id is absent from the layout.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.txt_version_code, "field 'mTxtVersionCode'");
    target.mTxtVersionCode = finder.castView(view, R.id.txt_version_code, "field 'mTxtVersionCode'");
    view = finder.findRequiredView(source, R.id.txt_version, "field 'mTxtVersion'");
    target.mTxtVersion = finder.castView(view, R.id.txt_version, "field 'mTxtVersion'");
    view = finder.findRequiredView(source, R.id.check_version, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_update_info, "method 'onClick'");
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

    // The listeners set in bind stay on their views; only the field references are dropped here.
    target.mTxtVersionCode = null;
    target.mTxtVersion = null;
  }
}
