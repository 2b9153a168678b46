/*
 * Account-and-security screen: it fills two text views with the signed-in user's phone and email
 * from GlobalVar.UserInfo. Tapping a row opens the change-phone, change-email or first
 * password-change screen, each with a horizontal slide. The FrameActivity base drives it through
 * override hooks; here only initData, the back button, the title and the layout id do work, and
 * both menu hooks return 0. Coming back through onNewIntent refreshes the text and records
 * RESULT_OK for whoever started this screen.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.xinwang.projectk.act.R;

public class AccountActivity extends FrameActivity {


    @Bind(R.id.txt_phone)
    TextView mTxtPhone;
    @Bind(R.id.txt_email)
    TextView mTxtEmail;

    @OnClick({R.id.phone_wrapper, R.id.email_wrapper, R.id.txt_password})
    public void onClick(View view) {
        // One handler serves all three ids bound by the binder, and the enter slide runs after any
        // of them has started its screen.
        switch (view.getId()) {
            case R.id.phone_wrapper:
                startActivity(new Intent(this, ChangePhoneAcitivty.class));
                break;
            case R.id.email_wrapper:
                startActivity(new Intent(this, ChangeEmailAcitivty.class));
                break;
            case R.id.txt_password:
                startActivity(new Intent(this, ChangePasswordStep1Activity.class));
                break;
        }
        ActivityTransitionUtils.slideHorizontalEnter(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Reads the global user record on each call, so calling it again after a change shows the
        // new values.
        mTxtPhone.setText(GlobalVar.UserInfo.mobile);
        mTxtEmail.setText(GlobalVar.UserInfo.email);
    }

    /** A change screen came back here (CLEAR_TOP): show the new data and tell the opener it changed. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
        setResult(RESULT_OK);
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
        mTxtTitle.setText("账号与安全");
    }

    @Override
    public void onBackPressed() {
        // The exit slide is applied after finishing, so the screen leaves with the horizontal
        // motion that matches the enter slide used when screens open.
        super.onBackPressed();
        finish();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_account;
    }
}
