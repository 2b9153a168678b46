/*
 * Second step of password recovery: it shows the account passed in from the name screen, lets the
 * user ask for the verification code again and submits the typed code for checking. A one-second
 * Timer counts getCodeTime down from 120 and redraws the resend button through runOnUiThread,
 * keeping it unclickable until the count ends. startCountDown and stopCountDown share mTimer and
 * getCodeTime, and each one sets the button's look and listener. A successful check passes the
 * returned pass and company list to InputNewPasswordActicity. initView calls startCountDown before
 * any click can reach stopCountDown, which cancels mTimer without a null check.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordInputCodeActivity extends BaseActivity2 {
	TextView find_psw_input_code_name_tv;
	ClearEditText find_psw_input_code_ce;
	Button find_psw_input_code_send_again_bt,find_psw_input_code_next_bt;
	/**
	 * account comes from the starting Intent; pass starts empty and is only filled from a
	 * successful code check.
	 */
	String account,pass="";
	AQuery aq;
	private Timer mTimer;
	/**
	 * Seconds left before a resend is allowed. It is decremented on the Timer thread, read on the
	 * UI thread, and set back to 120 whenever a countdown ends or is stopped.
	 */
	private int getCodeTime = 120;
	String check_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.findpsw_input_code);
		
		// Both extras are set by the name-entry screen from the server's reply, not from what the
		// user typed.
		account=getIntent().getStringExtra("account");
		check_type=getIntent().getStringExtra("check_type");
		aq = new AQuery(this);
		super.setDefaultTitle();
		initTitle();
		initView();
	}

	private void initView() {
		find_psw_input_code_name_tv=(TextView) findViewById(R.id.find_psw_input_code_name_tv);
		find_psw_input_code_ce=(ClearEditText) findViewById(R.id.find_psw_input_code_ce);
		find_psw_input_code_send_again_bt=(Button) findViewById(R.id.find_psw_input_code_send_again_bt);
		find_psw_input_code_next_bt=(Button) findViewById(R.id.find_psw_input_code_next_bt);
		
		find_psw_input_code_name_tv.setText(account);
		// This first listener cancels the countdown before asking for a new code. stopCountDown
		// then swaps it for a listener that starts the countdown first instead.
		find_psw_input_code_send_again_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopCountDown();
				getCodeFromServer();
			}
		});
		
		find_psw_input_code_next_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code=find_psw_input_code_ce.getText().toString();
				// Only emptiness is checked here. checkAuthCodeFromServer reads the field again,
				// so the server decides whether the code is right.
				if(Utils.StringIsNull(code)){
					Toast.makeText(FindPasswordInputCodeActivity.this, getString(R.string.code_not_null), Toast.LENGTH_SHORT).show();
				}
				else {
					checkAuthCodeFromServer();
					}
				}
			});
		// The screen opens with the resend button locked, because arriving here means a code was
		// just sent.
		startCountDown();
		ActivityManager.getInstant().saveActivity(this);
	}
	
	/**
	 * Asks the server to send a new code to account. A null reply means the request failed. Code 0
	 * restarts the countdown, and startCountDown cancels any running timer first. Any other code
	 * unlocks the button for a retry and shows the server's message for that code.
	 */
	protected void getCodeFromServer() {
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("source", "3");
		params.put("account",account );
		aq.ajax(HttpAddress.SEND_CODE_TO, params, String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String object,AjaxStatus status) {
				System.out.println(HttpAddress.SEND_CODE_TO+":"+object);
				if(object==null)
				{
					Toast.makeText(FindPasswordInputCodeActivity.this, getString(R.string.toast_public_connecterror), Toast.LENGTH_SHORT).show();
				}else{
					// JSONObject would reject a reply that starts with a byte order mark, so the
					// mark is stripped before parsing.
					String s=object.replace("\ufeff", "");
					try {
						JSONObject jobjet=new JSONObject(s);
						if(jobjet.getInt("code")==0)
						{
							startCountDown();
						}else{
							stopCountDown();
							ShowServiceMessage.Show(FindPasswordInputCodeActivity.this, jobjet.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
			});
	}
	
	/**
	 * Replaces any running timer with a new one whose task fires at once and then every 1000 ms.
	 * Each tick decrements first, so starting from 120 the label shows 119 straight away. On the
	 * 120th tick the count reaches 0: the label briefly shows (0), then the button is unlocked,
	 * this timer is cancelled and the count goes back to 120.
	 */
	private void startCountDown() {
		if (mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		// The TimerTask to do,task to do here is count down
		TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						getCodeTime--;
						// Timer tasks run on a background thread, so every view change is posted
						// to the UI thread.
						FindPasswordInputCodeActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											find_psw_input_code_send_again_bt.setBackgroundResource(R.drawable.rectangle_radius_circle_bg15_gray);
											find_psw_input_code_send_again_bt.setTextColor(getResources().getColor(R.color.list_time));
											find_psw_input_code_send_again_bt.setPadding(10, 0, 10, 0);
											find_psw_input_code_send_again_bt.setText("(" + getCodeTime + ")重新发送");
											find_psw_input_code_send_again_bt.setClickable(false);
										}
									});
						
						if (getCodeTime <= 0) {
							FindPasswordInputCodeActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									find_psw_input_code_send_again_bt.setBackgroundResource(R.drawable.rectangle_radius_circle_bg15_green);
									find_psw_input_code_send_again_bt.setText("重新发送");
									find_psw_input_code_send_again_bt.setPadding(40, 0, 40, 0);
									find_psw_input_code_send_again_bt.setTextColor(
											getResources().getColor(R.color.state_green_color_bt));
									find_psw_input_code_send_again_bt.setClickable(true);
									// Once the wait ends, the resend listener starts the countdown
									// before the request, so the button locks at once rather than
									// after the reply.
									find_psw_input_code_send_again_bt.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														startCountDown();
														getCodeFromServer();
													}
												});
								}
							});
							// Cancelling from inside the task stops further ticks; the reset
							// prepares the count for the next startCountDown.
							mTimer.cancel();
							getCodeTime = 120;
						}
					}
				};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	
	/**
	 * Cancels the countdown and puts the button straight back into its enabled state with the
	 * start-then-request listener. It runs when a send fails and after every successful HTTP reply
	 * to a code check.
	 */
	private void stopCountDown() {
		mTimer.cancel();
		getCodeTime = 120;
		find_psw_input_code_send_again_bt.setBackgroundResource(R.drawable.rectangle_radius_circle_bg15_green);
		find_psw_input_code_send_again_bt.setText("重新发送");
		find_psw_input_code_send_again_bt.setPadding(40, 0, 40, 0);
		find_psw_input_code_send_again_bt.setClickable(true);
		find_psw_input_code_send_again_bt.setTextColor(getResources().getColor(R.color.state_green_color_bt));
		find_psw_input_code_send_again_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startCountDown();
				getCodeFromServer();
			}
		});
	}

	List<CompanyBean> temdata=new ArrayList<CompanyBean>();

	/**
	 * Posts account and the typed code to the check endpoint through xUtils. Any successful HTTP
	 * reply first unlocks the resend button. Code 0 means data holds pass and company_list, which
	 * are passed to the new-password screen; an empty company_list opens nothing. Any other code
	 * is turned into a message by Utils.getcontentByCode.
	 */
	protected void checkAuthCodeFromServer() {
		ActivityManager.instant.saveActivity(this);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("source", "2");
		requestParams.addBodyParameter("account", account);
		requestParams.addBodyParameter("code", find_psw_input_code_ce.getText().toString());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.CHECK_DO, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0,String arg1 ) {
						Toast.makeText(FindPasswordInputCodeActivity.this, getString(R.string.request_failt), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str_data = arg0.result;
						System.out.println("CHECK_DO:"+str_data);
						stopCountDown();
						if(Utils.StringIsNull(str_data)){
							Toast.makeText(FindPasswordInputCodeActivity.this, getString(R.string.request_failt), Toast.LENGTH_SHORT).show();
						}
						else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(str_data);
								if (jsonObject.getInt("code") == 0) {
									// getString returns a nested object as its JSON text, so
									// parsing it again works whether data arrives as an object or
									// as a string.
									String data = jsonObject.getString("data");
									JSONObject jsonObjectdata=new JSONObject(data);
									pass=jsonObjectdata.getString("pass");
									String company_list=jsonObjectdata.getString("company_list");
									if(Utils.StringIsNull(company_list)){
									}
									else{
										Intent intent=new Intent(FindPasswordInputCodeActivity.this, InputNewPasswordActicity.class);
										intent.putExtra("company_list", company_list);	
										intent.putExtra("pass", pass);
										startActivity(intent);
										System.out.println(temdata.size());
									}
								} else {
									Toast.makeText(FindPasswordInputCodeActivity.this, Utils.getcontentByCode(FindPasswordInputCodeActivity.this, jsonObject.getInt("code")), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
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

	@Override
	protected void onDestroy() {
		// Stops the timer so no tick posts view updates after the screen is gone.
		if (mTimer != null) mTimer.cancel();
		super.onDestroy();
	}
	
}
