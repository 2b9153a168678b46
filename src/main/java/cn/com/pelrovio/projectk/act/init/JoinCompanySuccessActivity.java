/*
 * Displays the joined company's name and the login phone number and password taken from the
 * launching intent, and closes when its single button is tapped.
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class JoinCompanySuccessActivity extends Activity implements View.OnClickListener {
    private TextView tv_company_name, tv_phone, tv_password;
    private Button btn_i_know;

    /**
     * These empty defaults are always replaced in onCreate; getStringExtra returns null when an
     * extra is absent.
     */
    private String company_name = "";
    private String phone_num;
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_company_success);
        company_name = getIntent().getStringExtra("company_name");
        phone_num = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        initView();
        registerListener();
    }

    private void registerListener() {
        btn_i_know.setOnClickListener(this);
    }

    private void initView() {

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_name.setText(company_name);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Both labels carry fixed Chinese prefixes, and string concatenation turns a null extra
        // into the text "null" after the prefix.
        tv_phone.setText("登录手机号码：" + phone_num);

        tv_password = (TextView) findViewById(R.id.tv_password);
        tv_password.setText("登录密码：" + password);

        btn_i_know = (Button) findViewById(R.id.btn_i_know);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button only closes this screen; no data is sent or saved.
            case R.id.btn_i_know:
                finish();
                break;
            default:
                break;
        }
    }
}
