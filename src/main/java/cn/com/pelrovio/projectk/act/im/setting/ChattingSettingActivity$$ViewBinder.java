/*
 * Connects ChattingSettingActivity's annotated fields and its onClick handler to the views of its
 * layout. bind first lets the base binder fill the inherited fields. It then looks up each
 * required view by id, casts it to its field's type where the field is not a plain View, and
 * attaches a listener that forwards taps to target.onClick. unbind clears the same fields after
 * the base binder clears its own, so it only makes sense after bind has run.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

/**
 * Typed on the activity subclass so the target's package-visible fields can be assigned directly,
 * while the base binder handles the fields the activity inherits.
 */
public class ChattingSettingActivity$$ViewBinder<T extends ChattingSettingActivity> extends FrameActivity$$ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from source, so every view listed here must
   * exist in the inflated layout. The string names the field or method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
    // castView checks the found view against the field's declared type, GridView here, before the
    // assignment.
    target.mGridView = finder.castView(view, R.id.gridview, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.switch_top_wrapper, "field 'mImgSwitchTopWrapper' and method 'onClick'");
    // The wrapper fields are declared as plain View, so no cast is needed, and the same view also
    // receives a click listener.
    target.mImgSwitchTopWrapper = view;
    // The debouncing listener drops taps that follow another one too quickly, then hands the view
    // to the activity's single onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_silence_wrapper, "field 'mImgSilenceWrapper' and method 'onClick'");
    target.mImgSilenceWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_wrapper, "field 'mGroupWrapper'");
    target.mGroupWrapper = view;
    view = finder.findRequiredView(source, R.id.group_permission_wrapper, "field 'mPermissionWrapper' and method 'onClick'");
    target.mPermissionWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_name_wrapper, "field 'mGroupNameWrapper' and method 'onClick'");
    target.mGroupNameWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_group_name, "field 'mTxtGroupName'");
    target.mTxtGroupName = finder.castView(view, R.id.txt_group_name, "field 'mTxtGroupName'");
    view = finder.findRequiredView(source, R.id.txt_group_permission, "field 'mTxtGroupPermission'");
    target.mTxtGroupPermission = finder.castView(view, R.id.txt_group_permission, "field 'mTxtGroupPermission'");
    view = finder.findRequiredView(source, R.id.txt_group_id, "field 'mTxtGroupId'");
    target.mTxtGroupId = finder.castView(view, R.id.txt_group_id, "field 'mTxtGroupId'");
    view = finder.findRequiredView(source, R.id.txt_exit, "field 'mTxtExit' and method 'onClick'");
    target.mTxtExit = finder.castView(view, R.id.txt_exit, "field 'mTxtExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_top, "field 'mImgSwitchTop'");
    target.mImgSwitchTop = finder.castView(view, R.id.switch_top, "field 'mImgSwitchTop'");
    view = finder.findRequiredView(source, R.id.switch_silence, "field 'mImgSilence'");
    target.mImgSilence = finder.castView(view, R.id.switch_silence, "field 'mImgSilence'");
    // These five ids have no field on the activity; only their click listeners are installed, all
    // routed to the same onClick.
    view = finder.findRequiredView(source, R.id.txt_check_images, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_check_files, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_set_background, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_clear_history, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_check_history, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mGridView = null;
    target.mImgSwitchTopWrapper = null;
    target.mImgSilenceWrapper = null;
    target.mGroupWrapper = null;
    target.mPermissionWrapper = null;
    target.mGroupNameWrapper = null;
    target.mTxtGroupName = null;
    target.mTxtGroupPermission = null;
    target.mTxtGroupId = null;
    target.mTxtExit = null;
    target.mImgSwitchTop = null;
    target.mImgSilence = null;
  }
}
