/*
 * Binds ChangePhoneAcitivty's views for ButterKnife. bind first lets the FrameActivity binder fill
 * the parent's fields. It then finds img_avatar and txt_phone and casts them into the activity's
 * fields, and routes taps on button to the activity's onClick through a debouncing listener.
 * unbind runs the parent's unbind first and then clears the same two fields.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import cn.com.xinwang.projectk.act.R;

public class ChangePhoneAcitivty$$ViewBinder<T extends cn.com.pelrovio.projectk.act.personalcenter.ChangePhoneAcitivty> extends cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
        target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
        view = finder.findRequiredView(source, R.id.txt_phone, "field 'mTxtPhone'");
        target.mTxtPhone = finder.castView(view, R.id.txt_phone, "field 'mTxtPhone'");
        // Button is looked up only to attach the listener; no field keeps it, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.button, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mImgAvatar = null;
        target.mTxtPhone = null;
    }
}
