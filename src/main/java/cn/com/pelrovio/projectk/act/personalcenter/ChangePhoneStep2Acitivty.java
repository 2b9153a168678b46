/*
 * Final step of changing the login phone: sends a verification code to the new number and submits
 * it. initVariable reads the number from the "phone" extra into mNewPhone, and initData shows it,
 * starts a 60 second resend countdown and sends the first code. Confirm chains two POSTs: submit
 * sends the token, number and code. Only on a zero result does updateUserInfo refetch the user's
 * data, store it in GlobalVar.UserInfo and the preferences, and return to AccountActivity. One
 * progress dialog spans both requests, and onDestroy cancels the countdown.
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

/**
 * 变更手机号手机验证第二步
 */
public class ChangePhoneStep2Acitivty extends FrameActivity {

    @Bind(R.id.edit_phone)
    ClearEditText mEditText;

    @Bind(R.id.btn_send_code)
    Button mBtnCode;

    @Bind(R.id.txt_phone_num)
    TextView mTxtPhoneNum;


    /**
     * New number from step 1, used for the display and as the "mobile" parameter of both the
     * send-code and update requests; initVariable must set it before initData formats it.
     */
    private String mNewPhone;

    /**
     * Created only by startCountDown in initData; the send-code click calls start() on this same
     * instance, which restarts the 60 second count.
     */
    CountDownTimer mCountDownTimer;

