/*
 * First step of changing the login phone: shows the current number with a "+86 " prefix and
 * collects the new one. On btn_next, the trimmed input must be non-empty and pass Basic_Util's
 * isMobileNO check. Only then is ChangePhoneStep2Acitivty started with the number in the "phone"
 * extra, which that screen reads back in initVariable. This screen is not finished when step 2
 * opens.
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

/**
 * 变更登陆手机号第一步
 */
public class ChangePhoneStep1Acitivty extends FrameActivity {

    @Bind(R.id.txt_old_phone)
    TextView mTxtPhone;

    @Bind(R.id.edit_phone)
    ClearEditText mEditText;


    @OnClick({R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Trimming makes input of only spaces count as empty, so it gets the enter-number
                // toast rather than the wrong-format toast.
                String phoneNum = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (Basic_Util.getInstance().isMobileNO(phoneNum)) {
                        Intent intent = new Intent(this, ChangePhoneStep2Acitivty.class);
                        // The extra key "phone" has to match the key that
                        // ChangePhoneStep2Acitivty.initVariable reads.
                        intent.putExtra("phone", phoneNum);
                        startActivity(intent);
                        ActivityTransitionUtils.slideHorizontalEnter(this);
                    } else {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mTxtPhone.setText("+86 " + GlobalVar.UserInfo.mobile);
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
        return R.layout.activity_change_phone_step1_acitivty;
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
        txt_title.setText("更换手机号");
    }

    /**
     * Both system back and the toolbar's left button leave this step through here, with the
     * horizontal exit transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }
}
