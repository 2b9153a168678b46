/*
 * Lets a user set a new password after a reset and sends it with every company account passed in
 * by the caller. onCreate reads two extras: a JSON list of companies and a pass value. initView
 * parses the list into CompanyBean items for the list view and joins their member ids. On confirm,
 * setNewPassword posts source, the password twice, pass and the joined ids to HttpAddress.RESET_DO
 * through AQuery. A success code finishes the screens registered with ActivityManager and opens
 * login.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNewPasswordActicity extends BaseActivity2 {
    EditText changepassword_et;
    ImageView changepassword_show_iv;
    Button changepassword_sure_bt;
    ListView changepassword_company_lv;
    AQuery aq;
    ChangePasswordCompanyAdapter adapter;
    /**
     * Holds the JSON array from the "company_list" extra, which initView decodes with Gson.
     */
    String company_list;
    String pass;
    /**
     * Holds the member ids joined by commas with a trailing comma, built in initView and sent as
     * member_ids. It stays empty when the decoded list has no entries.
     */
    String member_ids = "";
    List<CompanyBean> temdata = new ArrayList<CompanyBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws. The custom
        // title bar is then filled in by initTitle.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_change_password);
        company_list = getIntent().getStringExtra("company_list");
        pass = getIntent().getStringExtra("pass");
        super.setDefaultTitle();
        aq = new AQuery(this);
        initTitle();
        initView();
    }

    private void initView() {
        changepassword_et = (EditText) findViewById(R.id.changepassword_et);
        changepassword_show_iv = (ImageView) findViewById(R.id.changepassword_show_iv);
        changepassword_sure_bt = (Button) findViewById(R.id.changepassword_sure_bt);
        changepassword_company_lv = (ListView) findViewById(R.id.changepassword_company_lv);
        changepassword_show_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 144 is the value of TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which the else branch
                // sets. Each tap therefore flips between plain and masked text and swaps the icon
                // to match.
                if (changepassword_et.getInputType() == 144) {
                    changepassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    changepassword_show_iv.setImageResource(R.drawable.show_pwd);
                } else {
                    changepassword_show_iv.setImageResource(R.drawable.password_show);
                    changepassword_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // Registers this screen with ActivityManager, the same manager whose finishAll runs after
        // a successful reset.
        ActivityManager.instant.saveActivity(InputNewPasswordActicity.this);

        changepassword_sure_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When Utils.StringIsNull rejects the text, a toast is shown and no request is
                // sent. Otherwise the keyboard is dismissed and the text goes to setNewPassword.
                if (Utils.StringIsNull(changepassword_et.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getText(R.string.password_not_null), Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(changepassword_et.getWindowToken(), 0);
                    setNewPassword(changepassword_et.getText().toString());
                }
            }
        });
        temdata.clear();
        // Gson turns the JSON array into CompanyBean objects. The result replaces the list cleared
        // above and is the list handed to the adapter.
        temdata = new Gson().fromJson(company_list, new TypeToken<List<CompanyBean>>() {
        }.getType());
        adapter = new ChangePasswordCompanyAdapter(this, temdata);
        changepassword_company_lv.setAdapter(adapter);
        // Example: member ids 12 and 34 produce "12,34,".
        for (int i = 0; i < temdata.size(); i++) {
            member_ids += temdata.get(i).getMember_id() + ",";
        }
        System.out.println("member_ids:" + member_ids);
    }

    protected void setNewPassword(String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        // password and confirm_password carry the same text because the screen has only one
        // password field.
        params.put("source", "3");
        params.put("password", password);
        params.put("confirm_password", password);
        params.put("pass", pass);
        params.put("member_ids", member_ids);
        System.out.println(HttpAddress.RESET_DO);
        aq.ajax(HttpAddress.RESET_DO, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                // AQuery hands over a null body when the request fails, and that case only shows
                // the connection-error toast.
                if (object == null) {
                    Toast.makeText(InputNewPasswordActicity.this, getString(R.string.toast_public_connecterror), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    System.out.println(HttpAddress.RESET_DO + ":" + object);
                    // Strips the byte-order mark character, which JSONObject cannot parse at the
                    // start of a body.
                    object = object.replace("\ufeff", "");
                    try {
                        JSONObject jobjet = new JSONObject(object);
                        // A missing or non-numeric "code" also throws JSONException and ends in
                        // the catch block below.
                        int code = jobjet.getInt("code");
                        // Code 0 is success: every tracked screen closes and login opens. Other
                        // codes go to ShowServiceMessage; a body that fails to parse is logged
                        // and shown as a connection error.
                        if (code == 0) {
                            Toast.makeText(InputNewPasswordActicity.this, getString(R.string.toast_modifypw_4), Toast.LENGTH_SHORT).show();
                            ActivityManager.instant.finishAll();
                            Intent intent = new Intent(InputNewPasswordActicity.this, Login.class);
                            startActivity(intent);
                        } else {
                            ShowServiceMessage.Show(InputNewPasswordActicity.this, jobjet.getString("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(InputNewPasswordActicity.this, getString(R.string.toast_public_connecterror), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initTitle() {
        super.initDefaultTitle();
        // The left title button closes only this screen. The left caption, both divider lines and
        // the right button are hidden.
        btn_title_left.setVisibility(View.VISIBLE);
        btn_title_left.setBackgroundResource(R.drawable.pub_back);
        btn_title_left_txt.setVisibility(View.GONE);
        iv_title_ver_line_left.setVisibility(View.GONE);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        txt_title.setText(getString(R.string.find_password));
        iv_title_ver_line_right.setVisibility(View.GONE);
        btn_title_right.setVisibility(View.GONE);
    }
}