    @OnClick({R.id.btn_send_code, R.id.btn_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                // Disabling the button here means it cannot be tapped again until the timer's
                // onFinish re-enables it.
                setBtnCodeStatus(false, R.drawable.green_circle_selector, getResources().getColor(R.color.green_txt_selector));
                mCountDownTimer.start();
                sendCode();
                break;
            case R.id.btn_confirm:
                // Only emptiness is checked here; the server decides in submit whether the code is
                // right.
                String code = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    submit(code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交验证码，修改手机号，如果成功，重新获取用户信息并刷新用户试图
     *
     * @param code
     */
    private void submit(String code) {
        // The progress dialog shown here is hidden on every failure path below; on success it
        // stays up, and updateUserInfo hides it when its own request ends.
        InputMethodUtils.closeInputMethod(this, mEditText);
        ProgressDialogUtils.showProgress("修改中...", this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("mobile", mNewPhone);
        params.addBodyParameter("code", code);
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.MOBILE_UPDATE_DO,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result == null) {
                            ProgressDialogUtils.hideProgress();
                            Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.toast_person_prompt_2, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i("zj", "MOBILE_UPDATE_DO=" + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                int code = jsonObject.getInt("code");
                                // A non-zero code is passed to ShowServiceMessage as a string for
                                // the message shown to the user; zero moves on to reloading the
                                // user data.
                                if (code != 0) {
                                    ProgressDialogUtils.hideProgress();
                                    ShowServiceMessage.Show(ChangePhoneStep2Acitivty.this, jsonObject.getString("code"));
                                } else {
                                    updateUserInfo();
                                }
                            } catch (JSONException e) {
                                // Unparseable JSON or a missing "code" key ends up here and is
                                // reported with the same toast as a network failure.
                                ProgressDialogUtils.hideProgress();
                                Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.toast_person_prompt_2, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.toast_person_prompt_2, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Second request of the confirm chain, run only after the update request returned code zero.
     * It fetches the user record with the token and fixed source and version values. On a zero
     * code, the "data" object is loaded into GlobalVar.UserInfo and its JSON text is saved through
     * UserPreferenceUtil before updateSuccess leaves the screen.
     */
    void updateUserInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(ChangePhoneStep2Acitivty.this));
        params.addBodyParameter("source", "3");
        params.addBodyParameter("version", "21");
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GET_USERINFO,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("zj", "result=" + responseInfo.result);
                        // The progress dialog from submit is hidden first, so any response, good
                        // or bad, ends it; onFailure hides it too.
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null) {
                            Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);

                                int code = jsonObject.getInt("code");
                                if (code != 0)
                                    ShowServiceMessage.Show(ChangePhoneStep2Acitivty.this, jsonObject.getString("code"));
                                else {
                                    // Both stores get the same "data" object, so the in-memory
                                    // user and the saved copy agree.
                                    GlobalVar.UserInfo.insertData(jsonObject.getJSONObject("data"));
                                    UserPreferenceUtil.getInstance().setUserInfo(ChangePhoneStep2Acitivty.this, jsonObject.getString("data"));
                                    updateSuccess();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                        ProgressDialogUtils.hideProgress();
                    }
                });
    }

    /**
     * 修改成功
     */
    private void updateSuccess() {
        Toast.makeText(this, "修改手机号成功", Toast.LENGTH_SHORT).show();

        // If an AccountActivity is already in the task, CLEAR_TOP with SINGLE_TOP reuses it and
        // finishes every screen above it, including this one, instead of stacking a new copy.
        Intent intent = new Intent(this, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        ActivityTransitionUtils.slideHorizontalExit(this);
    }


    /**
     * 设置按钮是否可点击
     *
     * @param enable
     * @param backId
     * @param color
     */
    private void setBtnCodeStatus(boolean enable, int backId, int color) {
        mBtnCode.setEnabled(enable);
        mBtnCode.setBackgroundResource(backId);
        mBtnCode.setTextColor(color);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 发送验证码
     */
    void sendCode() {
        // A zero code does nothing here, so the countdown already running is the only feedback on
        // success; non-zero codes are shown to the user, and unparseable replies are only logged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", Login_util.getInstance().getToken(this));
        params.addBodyParameter("mobile", mNewPhone);
        BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.SEND_CODE_FOR_MOBILE_UPDATE,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result == null) {
                            Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i("zj", "result=" + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                int code = jsonObject.getInt("code");
                                if (code != 0) {
                                    ProgressDialogUtils.hideProgress();
                                    ShowServiceMessage.Show(ChangePhoneStep2Acitivty.this, jsonObject.getString("code"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(ChangePhoneStep2Acitivty.this, R.string.error_service, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initData() {
        // getFormatPhoneNum returns an empty string for a number that is not 11 characters long,
        // so such a number shows as "+86 " alone.
        mTxtPhoneNum.setText("+86 " + getFormatPhoneNum(mNewPhone));
        // This is the only place the timer is created, and it happens before sendCode; a later
        // send-code click reuses it.
        startCountDown();
        sendCode();
    }

    /**
     * 把电话号码用 "-" 分割开来
     *
     * @param num
     * @return
     */
    public String getFormatPhoneNum(String num) {
        StringBuilder stringBuilder = new StringBuilder();
        // Only 11-character numbers are split, as 3-4-4: "12345678901" gives "123-4567-8901"; any
        // other length yields an empty string.
        if (num.length() == 11) {
            stringBuilder.append(num.substring(0, 3)).append("-").append(num.substring(3, 7)).append("-").append(num.substring(7));
        }
        return stringBuilder.toString();
    }


    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Runs 60 000 ms in total with a tick every 1000 ms; onTick shows whole seconds left by
        // integer division, e.g. 45 300 ms left shows "(45)重新发送".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnCode.setText("(" + millisUntilFinished / 1000 + ")重新发送");
            }

            @Override
            public void onFinish() {
                // On finish the count is dropped from the label, and the button is enabled with
                // the green_circle_p_selector background, the opposite of the disabled look that
                // onClick sets.
                mBtnCode.setText("重新发送");
                setBtnCodeStatus(true, R.drawable.green_circle_p_selector, getResources().getColor(R.color.green_txt_p_selector));
            }
        }.start();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // Must run before initData, which formats this value; ChangePhoneStep1Acitivty puts it
        // under the "phone" key.
        mNewPhone = getIntent().getStringExtra("phone");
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
        return R.layout.activity_change_phone_step2_activity;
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
        txt_title.setText("手机验证码");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer before the activity goes away stops any later tick or onFinish from
        // touching mBtnCode; the null check covers a destroy that happens before initData created
        // the timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
