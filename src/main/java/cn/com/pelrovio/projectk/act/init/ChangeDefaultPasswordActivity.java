/*
 * A screen for replacing a default password. It reads the user name, company id and remember flag
 * from the launching intent and takes the new password from the field. It sends the password with
 * the login token to the profile update address. On success it clears the cached account data and
 * logs in again with the new password. Empty input is refused before any request, and server error
 * codes are passed to ShowServiceMessage.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改默认密码
 */
public class ChangeDefaultPasswordActivity extends BaseActivity2 {
	EditText changedefaultpassword_et;
	ImageView changedefaultpassword_show_iv;
	/**
	 * The remember flag from the intent, handed unchanged to the re-login after a successful
	 * change.
	 */
	boolean isSave;
	Button changedefaultpassword_sure_bt;
	AQuery aq;
	/**
	 * un and companyID are reused for the login that follows a successful change.
	 */
	String str, un, pw , companyID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.change_default_password);
		str = getIntent().getStringExtra("str");
		un = getIntent().getStringExtra("un");
		pw = getIntent().getStringExtra("pw");
		companyID=getIntent().getStringExtra("companyID");
		isSave = getIntent().getBooleanExtra("isSave", false);
		aq = new AQuery(this);
		super.setDefaultTitle();
		initTitle();
		initView();
	}

	
	
	private void initView() {
		changedefaultpassword_et = (EditText) findViewById(R.id.changedefaultpassword_et);
		changedefaultpassword_show_iv = (ImageView) findViewById(R.id.changedefaultpassword_show_iv);
		changedefaultpassword_sure_bt = (Button) findViewById(R.id.changedefaultpassword_sure_bt);
		
		changedefaultpassword_show_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comparison uses the bare visible-password variation, which is exactly what
				// the else branch sets. Starting from the layout's type, the first tap makes the
				// text visible, the next tap sets text class plus password variation and hides it
				// again, and so on.
				if(changedefaultpassword_et.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
					changedefaultpassword_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					changedefaultpassword_show_iv.setImageResource(R.drawable.show_pwd);
				}else{
					changedefaultpassword_show_iv.setImageResource(R.drawable.password_show);
					changedefaultpassword_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		changedefaultpassword_sure_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (Utils.StringIsNull(changedefaultpassword_et.getText().toString())) {
					Toast.makeText(getApplicationContext(),
							getText(R.string.password_not_null), Toast.LENGTH_SHORT).show();
				}else{
					// The keyboard is closed before the request is sent.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(changedefaultpassword_et.getWindowToken(), 0);
					
					setNewPassword(changedefaultpassword_et.getText().toString());
				}
			}
		});
	}
	
	/**
	 * Sends the token from Login_util, a fixed source value of "3" and the new password. The
	 * result arrives in the AjaxCallback.
	 */
	protected void setNewPassword(final String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("password", password);
		System.out.println(HttpAddress.PROFILE_UPDATE_DO);
		aq.ajax(HttpAddress.PROFILE_UPDATE_DO, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String str,
							AjaxStatus status) {
						// A null body means no usable reply arrived, so it is reported as a
						// connection error.
						if (str == null) {
							Toast.makeText(
									ChangeDefaultPasswordActivity.this,
									getString(R.string.toast_public_connecterror),
									Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(HttpAddress.PROFILE_UPDATE_DO+":"+str);
							// A leading byte order mark is stripped, because JSONObject needs the
							// text to begin with '{' and would otherwise throw.
							String s = str.replace("\uFEFF", "");
							try {
								JSONObject jobjet = new JSONObject(s);
								int code = jobjet.getInt("code");
								// Code 0 means success; any other code is shown as a server
								// message.
								if (code == 0) {
									Toast
											.makeText(
													ChangeDefaultPasswordActivity.this,
													getString(R.string.toast_modifypw_4),
													Toast.LENGTH_SHORT).show();
									// The account data for un is cleared first. Login then runs
									// with the new password, the company id and the remember flag.
									Login_util.getInstance().clearCountData(ChangeDefaultPasswordActivity.this,un);
									Login_util.getInstance().login(un, password, companyID,
											ChangeDefaultPasswordActivity.this,
											isSave);
								} else {
									// The numeric code is passed as a string for
									// ShowServiceMessage to turn into text.
									ShowServiceMessage.Show(ChangeDefaultPasswordActivity.this,
											jobjet.getString("code"));
								}
							} catch (JSONException e) {
								// A reply that cannot be parsed is logged and reported to the user
								// as a connection error.
								e.printStackTrace();
								Toast.makeText(
										ChangeDefaultPasswordActivity.this,
										getString(R.string.toast_public_connecterror),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	
	

	/**
	 * The title bar shows a back arrow that closes the screen and the title text; the other title
	 * parts are hidden.
	 */
	private void initTitle() {
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.pub_back);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_title.setText(getString(R.string.change_defu_password));
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.GONE);
	}

}
