/*
 * Sends a friend request with a typed message to the member and company named in the intent. The
 * send button in the title bar stays gray and disabled until the message box has text, which
 * judgeEdits checks on every change. Pressing it posts the request, and a server code of 0 closes
 * the screen with RESULT_OK.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送好友请求
 */
public class SendFriendRequestActivity extends BaseActivity {
	private EditText send_request_et;
	
	private AQuery mAq;
	
	/**
	 * Read from the "memberId" and "companyId" extras; each falls back to 0 when missing and is
	 * sent unchanged.
	 */
	private int memberId;
	private int companyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_sendfriendrequest_layout);
		super.onCreate(savedInstanceState);
		initWidget();
		initListener();
		
	}

	private void initWidget() {
		setTitle(getString(R.string.add_friends));
		mAq = new AQuery(getActivity());
		memberId=getIntent().getIntExtra("memberId", 0);
		companyId=getIntent().getIntExtra("companyId", 0);
		send_request_et = (EditText) findViewById(R.id.send_request_et);
		goneRightBtnShowRightTv();
		right_tv.setBackgroundResource(R.color.gray_78);
		right_tv.setPadding(10, 10, 10, 10);
		// Disabled at the start because the message box begins empty; judgeEdits enables it once
		// text is typed.
		right_tv.setEnabled(false);
	}

	private void initListener() {
		send_request_et.addTextChangedListener(textWatcher);
		setRighTextviewListener(getString(R.string.public_send),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getData();
					}
				});
	}

	private void getData() {
		// The progress dialog opened here is closed first thing in the callback, whatever the
		// response.
		ProgressBar_util.startProgressDialog(getActivity());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("to_member_id", memberId);
		params.put("to_company_id", companyId);
		params.put("message", ""+send_request_et.getText().toString());
		LogUtils.erroLog("memberId", memberId+","+companyId+","+send_request_et.getText().toString());
		LogUtils.erroLog("memberId_", GlobalVar.UserInfo.member_id+","+GlobalVar.UserInfo.company_id);
		mAq.ajax(HttpAddress.SEND_FRIEND_REQUEST, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object_str,
							AjaxStatus status) {
						ProgressBar_util.stopProgressDialog();
						// A null body means the request returned no text, so only the connection
						// toast is shown.
						if (object_str == null)
						//连接错误
						Toast.makeText(getActivity(),R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
						else {
							LogUtils.erroLog("====SEND_REQUEST_MESSAGE========", object_str.toString());
							try {
								JSONObject object = null;
								// A non-empty body that fails to parse is retried without its
								// first character; an empty body rethrows and ends in the
								// connection toast.
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									if (object_str.length() == 0) throw e;
									object = new JSONObject(object_str.substring(1));
								}
								if (0==object.getInt("code")) {
									SendFriendRequestActivity.this.setResult(RESULT_OK);
									SendFriendRequestActivity.this.finish();
								} else {
									
									// A non-zero code is shown through ShowServiceMessage, and the
									// screen stays open with the typed message kept.
									ShowServiceMessage.Show(getActivity(),object.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(),R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	private void judgeEdits(String sendrequet_messages) {
		// TextUtils.isEmpty checks only for zero length, so a message of spaces still enables
		// sending.
		if (TextUtils.isEmpty(sendrequet_messages)) {
			right_tv.setBackgroundResource(R.color.gray_78);
			right_tv.setEnabled(false);
		} else {
			right_tv.setBackgroundResource(R.color.notice_blue_cyan);
			right_tv.setEnabled(true);
		}
	}
	
	TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			judgeEdits(s.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		
	};
}
