/*
 * First step of changing the password: it checks the typed current password against the copy saved
 * in user preferences. Only on a match does it open ChangePasswordStep2Activity. No server call is
 * made here.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

public class ChangePasswordStep1Activity extends FrameActivity {
    @Bind(R.id.edit_password) PasswordEditText mEditPassword;

    /**
     * Input is trimmed both for the empty check and for the comparison, so leading or trailing
     * spaces never count.
     */
    @OnClick(R.id.btn_next) public void onClick(View view){
        if(TextUtils.isEmpty(mEditPassword.getText().toString().trim())){
            Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = UserPreferenceUtil.getInstance().getUserPreference(this);
        // The saved password is read under the key named by the stored UN value, with an empty
        // default. Empty input is already rejected above, so a missing saved password always gives
        // the mismatch toast.
        String un = sp.getString("UN", null);
        String pw = sp.getString(un, "");
        if(!mEditPassword.getText().toString().trim().equals(pw)){
            Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(this, ChangePasswordStep2Activity.class);
            // This activity is not finished here, so back from step 2 returns to it.
            startActivity(intent);
            ActivityTransitionUtils.slideHorizontalEnter(ChangePasswordStep1Activity.this);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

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
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        mTxtTitle.setText("验证原密码");
    }

    @Override
    protected int getContentView() {
        return R.layout.change_password_step1_layout;
    }
}
