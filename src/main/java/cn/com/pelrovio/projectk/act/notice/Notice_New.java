/*
 * Publishes a new announcement. Tapping the right title-bar button reads the title and content
 * fields and posts them to the server only when both are non-empty. On code 0 it shows a success
 * toast, returns RESULT_OK to the caller and finishes; otherwise the screen stays open with the
 * entered text.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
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

public class Notice_New extends BaseActivity{

	private AQuery mAQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.notice_new);
		super.onCreate(savedInstanceState);
		setTitle(R.string.main_center_notice_new);

		mAQuery = new AQuery(this);

		setRightButtonListener(R.drawable.button_ensure_xml,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNoitifies();
			}
		});
	}
	
	private void getNoitifies(){
		String title = mAQuery.id(R.id.notice_publish_title).getText().toString();
		String content = mAQuery.id(R.id.notice_publish_content).getText().toString();
		// An empty title or content shows a prompt toast instead of sending; text made only of
		// spaces counts as non-empty.
		if((title != null && content != null) && (!title.equals("")) && (!content.equals(""))){
			showProgreessDialog(null);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(this));
			params.put("source", "3");
			params.put("title", title);
			params.put("content", content);
			mAQuery.ajax(HttpAddress.ANNOUCE_PUBLISH, params, String.class, new AjaxCallback<String>(){

				@Override
				public void callback(String url, String object_str, AjaxStatus status) {
					dismissProgressDialog();
					if (object_str == null) {
						Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject object = null;
							try {
								object = new JSONObject(object_str);
							} catch (JSONException e1) {
								// Retries with the first character dropped when the full text is
								// not valid JSON; if that also fails, the error is only logged and
								// the screen stays open.
								object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
							}
							int code = object.getInt("code");
							if (code == 0) {
								Toast.makeText(getActivity(), R.string.toast_notice_prompt_2, Toast.LENGTH_SHORT).show();
								// RESULT_OK tells the launching activity that a notice was
								// published.
								setResult(RESULT_OK);
								finish();
							} else {
								// A non-zero code is passed as text to ShowServiceMessage.
								ShowServiceMessage.Show(getActivity(), "" + object.getInt("code"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				
			});
		}else{
			Toast.makeText(getActivity(), R.string.toast_notice_prompt_1, Toast.LENGTH_SHORT).show();
		}
	}
}
