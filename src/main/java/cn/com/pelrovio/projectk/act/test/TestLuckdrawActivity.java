/*
 * Shows the lottery page for one test in a WebView. initWdget reads test_id from the Intent and
 * closes the screen on a negative id; otherwise it loads the TEST_DRAW address with the login
 * token and test_id as query parameters. getData posts the same parameters to that address under a
 * progress dialog and shows the server message when the reply carries a nonzero code.
 */
package cn.com.pelrovio.projectk.act.test;

import android.os.Bundle;
import android.webkit.WebView;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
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

public class TestLuckdrawActivity extends BaseActivity {
	private WebView webWv;
	AQuery maq;
	private int test_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.test_luckdraw_layout);
		super.onCreate(savedInstanceState);
		initWdget();
	}

	private void initWdget() {
		this.setTitle(getString(R.string.lottery));
		maq = new AQuery(getActivity());
		webWv = (WebView) findViewById(R.id.luckdraw_wv);
		// The -1 default makes a missing extra close the activity before the page loads.
		test_id = getIntent().getIntExtra("test_id", -1);
		if (test_id < 0) {
			this.finish();
		} else {
			// Wide viewport and overview mode make the loaded page start zoomed out to fit the
			// screen width.
			webWv.getSettings().setUseWideViewPort(true);
			webWv.getSettings().setLoadWithOverviewMode(true);
			String url = HttpAddress.TEST_DRAW + "?token="
					+ Login_util.getInstance().getToken(getActivity())
					+ "&test_id=" + test_id;
            // The logged address leaves out the token, while the loaded url includes it.
            LogUtils.erroLog("url", HttpAddress.TEST_DRAW + "?test_id=" + test_id + ",");
			webWv.loadUrl(url);
		}

	}

	private void getData() {
		ProgressBar_util.startProgressDialog(this, "");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("test_id", test_id);
		maq.ajax(HttpAddress.TEST_DRAW, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object_str,
							AjaxStatus status) {
						// Closed first, so the dialog goes away on every response, including a
						// null body.
						ProgressBar_util.stopProgressDialog();
                        LogUtils.erroLog("test_luckdraw_str", object_str + ",");
						if (object_str != null) {
							try {
								JSONObject object = null;
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									// the response may carry one leading junk character
									try {
										object = new JSONObject(object_str
												.substring(Math.min(1, object_str.length())));
									} catch (JSONException e2) {
										e2.printStackTrace();
										return;
									}
								}

								// Only a nonzero code is acted on; a zero code ends the callback
								// with nothing further done.
								if (object.getInt("code") != 0) {
									ShowServiceMessage.Show(getActivity(),
											object.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

}
