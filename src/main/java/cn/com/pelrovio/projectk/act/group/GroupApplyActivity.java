/*
 * Lets the user ask to join one group with a short message. onCreate binds the views, reads the
 * group id from the launching intent and adds a text watcher that keeps a character counter and
 * the send button's look in step with the message. Tapping send checks the id and the message,
 * hides the keyboard, shows a progress dialog and posts the token, group id, message and a fixed
 * source value to the join endpoint. The callback hides the dialog, then either closes the screen
 * on code 0 or shows the server's message for the code.
 */
package cn.com.pelrovio.projectk.act.group;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class GroupApplyActivity extends FragmentActivity {
    @Bind(R.id.txt_send)
    TextView mTxtSend;
    @Bind(R.id.edittext)
    EditText mEdittext;
    @Bind(R.id.txt_content_num)
    TextView mTxtContentNum;
    /**
     * Group to apply to, read in initVariable; 0 means the intent carried no group_id, and onClick
     * refuses to send in that case.
     */
    private int mGroupId;


    @OnClick({R.id.img_back, R.id.txt_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_send:
                if (mGroupId == 0) {
                    Toast.makeText(this, "请返回刷新列表后再重新申请", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks run in order and the first failure returns: with an id of 7 and 60
                // characters typed, the empty check passes and the length check stops the send
                // before any request is built.
                if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                    Toast.makeText(this, "请填写申请留言", Toast.LENGTH_SHORT).show();
                    return;
                }
                // length() counts UTF-16 chars, the same measure the watcher's counter shows
                // against 50.
                if (mEdittext.getText().toString().length() > 50) {
                    Toast.makeText(this, "申请不能超过50个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyboard closes and the dialog opens before the request; both callbacks hide
                // the dialog again, so any new exit path from the request must do the same.
                InputMethodUtils.closeInputMethod(GroupApplyActivity.this, mEdittext);
                ProgressDialogUtils.showProgress("操作中...", GroupApplyActivity.this);
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("token", Login_util.getInstance().getToken(this));
                requestParams.addBodyParameter("group_id", String.valueOf(mGroupId));
                requestParams.addBodyParameter("declared", mEdittext.getText().toString());
                requestParams.addBodyParameter("source", "3");
                BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_JOIN_DO, requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is hidden first so it goes away on every outcome below,
                        // including a null body or a parse error.
                        ProgressDialogUtils.hideProgress();
                        if (responseInfo.result == null) {
                            Toast.makeText(GroupApplyActivity.this, "申请失败,请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only code 0 counts as success and closes the screen; any other code
                            // is passed as a string to ShowServiceMessage, and the screen stays
                            // open.
                            if (jsonObject.getInt("code") != 0) {
                                ShowServiceMessage.Show(GroupApplyActivity.this, jsonObject.getString("code"));
                            } else {
                                Toast.makeText(GroupApplyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) {
                            // Catches any parse error or a missing code field, so a malformed body
                            // gets the same failure toast as a null one.
                            e.printStackTrace();
                            Toast.makeText(GroupApplyActivity.this, "申请失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network or HTTP failure the screen stays open with the typed text,
                        // so the user can tap send again.
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(GroupApplyActivity.this, "申请失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }


    private void initListener() {
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 50 and is not capped: 12 characters
                // give "12/50", 60 give "60/50", and onClick then rejects the send.
                mTxtContentNum.setText(s.length() + "/50");
                // Only the button's look changes; it stays clickable while empty, and onClick's
                // empty check covers that case.
                if (s.length() != 0) {
                    mTxtSend.setBackgroundResource(R.drawable.actionbar_confirm_txt_selected_bg);
                    mTxtSend.setTextColor(0xFFFFFFFF);
                } else {
                    mTxtSend.setBackgroundResource(R.drawable.actionbar_confirm_txt_bg);
                    mTxtSend.setTextColor(0xFF787777);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {

    }

    private void initVariable() {
        // A missing extra yields 0, which onClick treats as no group.
        mGroupId = getIntent().getIntExtra("group_id", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_apply_layout);
        // Binding has to come before initListener, which uses mEdittext, mTxtContentNum and
        // mTxtSend.
        ButterKnife.bind(this);
        initVariable();
        initData();
        initListener();
    }
}
