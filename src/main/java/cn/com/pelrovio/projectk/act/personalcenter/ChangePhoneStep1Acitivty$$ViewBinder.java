/*
 * Binds ChangePhoneStep1Acitivty's views for ButterKnife after the FrameActivity parent binder.
 * edit_phone becomes mEditText and txt_old_phone becomes mTxtPhone, and taps on btn_next reach the
 * activity's onClick through a debouncing listener. unbind calls the parent's unbind first and
 * then clears both fields; no field holds btn_next, so nothing is cleared for it.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import cn.com.xinwang.projectk.act.R;

public class ChangePhoneStep1Acitivty$$ViewBinder<T extends cn.com.pelrovio.projectk.act.personalcenter.ChangePhoneStep1Acitivty> extends cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditText'");
        target.mEditText = finder.castView(view, R.id.edit_phone, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.txt_old_phone, "field 'mTxtPhone'");
        target.mTxtPhone = finder.castView(view, R.id.txt_old_phone, "field 'mTxtPhone'");
        view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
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
        target.mEditText = null;
        target.mTxtPhone = null;
    }
}
