/*
 * Binds ChangePhoneStep2Acitivty's views for ButterKnife after the FrameActivity parent binder.
 * edit_phone, btn_send_code and txt_phone_num are stored into the activity's fields. btn_send_code
 * and btn_confirm both forward taps through debouncing listeners to the same onClick, where the
 * view id selects the action. unbind clears the three fields after the parent's unbind.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.view.View;

import cn.com.xinwang.projectk.act.R;

public class ChangePhoneStep2Acitivty$$ViewBinder<T extends cn.com.pelrovio.projectk.act.personalcenter.ChangePhoneStep2Acitivty> extends cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditText'");
        target.mEditText = finder.castView(view, R.id.edit_phone, "field 'mEditText'");
        // btn_send_code is both a field and a click target, so one lookup serves both, and its
        // error description names both uses.
        view = finder.findRequiredView(source, R.id.btn_send_code, "field 'mBtnCode' and method 'onClick'");
        target.mBtnCode = finder.castView(view, R.id.btn_send_code, "field 'mBtnCode'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_phone_num, "field 'mTxtPhoneNum'");
        target.mTxtPhoneNum = finder.castView(view, R.id.txt_phone_num, "field 'mTxtPhoneNum'");
        // btn_confirm has no field; the view is fetched only to attach the listener.
        view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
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
        target.mBtnCode = null;
        target.mTxtPhoneNum = null;
    }
}
