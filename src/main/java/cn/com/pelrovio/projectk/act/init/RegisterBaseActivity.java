/*
 * Base activity for registration screens that asks before the user leaves. The toolbar back button
 * and the hardware back key show the same two-choice M_Dialog whenever the isDefault extra is true
 * or absent. Confirming logs in with um and pw and an empty third argument, then calls finish_all
 * with the activity. Cancelling dismisses the dialog and calls finish_all with no argument.
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.dialog.M_Dialog;

public class RegisterBaseActivity extends BaseActivity {
    String dialogTitle = "提示";
    String dialogMessage = "你是否要退出当前注册页面?你现在可以选择直接进入应用!";
    /**
     * Not assigned in this class, so the login in either dialog uses whatever a subclass or
     * same-package code has stored, or null.
     */
    String um;
    String pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftButtonListener(R.drawable.pub_back_xml, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getBooleanExtra defaults to true, so a caller must pass isDefault=false to make
                // this button do nothing.
                if (getIntent().getBooleanExtra("isDefault", true)) {
                    final M_Dialog dialog = new M_Dialog(getActivity());
                    dialog.setTitle(dialogTitle);
                    dialog.setMessage(dialogMessage);
                    dialog.setOK(R.string.dialog_register_into_title, new M_Dialog.M_DialogClick() {

                        @Override
                        public void click(Dialog dialog, View v) {
                            Login_util.getInstance().login(um, pw, "", getActivity(), false);
                            finish_all(getActivity());
                        }
                    });
                    dialog.setCancel(R.string.dialog_register_item_exit_txt, new M_Dialog.M_DialogClick() {

                        @Override
                        public void click(Dialog dialog, View v) {
                            dialog.dismiss();
                            finish_all();
                        }
                    });
                    dialog.show();
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isDefault is false, or for any other key, handling falls through to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && getIntent().getBooleanExtra("isDefault", true)) {
            M_Dialog dialog = new M_Dialog(getActivity());
            dialog.setTitle(dialogTitle);
            dialog.setMessage(dialogMessage);
            // The same dialog as the toolbar button, except that the confirm label uses
            // dialog_into_index.
            dialog.setOK(R.string.dialog_into_index, new M_Dialog.M_DialogClick() {

                @Override
                public void click(Dialog dialog, View v) {
                    Login_util.getInstance().login(um, pw, "", getActivity(), false);
                    finish_all(getActivity());
                }
            });
            dialog.setCancel(R.string.dialog_register_item_exit_txt, new M_Dialog.M_DialogClick() {

                @Override
                public void click(Dialog dialog, View v) {
                    dialog.dismiss();
                    finish_all();
                }
            });
            dialog.show();
            // Returning true consumes the back key, so the default handling does not also run
            // while the dialog is shown.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
