/*
 * First registration step: the user requests an SMS code for a phone number, types it in and, once
 * it is verified, chooses team or company registration. Requesting a code starts a countdown on
 * the request button, one step per second, that blocks new requests until it ends or the request
 * fails. A verified code stores the reply's data.pass in personelAuthCode and slides in the choice
 * panel. Its buttons pass that value and a registerType of 1 (team) or 0 (company) to
 * Register_BaseInfoAct. The back key hides the panel before it lets the activity close.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_AuthAct extends BaseActivity {
    AQuery mAq;

    EditText mEtPhoneNumb, mEtAuthCode;

    View mVSelect, mVAuth;

    /**
     * phoneNumb is the number the code was requested for, so verification uses it even if the
     * field is edited later. personelAuthCode stays null until verification succeeds.
     */
    String phoneNumb, personelAuthCode;

    private Timer mTimer;

    /**
     * Seconds left on the countdown. 120 also serves as the idle value, so a request is accepted
     * only while the count equals 120.
     */
    private int getCodeTime = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.init_register_auth);
        super.onCreate(savedInstanceState);
        mAq = new AQuery(this);
        setTitle("注册");
        initWidget();
    }

    private void initWidget() {
        mEtPhoneNumb = (EditText) findViewById(R.id.register_phonenumb);
        mEtAuthCode = (EditText) findViewById(R.id.register_authcode);
        mVSelect = findViewById(R.id.register_lay);
    }

    public void onclick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.register_bt_authcode:
                if (getCodeTime == 120) {
                    String phoneNumb = mEtPhoneNumb.getText().toString();
                    if (Basic_Util.getInstance().isMobileNO(phoneNumb)) {
                        this.phoneNumb = phoneNumb;
                        getAuthCode();
                    } else {
                        Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.register_bt_next:
                String authCode = mEtAuthCode.getText().toString();
                if (authCode.length() < 4) {
                    Toast.makeText(getActivity(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                } else {
                    startAuth(authCode);
                }
                break;
            case R.id.register_bt_team:
                it.setClass(getActivity(), Register_BaseInfoAct.class);
                it.putExtra("registerType", 1);// 团队注册
                it.putExtra("personelAuthCode", personelAuthCode);
                startActivity(it);
                break;
            case R.id.register_bt_company:
                it.setClass(getActivity(), Register_BaseInfoAct.class);
                it.putExtra("registerType", 0);// 企业注册
                it.putExtra("personelAuthCode", personelAuthCode);
                startActivity(it);
                break;

            default:
                break;
        }
    }

    /**
     * Each call creates a new Timer and captures it, so a task whose timer has since been replaced
     * or cleared returns without touching the count. The first tick runs at once and shows 119,
     * then the count drops by one each second. After 120 ticks it reaches 0: the button shows the
     * retry text, the timer is cancelled, and the count goes back to 120.
     */
    private void startCountDown() {
        mTimer = new Timer();
        final Timer timer = mTimer;
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Uses the same lock as stopCountDown and onDestroy, so the count and mTimer are
                // never changed from two threads at once.
                synchronized (Register_AuthAct.this) {
                if (timer != mTimer) {
                    return;
                }
                --getCodeTime;
                // Timer tasks run off the main thread, so the button text is only set through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mAq.id(R.id.register_bt_authcode).text("" + getCodeTime);
                    }
                });
                if (getCodeTime <= 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mAq.id(R.id.register_bt_authcode).text("重新获取");
                        }
                    });
                    mTimer.cancel();
                    getCodeTime = 120;
                }
                }
            }


        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Called when a code request fails. Clearing mTimer makes any pending tick return early, and
     * restoring 120 lets the button accept a new request.
     */
    private void stopCountDown() {
        synchronized (this) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
            getCodeTime = 120;
        }
        mAq.id(R.id.register_bt_authcode).text("重新获取");
    }

    private void getAuthCode() {
        // The countdown starts before the request is sent. It is stopped again on a null reply, a
        // non-zero code or a body that can't be parsed.
        startCountDown();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", "3");
        params.put("mobile", phoneNumb);
        mAq.ajax(HttpAddress.REGISTER_GETAUTHCODE, params, String.class, new AjaxCallback<String>() {
            public void callback(String url, String response, AjaxStatus status) {
                if (response == null) {
                    stopCountDown();
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    // Removes any byte-order mark so JSONObject can parse the text.
                    response = response.replace("\ufeff", "");
                    try {
                        JSONObject jobjet = new JSONObject(response);
                        if (jobjet.getInt("code") != 0) {
                            stopCountDown();
                            ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopCountDown();
                        Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void startAuth(String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", "3");
        params.put("mobile", phoneNumb);
        params.put("code", code);
        showProgreessDialog(null);
        mAq.ajax(HttpAddress.REGISTER_AUTH, params, String.class, new AjaxCallback<String>() {
            public void callback(String url, String response, AjaxStatus status) {
                dismissProgressDialog();
                if (response == null) {
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    response = response.replace("\ufeff", "");
                    try {
                        JSONObject jobjet = new JSONObject(response);
                        // Only code 0 shows the choice panel, and its pass value is the one
                        // forwarded to the next step.
                        if (jobjet.getInt("code") == 0) {
                            personelAuthCode = jobjet.getJSONObject("data").getString("pass");
                            Animation mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
                            mAnim.setDuration(100);
                            mVSelect.setVisibility(View.VISIBLE);
                            mVSelect.startAnimation(mAnim);
                        } else {
                            ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancels and clears the timer under the shared lock, so a tick that is already queued
        // returns early.
        synchronized (this) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the choice panel is visible, back only slides it out and consumes the key;
            // otherwise normal back handling applies.
            if (mVSelect.getVisibility() == View.VISIBLE) {

                Animation mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
                mAnim.setDuration(100);
                mVSelect.setVisibility(View.GONE);
                mVSelect.startAnimation(mAnim);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
