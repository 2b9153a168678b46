/*
 * Copies the four action-bar views from an inflated layout into a FrameActivity's public fields
 * and clears them again; ButterKnife uses it when FrameActivity.onCreate calls
 * ButterKnife.bind(this).
 */
package cn.com.pelrovio.projectk.act.im.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class FrameActivity$$ViewBinder<T extends FrameActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails if the id is absent from the source, so every layout used with
   * FrameActivity must contain img_back, txt_title, img_right1 and img_right2.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.img_right1, "field 'mImgRight1'");
    target.mImgRight1 = finder.castView(view, R.id.img_right1, "field 'mImgRight1'");
    view = finder.findRequiredView(source, R.id.img_right2, "field 'mImgRight2'");
    target.mImgRight2 = finder.castView(view, R.id.img_right2, "field 'mImgRight2'");
  }

  /**
   * Drops the four view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.mImgBack = null;
    target.mTxtTitle = null;
    target.mImgRight1 = null;
    target.mImgRight2 = null;
  }
}
