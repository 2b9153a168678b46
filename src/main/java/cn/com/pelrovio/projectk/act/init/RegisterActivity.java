/*
 * First registration step: the user chooses with a radio group between creating a team and joining
 * an existing one, and a single button runs the matching server check. Creating sends only the
 * company name to CHECK_COMPANY_CREATE. Joining also needs an identification code and goes to
 * JUDGE_IS_EXIST_COMPANY. On a reply code of "0", both paths open RegisterFillInformatinActivity
 * with company_name and company_pass, which is empty for create and taken from the server for
 * join. The isCreate flag, kept by the radio listener, decides which path the button takes.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 
 * 类描述：创建团队，注册的第一步
 */
public class RegisterActivity extends BaseAboutRegisterActivity implements View.OnClickListener {
    private Button btn_create_or_join;
    private ImageButton ib_back;
    private EditText et_company_name, et_cdkey;
    private RadioGroup radioGroup;
    private TextView tv_notice1, tv_notice2;
    /**
     * Defaults to true, so the button runs the create check until the radio listener reports a
     * change to join.
     */
    private boolean isCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        registerListener();

    }

    private void registerListener() {
        btn_create_or_join.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * The divider that is shown and hidden together with the code field; it is assigned in
     * initView.
     */
    private View view_line;
    /**
     * Reacts only to changes. Switching to join shows the code field, its divider and both
     * notices, and switching back hides them, so the visible fields follow isCreate.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.rb_create:
                isCreate = true;
                btn_create_or_join.setText("创建");
                et_cdkey.setVisibility(View.GONE);
	            view_line.setVisibility(View.GONE);
	            tv_notice1.setVisibility(View.GONE);
	            tv_notice2.setVisibility(View.GONE);
	            
                break;
            case R.id.rb_join:
            	btn_create_or_join.setText("加入");
                isCreate = false;
                et_cdkey.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                tv_notice1.setVisibility(View.VISIBLE);
                tv_notice2.setVisibility(View.VISIBLE);
                break;

            }
        }
    };

    private void initView() {
        btn_create_or_join = (Button) findViewById(R.id.btn_create_or_join);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_cdkey = (EditText) findViewById(R.id.et_cdkey);
        view_line = findViewById(R.id.view_line);
        tv_notice1 = (TextView) findViewById(R.id.tv_notice1);
        tv_notice2 = (TextView) findViewById(R.id.tv_notice2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_back:
            finish();
            break;
        case R.id.btn_create_or_join:
            judgeIsCreate();
            break;
            
        }
    }
    
    /**
     * 
     * 类描述：判断用户是创建还是加入
     */
    private void judgeIsCreate() {
        if (isCreate) {
            // Declared final so that the callback below can put the same name into the intent.
            final String companyName = et_company_name.getEditableText().toString();
            // An empty name stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(companyName)) {
                Toast.makeText(RegisterActivity.this, "请输入公司或团队名称", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("company_name", companyName);
                ProgressDialogUtils.showProgress("加载中。。。", RegisterActivity.this);
                // 创建
                NetUtils.getInstance().httpGet(HttpAddress.CHECK_COMPANY_CREATE, map, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        String code;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            code = jsonObject.getString("code");
                            if ("0".equals(code)) {
                                Intent intent = new Intent(RegisterActivity.this, RegisterFillInformatinActivity.class);
                                intent.putExtra("company_name", companyName);
                                // Passed as an empty string, so the extra is present but empty;
                                // the later create/join test treats that the same as a missing
                                // value.
                                intent.putExtra("company_pass", "");
                                startActivity(intent);
                                ProgressDialogUtils.hideProgress();
                            } else {
                                ShowServiceMessage.Show(RegisterActivity.this, code);
                                ProgressDialogUtils.hideProgress();

                            }
                           
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogUtils.hideProgress();
                            // Unparseable JSON or a missing code field lands here.
                            Toast.makeText(RegisterActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ProgressDialogUtils.hideProgress();
                        Toast.makeText(RegisterActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
        	// Join mode delegates to isExistThisCompany, which validates two fields instead of
        	// one.
        	isExistThisCompany();
        }
    }
    
    /**
     * 
     * 类描述：判断这个公司是否存在
     */
	private void isExistThisCompany() {
		final String companyName = et_company_name.getEditableText().toString();
		// The identification code typed by the user. The code declared inside the callback is a
		// separate local that holds the server's result code.
		String code = et_cdkey.getEditableText().toString();
		// The checks run in order, so when both fields are empty only the company-name toast
		// appears.
		if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(RegisterActivity.this, "请输入公司或团队名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(RegisterActivity.this, "请输入公司或团队名称识别码", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("company_name", companyName);
			map.put("code", code);
			ProgressDialogUtils.showProgress("加载中。。。", RegisterActivity.this);
			// 加入
			NetUtils.getInstance().httpGet(HttpAddress.JUDGE_IS_EXIST_COMPANY, map, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						if ("0".equals(code)) {
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							Intent intent = new Intent(RegisterActivity.this, RegisterFillInformatinActivity.class);
							intent.putExtra("company_name", companyName);
							// The server's company_pass is carried forward, and a non-empty value
							// later selects the join submission. If it is missing, getString
							// throws and the catch hides the dialog and shows an error.
							intent.putExtra("company_pass", jsonObject2.getString("company_pass"));
							startActivity(intent);
							ProgressDialogUtils.hideProgress();
						} else {							
							ShowServiceMessage.Show(RegisterActivity.this, code);
							ProgressDialogUtils.hideProgress();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ProgressDialogUtils.hideProgress();
						Toast.makeText(RegisterActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ProgressDialogUtils.hideProgress();
					Toast.makeText(RegisterActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
    

}
