/*
 * Final step of changing the password: it checks the new password locally, then posts it with the
 * session token. On a zero reply code it saves the username and new password to preferences and
 * returns to AccountActivity. The progress dialog opened in submit is closed at the start of every
 * response path, and the local save happens before navigation.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordStep2Activity extends FrameActivity {
    @Bind(R.id.edit_password) PasswordEditText mEditPassword;

    /**
     * Both checks use the trimmed text. For example, "  abc12 " trims to 5 characters and fails
     * the length rule, while input made only of spaces fails the empty check first.
     */
    @OnClick(R.id.btn_confirm) public void onClick(View view){
        if(TextUtils.isEmpty(mEditPassword.getText().toString().trim())){
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mEditPassword.getText().toString().trim().length() < 6){
            Toast.makeText(this, "至少输入6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        submit();
    }


    /**
     * The dialog is shown and the keyboard closed before the request is sent. The password sent is
     * read again from the field and trimmed, matching what onClick checked.
     */
    private void submit() {
        ProgressDialogUtils.showProgress("修改中...", this);
        InputMethodUtils.closeInputMethod(this, mEditPassword);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token",
               Login_util.getInstance().getToken(
                        ChangePasswordStep2Activity.this));
        requestParams.addBodyParameter("password", mEditPassword.getText().toString().trim());

        BaseApplication.getInstance().getHttpUtils()
                .send(HttpRequest.HttpMethod.POST,
                        HttpAddress.PROFILE_UPDATE_DO,
                        requestParams,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Hiding the dialog first means it is gone on every success
                                // branch: a null body, an error code or unparsable JSON.
                                ProgressDialogUtils.hideProgress();
                                if (responseInfo.result == null){
                                    Toast.makeText(ChangePasswordStep2Activity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                                }else{
                                    Log.i("zj", "result="+responseInfo.result);

                                    try {
                                        JSONObject jb = new JSONObject(responseInfo.result);
                                        // getInt throws JSONException when code is missing or not
                                        // numeric, which sends control to the failure toast below.
                                        if(jb.getInt("code") != 0){
                                            ShowServiceMessage.Show(ChangePasswordStep2Activity.this, jb.getString("code"));
                                        }else{
                                            // Navigation back to AccountActivity starts before the
                                            // success toast is shown.
                                            submitScuccess();
                                            Toast.makeText(ChangePasswordStep2Activity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ChangePasswordStep2Activity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ProgressDialogUtils.hideProgress();
                                Toast.makeText(ChangePasswordStep2Activity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Reads the username stored under UN and passes it with the trimmed new password to
     * setNameList. If AccountActivity is already in the task, CLEAR_TOP with SINGLE_TOP hands the
     * intent to that instance and finishes the activities above it, including both password steps.
     */
    private void submitScuccess() {
        /*修改本地数据*/
        SharedPreferences sp = UserPreferenceUtil.getInstance().getUserPreference(this);
        String username = sp.getString("UN", null);
        String password = mEditPassword.getText().toString().trim();
        UserPreferenceUtil.getInstance().setNameList(this, username, password);

        Intent intent = new Intent(ChangePasswordStep2Activity.this, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        ActivityTransitionUtils.slideHorizontalExit(ChangePasswordStep2Activity.this);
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

    /**
     * Back also plays the horizontal exit transition, and the action-bar back icon comes here
     * through onActionBarLeftClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        mTxtTitle.setText("设置新密码");
    }

    @Override
    protected int getContentView() {
        return R.layout.change_password_step2_layout;
    }
}
