/*
 * Second step of changing the account email: it sends a verification code to the new address,
 * counts down before a resend is allowed, and submits the code the user types. The address comes
 * from the intent's email extra and is kept in mNewEmail, which initData, sendCode and submit all
 * read. A successful submit chains into updateUserInfo, which refetches the profile, stores it
 * globally and in preferences, then returns to AccountActivity. The progress dialog opened in
 * submit stays up across both requests and is closed by whichever step ends the chain.
 * mCountDownTimer is shared by initData, the resend click and onDestroy.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.gl.GlobalVar;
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

public class ChangeEmailStep2Acitivty extends FrameActivity {
    @Bind(R.id.edit_email) ClearEditText mEditText;
    @Bind(R.id.btn_send_code) Button mBtnCode;
    @Bind(R.id.txt_email) TextView mTxtEmail;

    /**
     * Both buttons share this handler and are told apart by view id; any other id falls through
     * the switch and does nothing.
     */
    @OnClick({R.id.btn_send_code, R.id.btn_confirm}) public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_send_code :
                // Resend first disables and restyles the button, then restarts the timer object
                // that startCountDown created, whose onFinish re-enables the button. This requires
                // initData to have run so mCountDownTimer is not null.
                setBtnCodeStatus(false, R.drawable.green_circle_selector,
                        getResources().getColor(R.color.green_txt_selector));
                mCountDownTimer.start();
                sendCode();
                break;
            case R.id.btn_confirm :
                // The code is trimmed, so input made only of spaces counts as empty and stops here
                // with a prompt instead of reaching the server.
                String code = mEditText.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                submit(code);
                break;
        }
    }

    /**
     * Posts the token, mNewEmail and the code. On a zero reply code it leaves the progress dialog
     * open and moves on to updateUserInfo. Otherwise it hides the dialog and shows either the
     * server code through ShowServiceMessage or a generic failure toast.
     */
    private void submit(String code) {
        InputMethodUtils.closeInputMethod(this, mEditText);
        ProgressDialogUtils.showProgress("修改中...", this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("email", mNewEmail);
        params.addBodyParameter("code", code);

        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
                HttpAddress.EMAIL_UPDATE_DO, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null body is handled like a network failure: the same toast is shown
                        // and the dialog is closed.
                        if(responseInfo.result == null){
                            Toast.makeText(ChangeEmailStep2Acitivty.this,
                                    R.string.toast_person_prompt_2,
                                    Toast.LENGTH_SHORT).show();
                            ProgressDialogUtils.hideProgress();
                        }else{
                            Log.i("zj", "MOBILE_UPDATE_DO="+responseInfo.result);
                            try {
                                // A body that is not JSON, or has no integer code, throws here and
                                // lands in the catch below as a failure.
                                JSONObject jb = new JSONObject(responseInfo.result);
                                if(jb.getInt("code") != 0){
                                    ProgressDialogUtils.hideProgress();
                                    ShowServiceMessage.Show(ChangeEmailStep2Acitivty.this,
                                            jb.getString("code"));
                                }else{
                                    // Progress is not hidden on this path; updateUserInfo closes
                                    // it when the profile refresh ends.
                                    updateUserInfo();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressDialogUtils.hideProgress();
                                Toast.makeText(ChangeEmailStep2Acitivty.this,
                                        R.string.toast_person_prompt_2,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChangeEmailStep2Acitivty.this,
                                R.string.toast_person_prompt_2,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Refetches the user profile after the email change, sending fixed source and version values
     * with the token. Every response path hides the progress dialog left open by submit.
     */
    void updateUserInfo(){
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", Login_util.getInstance().getToken(this));
        requestParams.addBodyParameter("source","3");
        requestParams.addBodyParameter("version","21");
        BaseApplication.getInstance().getHttpUtils().send(
                HttpRequest.HttpMethod.POST,
                HttpAddress.GET_USERINFO,
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("zj", "result=" + responseInfo.result);
                        // The dialog is hidden before parsing, so a null body, an error code or
                        // bad JSON all leave no dialog behind.
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null){
                            Toast.makeText(ChangeEmailStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                        } else{
                            JSONObject jb = null;
                            try {
                                jb = new JSONObject(responseInfo.result);
                                if(jb.getInt("code") != 0){
                                    ShowServiceMessage.Show(ChangeEmailStep2Acitivty.this,
                                            jb.getString("code"));
                                }else{
                                    // The same data object is stored twice: parsed into
                                    // GlobalVar.UserInfo and saved as its raw JSON string in user
                                    // preferences. updateSuccess runs only after both calls return
                                    // without a JSONException.
                                    GlobalVar.UserInfo.insertData(jb.getJSONObject("data"));
                                    UserPreferenceUtil.getInstance().setUserInfo(
                                            ChangeEmailStep2Acitivty.this, jb.getString("data"));
                                    updateSuccess();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ChangeEmailStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(ChangeEmailStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                        ProgressDialogUtils.hideProgress();
                    }
                });
    }

    /**
     * If AccountActivity is already in the task, CLEAR_TOP with SINGLE_TOP hands this intent to
     * that existing instance and finishes the activities above it, including this one.
     */
    private void updateSuccess() {
        Toast.makeText(this, "修改邮箱成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ChangeEmailStep2Acitivty.this, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    /**
     * Applies the enabled flag, background and text colour together. The color argument must be a
     * resolved colour value, as the callers pass from getColor, not a resource id.
     */
    private void setBtnCodeStatus(boolean enabled, int id, int color) {
        mBtnCode.setEnabled(enabled);
        mBtnCode.setBackgroundResource(id);
        mBtnCode.setTextColor(color);
    }


    /**
     * Created and started by startCountDown during initData, restarted by the send-code click, and
     * cancelled in onDestroy.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void initListener() {

    }

    /**
     * A first code is requested as soon as the screen opens, and the countdown starts at the same
     * time. mTxtEmail shows mNewEmail, so this relies on initVariable having filled it first.
     */
    @Override
    protected void initData() {
        sendCode();
        startCountDown();
        mTxtEmail.setText(mNewEmail);
    }

    /**
     * Requests a code for mNewEmail. A zero reply code shows a check-your-inbox toast, and a
     * non-zero code is passed to ShowServiceMessage. A JSON error is only printed, with no message
     * to the user.
     */
    void sendCode(){
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", Login_util.getInstance().getToken(
                this));
        requestParams.addBodyParameter("email",mNewEmail);
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.SEND_CODE_FOR_EMAIL_UPDATE, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result == null){
                    Toast.makeText(ChangeEmailStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.i("zj", "result="+responseInfo.result);
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(responseInfo.result);
                        if(jb.getInt("code") != 0){
                            ProgressDialogUtils.hideProgress();
                            ShowServiceMessage.Show(ChangeEmailStep2Acitivty.this, jb.getString("code"));
                        }else{
                            Toast.makeText(ChangeEmailStep2Acitivty.this, "获取验证码成功, 请查看邮箱", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChangeEmailStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs for 60 seconds with a tick every second. The instance is kept in mCountDownTimer so
     * clicks can restart it and onDestroy can cancel it.
     */
    private void startCountDown() {
         mCountDownTimer = new CountDownTimer(60*1000, 1*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so with 59400 ms left the button shows
                // (59).
                mBtnCode.setText("(" + millisUntilFinished/1000 + ")重新发送");
            }

            @Override
            public void onFinish() {
                mBtnCode.setText("重新发送");
                // Re-enables the button with a different drawable and colour from the ones onClick
                // sets when it disables it.
                setBtnCodeStatus(true, R.drawable.green_circle_p_selector,
                        getResources().getColor(R.color.green_txt_p_selector));
            }
        }.start();
    }

    @Override
    protected void initView() {

    }

    /**
     * The new address passed in by the previous screen; it is null if the intent has no email
     * extra.
     */
    String mNewEmail;

    @Override
    protected void initVariable() {
        mNewEmail=getIntent().getStringExtra("email");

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
        mTxtTitle.setText("验证码");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    /**
     * Cancelling stops any later onTick or onFinish call from touching mBtnCode after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_email_step2_layout;
    }
}
