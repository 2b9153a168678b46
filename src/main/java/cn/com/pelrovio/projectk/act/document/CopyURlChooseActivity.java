/*
 * Lets the user view and change how a document is shared by link, then copy that link. On creation
 * it reads the Document_bean passed in the intent, sets up the title bar and views, and fetches
 * the current share settings from DOCUMENT_SHARE to fill in the switch, permission text, expiry
 * date and URL. The user edits the switch (is_share), the permission through a list dialog
 * (share_type) and the expiry through a date picker. The title bar's confirm button checks the
 * date and posts these, plus an optional six-character password, to DOCUMENT_SHARE_DO. A
 * successful submit fetches the settings again so the screen shows what the server saved.
 */
package cn.com.pelrovio.projectk.act.document;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.schedule.DatePickerDialog;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyURlChooseActivity extends BaseActivity2 implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_copy_url_choose);

		// The extra must be present, because getDocuments_id() and getIs_share() are read from it
		// before the fetch replaces it.
		document_bean = (Document_bean) getIntent().getSerializableExtra(
				"document_bean");

		// Title setup runs before initView because the fetch started there shows or hides
		// btn_title_right, which initTitle configures.
		initTitle();

		initView();
	}

	private void initView() {

		// aq must exist before getDocumentShareMessage at the end of this method, which sends its
		// request through it.
		aq = new AQuery(this);
		choose_is_share_iv = (ImageView) findViewById(R.id.choose_is_share_iv);
		choose_peimission_rl = (RelativeLayout) findViewById(R.id.choose_peimission_rl);
		choose_peimission_time_rl = (RelativeLayout) findViewById(R.id.choose_peimission_time_rl);
		document_copy_url_content_ll = (LinearLayout) findViewById(R.id.document_copy_url_content_ll);
		document_choose_three_line_ll = (LinearLayout) findViewById(R.id.document_choose_three_line_ll);
		peimission_content = (TextView) findViewById(R.id.peimission_content);
		peimission_time_tv = (TextView) findViewById(R.id.peimission_time_tv);
		peimission_psw_et = (ClearEditText) findViewById(R.id.peimission_psw_et);
		document_copy_url_content_tv = (TextView) findViewById(R.id.document_copy_url_content_tv);
		document_copy_url_copy_bt = (Button) findViewById(R.id.document_copy_url_copy_bt);

		document_copy_url_copy_bt.setOnClickListener(this);
		choose_peimission_rl.setOnClickListener(this);
		choose_peimission_time_rl.setOnClickListener(this);
		choose_is_share_iv.setOnClickListener(this);

		// A long press on the URL text copies it the same way as the copy button.
		document_copy_url_content_tv.setOnLongClickListener(new View.OnLongClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onLongClick(View v) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(CopyURlChooseActivity.this.CLIPBOARD_SERVICE);
						cmb.setText(document_copy_url_content_tv.getText()
								.toString());

						Toast.makeText(CopyURlChooseActivity.this,
								getString(R.string.copy_to1),
								Toast.LENGTH_SHORT).show();
						return true;
					}
				});
		// Seeds the date picker with today's date; nothing else in this file changes mStartTime.
		mStartTime.setToNow();

		getDocumentShareMessage();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.document_copy_url_copy_bt: // 复制到剪切板

			ClipboardManager cmb = (ClipboardManager) getSystemService(CopyURlChooseActivity.this.CLIPBOARD_SERVICE);
			cmb.setText(document_copy_url_content_tv.getText().toString());

			Toast.makeText(CopyURlChooseActivity.this,
					getString(R.string.copy_to1),
					Toast.LENGTH_SHORT).show();

			break;

		case R.id.choose_is_share_iv: // 改变分享状态时
			// is_share only changes locally here; nothing is sent until the confirm button is
			// pressed.
			if (is_share == 0) {// 将要打开
				is_share = 1;

				// The link area follows the saved state in document_bean, not the local switch, so
				// a link appears only once the server has reported the document as shared.
				if (document_bean.getIs_share().equals("0")) {
					document_copy_url_content_ll.setVisibility(View.GONE); // 设置无效
				} else {
					document_copy_url_content_ll.setVisibility(View.VISIBLE); // 设置展示
				}
				choose_is_share_iv.setImageResource(R.drawable.switch_on);
				document_choose_three_line_ll.setVisibility(View.VISIBLE);
				btn_title_right.setVisibility(View.VISIBLE);

			} else {
				is_share = 0;

				choose_is_share_iv.setImageResource(R.drawable.switch_off);

				// The confirm button stays, so the share can be switched off on the server.
				document_choose_three_line_ll.setVisibility(View.GONE);
				if (document_bean.getIs_share().equals("0")) {
					document_copy_url_content_ll.setVisibility(View.GONE); // 设置无效
				} else {
					document_copy_url_content_ll.setVisibility(View.VISIBLE); // 设置展示
				}

			}

			break;

		case R.id.choose_peimission_rl: // 选择权限

			// The dialog is built once and reused, so the item listener and its items array are
			// bound only on the first tap.
			if (listDialog == null) {
				listDialog = new ListItemDialog(this);
				listDialog.setNoTitle();
				final String items[] = new String[] { "只允许访问者查看文档","允许访问者查看、下载文档" };
				listDialog.setItems(items, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 maps to share_type 1 (view only) and position 1 to share_type
						// 2 (view and download), the same mapping getDocumentShareMessage uses
						// when it reads the server value back.
						if (position == 0) {
							share_type = 1;
						} else {
							share_type = 2;
						}
						listDialog.dismiss();
						peimission_content.setText(items[position]);
					}
				});
			}
			listDialog.show();

			break;

		case R.id.choose_peimission_time_rl: // 有效期设置

			// Time.month is zero-based, as the picker expects; DateListener adds one when it
			// formats the result.
			showTimeDialog(v, mStartTime.year, mStartTime.month,mStartTime.monthDay);

			break;

		default:
			break;
		}
	}

	// 获取分享信息
	private void getDocumentShareMessage() {

		// This dialog is stopped first thing in the callback, so it closes on success, on a
		// network error and on a parse failure.
		ProgressBar_util.startProgressDialog(this, "加载中");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("documents_id", document_bean.getDocuments_id());

		aq.ajax(HttpAddress.DOCUMENT_SHARE, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						ProgressBar_util.stopProgressDialog();
						if (response == null) {
							Toast.makeText(
									CopyURlChooseActivity.this,
									getString(R.string.toast_public_connecterror),
									Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(HttpAddress.DOCUMENT_SHARE
									+ ":" + response);
							// Strips any byte-order mark that may lead the reply, so JSONObject
							// sees '{' as the first character.
							String s = response.replace("\ufeff", "");
							JSONObject jobjet;
							try {
								jobjet = new JSONObject(s);

								if (jobjet.getInt("code") == 0) {
									JSONObject obj = jobjet
											.getJSONObject("data");								
									
									// Replaces the bean taken from the intent, so later toggles
									// and submits use the server's is_share and documents_id.
									document_bean = new Gson().fromJson(obj.toString(), Document_bean.class); 
							
									document_copy_url_content_tv.setText(document_bean.getShare_url());
									peimission_time_tv.setText(document_bean.getShare_lost_time());

									// The server sends share_type as a string, so it is parsed
									// here; 1 shows the view-only text and any other value shows
									// the view-and-download text.
									share_type = Integer.parseInt(document_bean.getShare_type());
									if(share_type == 1){
									peimission_content.setText("只允许访问者查看文档");
									}else{
									peimission_content.setText("允许访问者查看、下载文档");
									}								
									// is_share "0" hides the switch's dependent rows and the
									// confirm button; any other value shows them and sets the
									// local flag to 1.
									if (document_bean.getIs_share()
											.equals("0")) {
										
										is_share = 0;
										
										choose_is_share_iv
												.setImageResource(R.drawable.switch_off);

										// 内容
										document_copy_url_content_ll
												.setVisibility(View.GONE); // 设置无效

										document_choose_three_line_ll
												.setVisibility(View.GONE);

										btn_title_right.setVisibility(View.GONE);

									} else {

										is_share = 1;
										
										choose_is_share_iv
												.setImageResource(R.drawable.switch_on);

										document_copy_url_content_ll
												.setVisibility(View.VISIBLE); // 设置展示

										document_choose_three_line_ll
												.setVisibility(View.VISIBLE);

										btn_title_right.setVisibility(View.VISIBLE);

									}

								} else {
									// A non-zero code is passed on as a string for
									// ShowServiceMessage to present to the user.
									ShowServiceMessage
											.Show(CopyURlChooseActivity.this,
													jobjet.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});

	}

	// 提交分享信息
	private void submitShareMessage() {
		showProgreessDialog("提交中。。。");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("documents_id", document_bean.getDocuments_id());
		
		// Sent as the local switch value (0 or 1), so switching off and confirming stops the share
		// on the server.
		params.put("is_share", is_share);
		
		params.put("share_type", share_type);

		// The expiry is sent exactly as displayed, in the year-month-day form written by
		// DateListener, for example month index 0 with day 7 gives "-1-7" with no zero padding.
		params.put("share_lost_time", peimission_time_tv.getText().toString());	
		// An empty password means no password; a non-empty one must be exactly six characters, so
		// five characters shows the password_must_6number toast and stops without a request.
		if (!Utils.StringIsNull(peimission_psw_et.getText().toString())) {
		
		
		if(peimission_psw_et.getText().toString().length() == 6){
			// 不为空
			params.put("share_is_password", 1);
			params.put("share_password", peimission_psw_et.getText().toString());
			
		} else {
		    Toast.makeText(CopyURlChooseActivity.this,
		    		getString(R.string.password_must_6number), Toast.LENGTH_SHORT).show();  
			// The progress dialog was opened at the start of this method, so it is closed before
			// the early return.
			dismissProgressDialog();
			return;
		}
		
		} else {
			// 为空
			params.put("share_is_password", 0);
		}
		

		// 日志中不输出 token 和密码
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		// The log copy drops the token and password; params itself still carries both to the
		// request.
		logParams.remove("token");
		logParams.remove("share_password");
		System.out.println(HttpAddress.DOCUMENT_SHARE_DO+":"+logParams.toString());	
		
		aq.ajax(HttpAddress.DOCUMENT_SHARE_DO, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String response,
							AjaxStatus status) {
						dismissProgressDialog();
						if (response == null) {
							Toast.makeText(
									CopyURlChooseActivity.this,
									getString(R.string.toast_public_connecterror),
									Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(HttpAddress.DOCUMENT_SHARE_DO
									+ ":" + response);
							String s = response.replace("\ufeff", "");
							JSONObject jobjet;
							try {
								jobjet = new JSONObject(s);

								// On success the settings are fetched again so the URL, switch and
								// visible rows match what was saved.
								if (jobjet.getInt("code") == 0) {
									Toast.makeText(CopyURlChooseActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
									getDocumentShareMessage();
								} else {
									ShowServiceMessage
											.Show(CopyURlChooseActivity.this,
													jobjet.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});

	}
	
	//显示时间控件
	private void showTimeDialog(View view, int year, int month, int day) {
		
		// The boolean passed last is false for every picker opened here.
		mDatePickerDialog = DatePickerDialog.newInstance(new DateListener(view), year, month, day, false);
		mDatePickerDialog.setFirstDayOfWeek(cn.com.pelrovio.projectk.act.schedule.Utils.getFirstDayOfWeekAsCalendar(this));
		// Dates outside 1970 to 2036 cannot be chosen in the picker.
		mDatePickerDialog.setYearRange(1970, 2036);
		mDatePickerDialog.show(getSupportFragmentManager(), "ds");
	}
	
	
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		private View mView;

		public DateListener(View view) {
			mView = view;
		}

		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		
			// The picker month is zero-based, so one is added; picking the first month with day 7
			// writes year followed by "-1-7".
			peimission_time_tv.setText(year + "-" + (month+1) + "-" + day);

		}
	}

	private DatePickerDialog mDatePickerDialog;
	private Time mStartTime = new Time();

	// 头部
	private void initTitle() {
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.contact_back_img);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CopyURlChooseActivity.this.finish();
			}
		});
		txt_title.setText(getString(R.string.copy_url));
		iv_title_ver_line_right.setVisibility(View.GONE);
		// Shown here, then hidden again by the fetch callback if the document turns out not to be
		// shared.
		btn_title_right.setVisibility(View.VISIBLE);
		btn_title_right.setBackgroundResource(R.drawable.pic_ensure);
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Utils.judgeDate decides whether the displayed expiry is acceptable; if it is
				// not, only the time_limit toast is shown and nothing is submitted.
				if(Utils.judgeDate(peimission_time_tv.getText().toString())){
				
					submitShareMessage();
				
				}else{
					Toast.makeText(CopyURlChooseActivity.this,
							getString(R.string.time_limit), Toast.LENGTH_SHORT).show();  
				}
				
			}

		});

	}

	Document_bean document_bean;

	// 是否分享 ImageView
	ImageView choose_is_share_iv;



	// 选择权限 RelativeLayout
	RelativeLayout choose_peimission_rl;

	// 选择有效期 RelativeLayout
	RelativeLayout choose_peimission_time_rl;

	/**
	 * 1 when the share switch is on and 0 when it is off; set from the server reply and flipped by
	 * the switch image.
	 */
	int is_share;

	// ★复制链接 LinearLayout
	LinearLayout document_copy_url_content_ll;

	// 权限 输入密码等
	LinearLayout document_choose_three_line_ll;

	// 权限 具体展示 的TextView
	TextView peimission_content;

	// 时间内容
	TextView peimission_time_tv;

	// 是否使用密码 EditText
	ClearEditText peimission_psw_et;

	// 分享连接内容
	TextView document_copy_url_content_tv;

	// 复制 按钮
	Button document_copy_url_copy_bt;

	AQuery aq;
	
	ListItemDialog listDialog;

	/**
	 * 1 for view only, 2 for view and download; set from the server reply or the permission dialog
	 * and sent unchanged on submit.
	 */
	int share_type;
}
