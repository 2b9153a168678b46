/*
 * Second step of changing the email: it shows the current address from GlobalVar.UserInfo and
 * takes a new one from the clearable input. On next it checks that address and passes it to
 * ChangeEmailStep2Acitivty under the "email" extra, while invalid input only shows a toast and
 * keeps the screen. Back and the action bar's left button both leave with a horizontal exit slide.
 * Nothing here finishes this screen when step 2 opens, so it stays underneath.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.xinwang.projectk.act.R;

public class ChangeEmailStep1Acitivty extends FrameActivity {
    @Bind(R.id.edit_phone)
    ClearEditText mEditText;
    @Bind(R.id.txt_email)
    TextView mTxtEmail;

    @OnClick(R.id.btn_next)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String email = mEditText.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                } else if (!Basic_Util.isEmail(email)) {
                    Toast.makeText(this, "请输入正确的email地址", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, ChangeEmailStep2Acitivty.class);
                    intent.putExtra("email", email);
                    startActivity(intent);
                    ActivityTransitionUtils.slideHorizontalEnter(this);
                }

                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mTxtEmail.setText(GlobalVar.UserInfo.email);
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
        mTxtTitle.setText("更换邮箱");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_change_email_step1_acitivty;
    }
}
