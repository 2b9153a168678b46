/*
 * Collects a phone number, name and password for registration, checks them on the device, then
 * makes two server requests one after the other before moving on to code verification. A tap on
 * the next button validates the fields and sends the password to the password-check endpoint. Only
 * if that reply's code is "0" does it request a registration code for the phone number. When that
 * second reply is also "0", it opens PhoneVerificationCodeActivity and forwards the entered
 * values, the chosen sex value, and the company name and pass this activity received in its own
 * intent.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFillInformatinActivity extends BaseAboutRegisterActivity implements View.OnClickListener {
    private ImageButton ib_back;
    private Button btn_nex;
    private TextView tv_tos;
    private ClearEditText et_input_phonenumber;
    private ClearEditText et_name;
    private EditText et_company_name;
    private RadioGroup rg_choose_sex;
    private ImageView init_login_password_show_iv;

    /**
     * Sent onward as text: 2 while rb_man is checked and 1 for rb_woman. It stays 2 if the user
     * never touches the group.
     */
    private int isMan = 2;//默认为男生

    private String companyName = "";
    private String company_pass = "";


    private boolean isLegal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fill_informatin);
        // Both extras are only kept to be forwarded unchanged in submit, and either is null if the
        // starting intent lacks it.
        companyName = getIntent().getStringExtra("company_name");
        company_pass = getIntent().getStringExtra("company_pass");
        initView();
        registerListener();
    }

    private void registerListener() {
        ib_back.setOnClickListener(this);
        btn_nex.setOnClickListener(this);
        tv_tos.setOnClickListener(this);
        rg_choose_sex.setOnCheckedChangeListener(onCheckedChangeListener);
        init_login_password_show_iv.setOnClickListener(this);
    }

    //选择性别的逻辑
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_man:
                    isMan = 2;

                    break;
                case R.id.rb_woman:
                    isMan = 1;
                    break;
            }
        }
    };


    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        btn_nex = (Button) findViewById(R.id.btn_nex);
        tv_tos = (TextView) findViewById(R.id.tv_tos);
        et_input_phonenumber = (ClearEditText) findViewById(R.id.et_input_phonenumber);
        et_name = (ClearEditText) findViewById(R.id.et_name);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        rg_choose_sex = (RadioGroup) findViewById(R.id.rg_choose_sex);
        init_login_password_show_iv = (ImageView) findViewById(R.id.init_login_password_show_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.init_login_password_show_iv:
                // Compares the exact input type. The visible-password variation is switched back
                // to masked text; any other value, including the masked type set here, is switched
                // to visible, so taps alternate between the two states.
                if (et_company_name.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    et_company_name.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    init_login_password_show_iv.setImageResource(R.drawable.show_pwd);
                } else {
                    init_login_password_show_iv.setImageResource(R.drawable.password_show);
                    et_company_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.btn_nex:
                isCanSubmit();
                break;
            case R.id.tv_tos:
                Intent intent = new Intent(RegisterFillInformatinActivity.this, TosActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Checks the phone, then the password, then the name; the first failure shows its toast and
     * returns, so each tap shows at most one message. The values are captured as finals so the
     * callbacks submit exactly what was validated.
     */
    private void isCanSubmit() {
        final String phoneNum = et_input_phonenumber.getEditableText().toString();
        final String name = et_name.getEditableText().toString();
        final String password = et_company_name.getEditableText().toString();
        // An empty number is rejected before Basic_Util.isMobileNO decides whether the format is
        // valid.
        if (TextUtils.isEmpty(phoneNum) || !Basic_Util.isMobileNO(phoneNum)) {
            Toast.makeText(RegisterFillInformatinActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterFillInformatinActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(RegisterFillInformatinActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> mapPass = new HashMap<String, String>();
        mapPass.put("password", password);
        ProgressDialogUtils.showProgress("加载中。。。", this);
        NetUtils.getInstance().httpGet(HttpAddress.CHECK_PASSWORD, mapPass, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {

                // Hidden as soon as any reply arrives, so the dialog is already gone while
                // submit's request runs.
                ProgressDialogUtils.hideProgress();
                // Only a non-null body with HTTP status 200 is parsed. Any other reply, or a body
                // without a "code" key, shows the server-error toast.
                if (objectResponseInfo.result != null && objectResponseInfo.statusCode == 200) {
                    String rsp = objectResponseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(rsp);
                        String code = jsonObject.getString("code");
                        // Code "0" means the server accepted the password; any other code is
                        // passed to ShowServiceMessage.Show.
                        if ("0".equals(code)) {
                            submit(phoneNum, name, password);
                        } else {
                            ShowServiceMessage.Show(RegisterFillInformatinActivity.this, code);
                            ProgressDialogUtils.hideProgress();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegisterFillInformatinActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterFillInformatinActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtils.hideProgress();
                Toast.makeText(RegisterFillInformatinActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests a registration code for phoneNum. On a "0" reply it starts
     * PhoneVerificationCodeActivity with six extras: company_name, member_name, sex, password,
     * phone and company_pass. For example, sex is "2" when the default choice is kept. Other codes
     * go to ShowServiceMessage, and a body that can't be parsed shows the server-error toast.
     */
    private void submit(final String phoneNum, final String name, final String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNum);
        NetUtils.getInstance().httpGet(HttpAddress.SEND_CODE_REGISTER, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String rsp = objectResponseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(rsp);
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        Intent intent = new Intent(RegisterFillInformatinActivity.this, PhoneVerificationCodeActivity.class);
                        intent.putExtra("company_name", companyName);
                        intent.putExtra("member_name", name);
                        intent.putExtra("sex", "" + isMan);
                        intent.putExtra("password", password);
                        intent.putExtra("phone", phoneNum);
                        intent.putExtra("company_pass", company_pass);
                        startActivity(intent);
                        ProgressDialogUtils.hideProgress();
                    } else {
                        ShowServiceMessage.Show(RegisterFillInformatinActivity.this, code);
                        ProgressDialogUtils.hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterFillInformatinActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows a retry toast, so the user stays here and can tap
                // next again.
                Toast.makeText(RegisterFillInformatinActivity.this, "出现异常状态请重试！", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * True only if the password is one or more word characters and has at least one lowercase
     * letter, one uppercase letter and one digit. One Matcher is reused by resetting it and
     * switching its pattern. For example, "abC1" passes all three checks, "abc1" fails at the
     * uppercase check, and "Ab1!" fails the \w+ match because of the "!".
     */
    private boolean checkPassword(String password) {
        if (password.matches("\\w+")) {
            Pattern p1 = Pattern.compile("[a-z]+");
            Pattern p2 = Pattern.compile("[A-Z]+");
            Pattern p3 = Pattern.compile("[0-9]+");
            Matcher m = p1.matcher(password);
            if (m.find()) {
                m.reset().usePattern(p2);
                if (m.find()) {
                    m.reset().usePattern(p3);
                    if (m.find()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                return false;
            }

        } else {
            return false;
        }
    }


}
