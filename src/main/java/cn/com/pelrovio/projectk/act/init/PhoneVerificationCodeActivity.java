/*
 * Verifies the SMS code for a phone number and then submits the registration gathered by earlier
 * screens. The sign-up fields arrive as intent extras in onCreate, and a 60-second TimeCount
 * starts at once and locks the resend button while it runs. Submitting first sends the mobile and
 * code to CHECK_PHONE and takes the pass token from its data. It then posts everything to
 * SUBMIT_REGISTER: a non-empty company_pass selects the join branch, which opens
 * JoinCompanySuccessActivity, and otherwise the create branch logs in. The progress dialog is
 * shown before the first request and hidden on every failure path.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerificationCodeActivity extends BaseAboutRegisterActivity implements View.OnClickListener {
    private ImageButton ib_back;
    private Button btn_submit;
    private TextView txt_phone_num;
    private ClearEditText edit_phone;
    private Button btn_send_code;
    /**
     * These start as empty strings, but onCreate overwrites each one with getStringExtra, which
     * yields null for an extra the caller did not put.
     */
    private String phoneNum = "";
    private String name = "";
    private String company_name = "";
    private String sex = "";
    private String password = "";
    private String company_pass = "";
    /**
     * Public and static, so it outlives this activity. It is set to true only when the
     * create-branch registration returns code 0, and nothing in this class resets it.
     */
    public static boolean isregister = false;
    /**
     * Resend countdown: it is created and started in initView, restarted after a successful
     * resend, and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification_code);
        phoneNum = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("member_name");
        company_name = getIntent().getStringExtra("company_name");
        sex = getIntent().getStringExtra("sex");
        password = getIntent().getStringExtra("password");
        company_pass = getIntent().getStringExtra("company_pass");
        // initView must run before registerListener, because the listener setup dereferences the
        // views that initView looks up.
        initView();
        registerListener();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so that onTick and onFinish do not keep updating btn_send_code after
        // the activity is gone. time is only assigned in initView, so this relies on onCreate
        // having run.
        time.cancel();
        super.onDestroy();
    }

    private void registerListener() {
        ib_back.setOnClickListener(this);
        btn_send_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        txt_phone_num = (TextView) findViewById(R.id.txt_phone_num);
        // The number is shown after a fixed +86 country prefix.
        txt_phone_num.setText("+86 " + phoneNum);
        edit_phone = (ClearEditText) findViewById(R.id.edit_phone);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        // 60000 ms in total with a 1000 ms interval gives about sixty one-second ticks. Starting
        // the timer here locks the resend button as soon as the screen opens.
        time = new TimeCount(60000, 1000);
        time.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_back:
            finish();
            break;
        case R.id.btn_send_code:
            sendCodeAgain();
            break;
        case R.id.btn_submit:
            submintRegistRequst();
            break;
        }
    }

    // 提交注册信息
    private void submintRegistRequst() {
        // The text from edit_phone is the verification code sent below. An empty value only shows
        // a toast, and no request or progress dialog is started.
        String code = edit_phone.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(PhoneVerificationCodeActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", phoneNum);
            map.put("code", code);
            ProgressDialogUtils.showProgress("加载中。。。", PhoneVerificationCodeActivity.this);
            // Step one: CHECK_PHONE receives mobile and code, and only a response whose code field
            // is the string "0" continues to registration.
            NetUtils.getInstance().httpGet(HttpAddress.CHECK_PHONE, map, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    String code;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            // getString throws JSONException if data or pass is absent; the catch
                            // below hides the dialog and shows an error.
                            String pass = jsonObject.getJSONObject("data").getString("pass");
                            // A fresh map for the second request holds the sign-up fields from the
                            // intent plus the pass token returned by the check, so the submission
                            // depends on the check having succeeded first.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("company_name", company_name);
                            map.put("member_name", name);
                            map.put("sex", sex);
                            map.put("password", password);
                            map.put("pass", pass);
                            map.put("mobile", phoneNum);
                            // TextUtils.isEmpty is true for both null and "", so a missing or
                            // empty company_pass goes to the create branch in the else. Any other
                            // value is sent along and takes the join branch.
                            if (!TextUtils.isEmpty(company_pass) && company_pass != null) {
                                map.put("company_pass", company_pass);
                                // Join branch: on code 0 the success screen is opened with the
                                // company name, mobile and password, and the broadcast is sent
                                // after startActivity.
                                NetUtils.getInstance().httpPost(HttpAddress.SUBMIT_REGISTER, map, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String result = responseInfo.result;
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String code = jsonObject.getString("code");
                                            System.out.println("========" + code);
                                            if ("0".equals(code)) {
                                                Intent intent = new Intent(PhoneVerificationCodeActivity.this, JoinCompanySuccessActivity.class);
                                                intent.putExtra("company_name", company_name);
                                                intent.putExtra("mobile", phoneNum);
                                                intent.putExtra("password", password);
                                                startActivity(intent);
                                                BroadcastUtils.sendBrodcast(PhoneVerificationCodeActivity.this, "net.loonggg.exit", null);
                                                ProgressDialogUtils.hideProgress();
                                            } else {
                                                // Non-zero codes are passed to
                                                // ShowServiceMessage.Show exactly as the server
                                                // returned them.
                                                ShowServiceMessage.Show(PhoneVerificationCodeActivity.this, code);
                                                ProgressDialogUtils.hideProgress();
                                                // 提示提交失败
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ProgressDialogUtils.hideProgress();
                                            Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        ProgressDialogUtils.hideProgress();
                                        Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                // Create branch: the same map is posted, but without company_pass.
                                NetUtils.getInstance().httpPost(HttpAddress.SUBMIT_REGISTER, map, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String result = responseInfo.result;
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String code = jsonObject.getString("code");
                                            if ("0".equals(code)) {
                                                // The flag is set before the data fields are read,
                                                // so it is already true if a later getString throws
                                                // and the catch runs.
                                                isregister = true;
                                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                                String company_id = jsonObject2.getString("company_id");
                                                // Both values are discarded, but getString throws
                                                // JSONException when member_id or invite_code is
                                                // absent, which sends this response to the catch
                                                // instead of to the login.
                                                jsonObject2.getString("member_id");
                                                jsonObject2.getString("invite_code");
                                                // Logs in with the phone number, the registration
                                                // password and the new company_id. The last argument
                                                // is true here, while RegisterBaseActivity passes
                                                // false.
                                                Login_util.getInstance().login(phoneNum, password, company_id, PhoneVerificationCodeActivity.this, true);
                                            } else {
                                                ProgressDialogUtils.hideProgress();
                                                ShowServiceMessage.Show(PhoneVerificationCodeActivity.this, code);
                                                // 提示提交失败
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ProgressDialogUtils.hideProgress();
                                            Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        ProgressDialogUtils.hideProgress();
                                        Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            ProgressDialogUtils.hideProgress();
                            ShowServiceMessage.Show(PhoneVerificationCodeActivity.this, code);
                            // 提示手机号码验证码错误等
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ProgressDialogUtils.hideProgress();
                    Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 再次发送验证码
     */
    private void sendCodeAgain() {
        // Asks SEND_CODE_REGISTER for another code for phoneNum, without a progress dialog. The
        // countdown restarts only when the reply code is "0", so a failed send leaves the button
        // available for another try.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNum);
        NetUtils.getInstance().httpGet(HttpAddress.SEND_CODE_REGISTER, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                String code;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        time.start();
                        Toast.makeText(PhoneVerificationCodeActivity.this, "发送验证码成功，请注意查收", Toast.LENGTH_LONG).show();
                    } else {
                        ShowServiceMessage.Show(PhoneVerificationCodeActivity.this, code);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged: no toast is shown and the
                    // timer is not restarted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(PhoneVerificationCodeActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An inner, non-static class, so its callbacks can reach btn_send_code and the activity's
     * resources directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button with the pressed-style selector background, its text colour
            // and the plain resend label.
            setBtnCodeStatus(true, R.drawable.green_circle_p_selector, getResources().getColor(R.color.green_txt_p_selector));
            // onTick clears clickable on every tick, so it has to be set back here or the button
            // would stay unresponsive after the countdown.
            btn_send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Cleared on every tick, which keeps taps ignored for the whole countdown even though
            // the button stays enabled.
            btn_send_code.setClickable(false);
            btn_send_code.setTextColor(getResources().getColorStateList(R.color.green_txt_selector));
            btn_send_code.setBackgroundResource(R.drawable.green_circle_selector);
            // Integer division truncates, so with 45300 ms left the label reads (45).
            btn_send_code.setText("(" + millisUntilFinished / 1000 + ")重新发送");
        }
    }

    /**
     * Sets the enabled state, background, label and text colour together, so the button's look
     * matches whether it can be used.
     */
    private void setBtnCodeStatus(boolean isEnable, int resourceId, int color) {
        btn_send_code.setEnabled(isEnable);
        btn_send_code.setBackgroundResource(resourceId);
        btn_send_code.setText("重新发送");
        btn_send_code.setTextColor(color);
    }
}
