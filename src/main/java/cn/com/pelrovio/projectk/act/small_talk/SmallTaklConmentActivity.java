/*
 * Composes a comment, reply or forward and publishes it through one endpoint. onCreate reads the
 * type, sets the title, fills the editor for a forward with quoted text, and binds the confirm
 * button to send. send checks the text, picks the bean class and id key by type, shows a progress
 * dialog and posts the request. On a success code the callback notifies the bus, sets RESULT_OK
 * and finishes.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.legwork.BusProvider;
import cn.com.pelrovio.projectk.act.micro_chat.MicroSubmitStatus;
import cn.com.pelrovio.projectk.domain.Micro_Chat_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a comment on a post (type 1, extra "microChatBean" a SmalltalkListBean), a reply to a
 * comment (type 2, a Micro_Chat_bean) or a forward of a post (type 3, with "forword_father", the
 * text of the post it quotes, or ""). All three are sent as posts: a comment and a reply with the
 * post's id as reply_id, a forward with it as parent_id.
 */
public class SmallTaklConmentActivity extends BaseActivity {
	/**
	 * Values of the "type" extra; when it is missing, onCreate falls back to COMMENT_TYPE.
	 */
	private static final int COMMENT_TYPE = 1, REPLY_TYPE = 2, FORWARD_TYPE = 3;
	private int type;
	private EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.smalltalk_comment_layout);
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", COMMENT_TYPE);
		setTitle(type == FORWARD_TYPE ? R.string.micro_forward : type == REPLY_TYPE ? R.string.micro_reply : R.string.micro_comment);
		mEdit = (EditText) findViewById(R.id.comment_edit);
		String father = getIntent().getStringExtra("forword_father");
		// The prefill needs a forward with non-empty quoted text; with member name M and text T
		// the editor starts as "//@M:T".
		if (type == FORWARD_TYPE && father != null && !father.equals("")) {
			SmalltalkListBean bean = (SmalltalkListBean) getIntent().getSerializableExtra("microChatBean");
			mEdit.setText("//@" + bean.getMember_name() + ":" + father);
		}
		setRightButtonListener(R.drawable.button_ensure_xml, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String text = mEdit.getText().toString().trim();
		// Blank or whitespace-only text is rejected except when forwarding, which falls back to
		// the forward label at the content step below.
		if (text.equals("") && type != FORWARD_TYPE) {
			Toast.makeText(this, R.string.toast_document_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		// Fixed source and version values, the same ones the detail screen sends with its
		// requests.
		params.put("source", "3");
		params.put("version", "21");
		if (type == REPLY_TYPE) {
			// For a reply the extra must be a Micro_Chat_bean, and reply_id is taken from that
			// comment's own getReply_id.
			Micro_Chat_bean comment = (Micro_Chat_bean) getIntent().getSerializableExtra("microChatBean");
			params.put("reply_id", comment.getReply_id());
			// The formatted micro_reply_to text, built with the commenter's name, is placed before
			// the typed text.
			params.put("content", getString(R.string.micro_reply_to, comment.getMember_name()) + text);
		} else {
			SmalltalkListBean bean = (SmalltalkListBean) getIntent().getSerializableExtra("microChatBean");
			// Only the key changes with the type: parent_id for a forward and reply_id for a
			// comment, with the post's ichat id in both cases.
			params.put(type == FORWARD_TYPE ? "parent_id" : "reply_id", bean.getIchat_id());
			params.put("content", text.equals("") ? getString(R.string.micro_forward) : text);
		}
		showProgreessDialog(getString(R.string.micro_sending));
		new AQuery(this).ajax(HttpAddress.MICRO_NEWCHAT_PUBLISH, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				// Dismissed first, so the progress dialog closes on every outcome, including
				// failures.
				dismissProgressDialog();
				if (result == null) {
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Removes any U+FEFF byte-order-mark characters, which JSONObject would not
					// accept at the start of the text.
					JSONObject object = new JSONObject(result.replace("\uFEFF", ""));
					if (object.getInt("code") != 0) {
						ShowServiceMessage.Show(getActivity(), object.getString("code"));
						return;
					}
					// The bus event is posted before finishing so other screens can react; the
					// caller then receives RESULT_OK.
					BusProvider.getInstance().post(MicroSubmitStatus.SUCCESS);
					setResult(RESULT_OK);
					finish();
				} catch (JSONException e) {
					// A parse error is only logged: the progress dialog is already closed and the
					// screen stays open with the text in place.
					e.printStackTrace();
				}
			}
		});
	}
}
