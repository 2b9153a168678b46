/*
 * Screen showing the current login phone and avatar, and the way into changing the phone. initData
 * fills the number from GlobalVar.UserInfo and loads the avatar. Tapping button opens a
 * ConfirmDialog with an edit field, and its confirm button runs launchStep1. launchStep1 checks
 * the typed text against the password saved in the user preferences before opening
 * ChangePhoneStep1Acitivty. The dialog is held in mConfirmDialog so the dialog's listener,
 * getEditContent and launchStep1 all reach the same instance.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.schedule2.ConfirmDialog;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

/**
 * 登陆手机号
 */
public class ChangePhoneAcitivty extends FrameActivity {

    /**
     * Created anew on every tap of button; getEditContent and launchStep1 read it, so they only
     * work while a dialog built by onClick exists.
     */
    ConfirmDialog mConfirmDialog;

    @Bind(R.id.img_avatar)
    CircleImageView mImgAvatar;


    @Bind(R.id.txt_phone)
    TextView mTxtPhone;

    @OnClick({R.id.button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:

                // The dialog receives this listener and passes it clicks from its layout's
                // btn_confirm and btn_cancel; confirm leaves the dialog open unless launchStep1
                // accepts the password.
                mConfirmDialog = ConfirmDialog.newInstance(R.layout.dialog_edit_change_phone,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_confirm:
                                        launchStep1();
                                        break;
                                    case R.id.btn_cancel:
                                        closeKeyboard();
                                        mConfirmDialog.dismiss();
                                    default:
                                        break;
                                }
                            }


                            // Looks up edit_content inside the dialog's content view, because the
                            // field belongs to the dialog layout, not to the activity.
                            private void closeKeyboard() {
                                EditText edit_content = (EditText) mConfirmDialog.getContentView().findViewById(R.id.edit_content);
                                InputMethodUtils.closeInputMethod(ChangePhoneAcitivty.this, edit_content);
                            }
                        });
                mConfirmDialog.show(getSupportFragmentManager(), "edit_group_name");

                break;
            default:
                break;
        }
    }

    /**
     * Closes the keyboard as a side effect and returns the dialog field's text trimmed, so input
     * of only spaces yields an empty string, which launchStep1 rejects.
     */
    public String getEditContent() {
        EditText edit_content = (EditText) mConfirmDialog.getContentView().findViewById(R.id.edit_content);
        String groupName = null;
        InputMethodUtils.closeInputMethod(this, edit_content);
        groupName = edit_content.getText().toString().trim();
        return groupName;
    }

    private void launchStep1() {
        String psd = getEditContent();
        if (TextUtils.isEmpty(psd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // The stored password is read under a key equal to the saved account name from "UN",
            // with empty as the default; since empty input is rejected above, a missing entry
            // never matches.
            SharedPreferences preferences = UserPreferenceUtil.getInstance().getUserPreference(this);
            String account = preferences.getString("UN", null);
            String password = preferences.getString(account, "");
            if (!psd.equals(password)) {
                Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is dismissed only on a match; after a wrong password it stays open so
                // the user can try again.
                mConfirmDialog.dismiss();
                startActivity(new Intent(this, ChangePhoneStep1Acitivty.class));
                ActivityTransitionUtils.slideHorizontalEnter(this);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mTxtPhone.setText(GlobalVar.UserInfo.mobile);
        String headUrl = GlobalVar.UserInfo.avatar;
        // Relative avatar paths get HttpAddress.GL_ADDRESS in front, e.g. "/a.png" becomes
        // GL_ADDRESS + "/a.png"; values already starting with "http" are used as they are.
        if (!headUrl.startsWith("http")) {
            headUrl = HttpAddress.GL_ADDRESS + headUrl;
        }
        BaseApplication.getImageLoader().displayImage(headUrl, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void onActionBarLeftClick() {
        onBackPressed();
    }

    @Override
    protected void onOptionsMenu1Click() {

    }

    @Override
    protected void onOptionsMenu2Click() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_phone_acitivty;
    }

    @Override
    protected int getActionBarLeft() {
        return R.drawable.ic_back;
    }

    @Override
    protected int getOptionsMenu1() {
        return 0;
    }

    @Override
    protected int getOptionsMenu2() {
        return 0;
    }

    @Override
    protected void setActionBarTitle(TextView txt_title) {
        txt_title.setText("登陆手机号");
    }

    /**
     * Adds the horizontal exit transition after the normal back handling; the toolbar's left
     * button also comes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }
}
