/*
 * First step of password recovery: it takes the account the user types, asks the server to send a
 * verification code for it and, on success, opens FindPasswordInputCodeActivity. The account and
 * check type handed to that screen come from the server's reply rather than from the text field.
 * The field is read twice: once to reject an empty value and again when the request is built.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordInputNameActivity extends BaseActivity2 {
	Button find_psw_input_next_bt;
	ClearEditText find_psw_input_name_ce;
	AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.findpsw_input_name);
		super.setDefaultTitle();
		aq = new AQuery(this);
		initTitle();
		initView();
	}

	private void initView() {
		find_psw_input_name_ce=(ClearEditText) findViewById(R.id.find_psw_input_name_ce);
		find_psw_input_next_bt=(Button) findViewById(R.id.find_psw_input_next_bt);
		find_psw_input_next_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected here; every other check is left to the server.
				String account=find_psw_input_name_ce.getText().toString();
				if(Utils.StringIsNull(account)){
					Toast.makeText(FindPasswordInputNameActivity.this, "请输入要找回的账号", Toast.LENGTH_SHORT).show();
				}
				else {
					getCodeFromServer();
				}
			}
		});
		ActivityManager.getInstant().saveActivity(this);
	}
	

	/**
	 * Sends the field's text as it stands at request time. A null reply means the request failed.
	 * Code 0 leads to the code screen, and any other code is shown through ShowServiceMessage.
	 */
	protected void getCodeFromServer() {
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("source", "3");
		params.put("account",find_psw_input_name_ce.getText().toString() );
		aq.ajax(HttpAddress.SEND_CODE_TO, params, String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String object,AjaxStatus status) {
				System.out.println(HttpAddress.SEND_CODE_TO+":"+object);
				if(object==null)
				{
					Toast.makeText(FindPasswordInputNameActivity.this, getString(R.string.toast_public_connecterror), Toast.LENGTH_SHORT).show();
				}else{
					// The byte order mark is stripped so JSONObject can parse the reply.
					String s=object.replace("\ufeff", "");
					try {
						JSONObject jobjet=new JSONObject(s);
						if(jobjet.getInt("code")==0)
						{
							// data is read as JSON text and parsed again to reach its fields.
							JSONObject obj=new JSONObject(jobjet.getString("data"));
							// The key must match the reply exactly. If it is missing, a
							// JSONException is thrown, an error toast is shown, and the next
							// screen never opens.
							String check_type=obj.getString("chcek_type");
							// The account handed on is the server's copy, so the next screen shows
							// and sends that value rather than the typed one.
							String account=obj.getString("account");
							Intent intent=new Intent(FindPasswordInputNameActivity.this, FindPasswordInputCodeActivity.class);
							intent.putExtra("account", account);
							intent.putExtra("check_type", check_type);
							startActivity(intent);
						}else{
							ShowServiceMessage.Show(FindPasswordInputNameActivity.this, jobjet.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FindPasswordInputNameActivity.this, getString(R.string.toast_public_connecterror), Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			});
	}

	/**
	 * Shows only a back button, which closes this screen, and the find-password title. The title
	 * views are fields inherited from BaseActivity2.
	 */
	private void initTitle() {// 设置默认title
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.pub_back);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		txt_title.setText(getString(R.string.find_password));
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.GONE);
	}
	
}
