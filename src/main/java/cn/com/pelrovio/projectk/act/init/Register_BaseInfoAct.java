/*
 * Second registration step: collects a team or company name, user name, email and password,
 * registers them, then logs in with the same credentials. registerType from the intent (1 for
 * team, any other value for company) picks the title and hints and is sent as company_type.
 * personelAuthCode from the previous step is sent as pass. After a successful registration the
 * progress dialog stays open through the login request, and a successful login opens
 * UserInvitedListAct with the token, user name and password.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Register_BaseInfoAct extends BaseActivity {
    AQuery mAq;

    /**
     * 0 when the intent has no registerType extra, which selects the company texts.
     */
    private int registerType = 0;

    private String personelAuthCode;

    /**
     * userName and pw are set on each next tap and read again by login, so login uses the values
     * just registered.
     */
    private String userName;

    private String pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.init_register_baseinfo);
        super.onCreate(savedInstanceState);
        mAq = new AQuery(this);

        registerType = getIntent().getIntExtra("registerType", 0);
        personelAuthCode = getIntent().getStringExtra("personelAuthCode");
        initWidget();
    }

    private void initWidget() {
        if (registerType == 1) {
            setTitle(getString(R.string.hint_register_5));
            mAq.id(R.id.register_complany).getEditText().setHint(R.string.hint_register_1);
            mAq.id(R.id.register_txt_complany).text(R.string.hint_register_2);
        } else {
            setTitle(getString(R.string.hint_register_6));
            mAq.id(R.id.register_complany).getEditText().setHint(R.string.hint_register_3);
            mAq.id(R.id.register_txt_complany).text(R.string.hint_register_4);
        }
    }

    /**
     * Checks in order that the name field is not empty, that Basic_Util.isEmail accepts the email,
     * that the password and user name are not empty, and that the password matches the repeat. The
     * first failure shows its toast and nothing is sent.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.register_bt_next:
                String teamName = mAq.id(R.id.register_complany).getText().toString();
                userName = mAq.id(R.id.register_username).getText().toString();
                String email = mAq.id(R.id.register_email).getText().toString();
                pw = mAq.id(R.id.register_password).getText().toString();
                String rePw = mAq.id(R.id.register_repassword).getText().toString();
                if (teamName.equals("")) {
                    Toast.makeText(getActivity(), R.string.hint_register_1, Toast.LENGTH_SHORT).show();
                } else if (!Basic_Util.getInstance().isEmail(email)) {
                    Toast.makeText(getActivity(),
                            R.string.toast_register_1,
                            Toast.LENGTH_SHORT).show();
                } else if (pw.equals("")) {
                    Toast.makeText(getActivity(), R.string.hint_password_empty, Toast.LENGTH_SHORT).show();
                } else if (userName.equals("")) {
                    Toast.makeText(getActivity(), R.string.toast_error_input_username, Toast.LENGTH_SHORT).show();
                } else if (!pw.equals(rePw)) {
                    Toast.makeText(getActivity(), R.string.toast_modifypw_3, Toast.LENGTH_SHORT).show();
                } else {
                    // The user name is passed twice, as both account and member name.
                    register(teamName, userName, userName, email, pw);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends the password again as confirm_password, since the match was already checked on screen.
     * This method closes the progress dialog only on its failure paths; on code 0, login keeps the
     * dialog open and closes it when its own reply arrives.
     */
    private void register(String company_name, String account, String member_name, String email, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", "3");
        params.put("company_type", registerType);
        params.put("company_name", company_name);
        params.put("account", account);
        params.put("member_name", member_name);
        params.put("email", email);
        params.put("password", password);
        params.put("confirm_password", password);
        params.put("pass", personelAuthCode);
        showProgreessDialog(null);
        mAq.ajax(HttpAddress.REGISTER_DO, params, String.class, new AjaxCallback<String>() {
            public void callback(String url, String response, AjaxStatus status) {
                if (response == null) {
                    dismissProgressDialog();
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    response = response.replace("\ufeff", "");
                    try {
                        JSONObject jobjet = new JSONObject(response);
                        if (jobjet.getInt("code") == 0) {// success
                            login();
                        } else {
                            dismissProgressDialog();
                            ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Logs in with the user name in the email field, the password just registered, and an empty
     * company_id.
     */
    public void login() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", userName);
        params.put("password", pw);
        params.put("source", "3");
        params.put("company_id", "");

        mAq.ajax(HttpAddress.LOGIN, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {

                // Closes the dialog that register left open, whatever the outcome.
                dismissProgressDialog();
                if (json == null) {
                    Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                } else {
                    json = json.replace("\ufeff", "");

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Codes 0 and 10007 both skip the error message. Only 0 reads data.token
                        // and opens UserInvitedListAct; 10007 leaves the user here with no
                        // message. Any other code goes to ShowServiceMessage.
                        if (jsonObject.getInt("code") == 0 || jsonObject.getInt("code") == 10007) {

                            if (jsonObject.getInt("code") == 0) {//流程没问题

                                JSONObject json2 = jsonObject.getJSONObject("data");
                                Intent it = new Intent();
                                it.putExtra("token", json2.getString("token"));
                                it.putExtra("userName", userName);
                                it.putExtra("password", pw);
                                it.setClass(getActivity(), UserInvitedListAct.class);
                                startActivity(it);

                            }

                        } else {
                            ShowServiceMessage.Show(getActivity(), jsonObject.getString("code"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
