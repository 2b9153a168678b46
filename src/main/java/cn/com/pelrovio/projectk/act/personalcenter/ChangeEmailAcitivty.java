/*
 * First step of changing the login email: it shows the current email and avatar, and its button
 * opens a ConfirmDialog with a password field. Confirming reads that field, hides the keyboard and
 * compares the text with the password kept in the user preferences. Only a match closes the dialog
 * and opens ChangeEmailStep1Acitivty. mConfirmDialog is shared between the button handler that
 * creates it and the dialog callbacks and getEditContent that read it, so those can run only after
 * the button has been tapped.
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

public class ChangeEmailAcitivty extends FrameActivity {

    @Bind(R.id.img_avatar)
    CircleImageView mImgAvatar;
    @Bind(R.id.txt_email)
    TextView mTxtEmail;

    ConfirmDialog mConfirmDialog;

    /**
     * Looks up the edit field inside the dialog's content view, so mConfirmDialog must already be
     * set; because the keyboard is closed here, every read also hides it.
     */
    public String getEditContent() {
        EditText editText = (EditText) mConfirmDialog.getContentView().findViewById(R.id.edit_content);
        InputMethodUtils.closeInputMethod(this, editText);
        return editText.getText().toString();
    }

    @OnClick(R.id.button)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // A fresh dialog is built on every tap and replaces the field. Its listener sorts
                // the confirm and cancel buttons by id and ignores any other view.
                mConfirmDialog = ConfirmDialog.newInstance(R.layout.dialog_edit_change_email, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                launchStep1();
                                break;
                            case R.id.btn_cancel:
                                // Cancel hides the keyboard before dismissing so it does not stay
                                // up over the screen; confirm gets the same effect through
                                // getEditContent.
                                closeKeyboard();
                                mConfirmDialog.dismiss();
                                break;
                        }
                    }

                    private void closeKeyboard() {
                        EditText editText = (EditText) mConfirmDialog.getContentView().findViewById(R.id.edit_content);
                        InputMethodUtils.closeInputMethod(ChangeEmailAcitivty.this, editText);
                    }
                });
                mConfirmDialog.show(getSupportFragmentManager(), "password");
                break;
        }
    }

    // Checks the entered password against the one saved for the current user before continuing
    private void launchStep1() {
        String input = getEditContent();
        // An empty entry only shows a toast and leaves the dialog open for another try; a wrong
        // password is handled the same way.
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences userPreference = UserPreferenceUtil.getInstance()
                    .getUserPreference(ChangeEmailAcitivty.this);
            // The stored password takes two lookups: the "UN" entry gives the saved user name, and
            // that name is itself the key of the saved password.
            String username = userPreference.getString("UN", null);
            String password = userPreference.getString(username, "");
            if (!input.equals(password)) {
                Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
            } else {
                mConfirmDialog.dismiss();
                startActivity(new Intent(this, ChangeEmailStep1Acitivty.class));
                ActivityTransitionUtils.slideHorizontalEnter(this);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mTxtEmail.setText(GlobalVar.UserInfo.email);
        String avatarUrl = GlobalVar.UserInfo.avatar;
        // Relative avatar paths get the server address prepended, while anything starting with
        // "http", including https links, is used as is. For example, a stored "/upload/a.png"
        // becomes HttpAddress.GL_ADDRESS followed by "/upload/a.png".
        if (!avatarUrl.startsWith("http")) {
            avatarUrl = HttpAddress.GL_ADDRESS + avatarUrl;
        }

        BaseApplication.getImageLoader().displayImage(avatarUrl, mImgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));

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
    protected void setActionBarTitle(TextView mTxtTitle) {
        mTxtTitle.setText("登陆邮箱");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_email_acitivty;
    }
}
