/*
 * Binds ChangeEmailAcitivty's avatar image and email text view into its fields after the
 * FrameActivity binder runs. Taps on the button view go through a debounced listener to the
 * activity's onClick. unbind nulls only the two view fields; the click listener stays on the view.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.xinwang.projectk.act.R;

public class ChangeEmailAcitivty$$ViewBinder<T extends ChangeEmailAcitivty> extends cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
    target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_email, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.txt_email, "field 'mTxtEmail'");
    // The debouncing listener ignores further clicks until the re-enable it posts to the main
    // thread runs, so a quick double tap does not reach onClick twice.
    view = finder.findRequiredView(source, R.id.button, "method 'onClick'");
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

    target.mImgAvatar = null;
    target.mTxtEmail = null;
  }
}
