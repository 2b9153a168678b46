/*
 * Shows one announcement. The title, publisher and create date come from the bean in the intent.
 * The HTML body is fetched from the server and loaded into a WebView. The network callback stores
 * the HTML in Content and posts message 1 to the handler, which loads it. Failures post message 4,
 * a connection-error toast. Inside the WebView, link clicks stay in the same view, downloads go to
 * an ACTION_VIEW intent, and script added after each page load makes images open their own URL.
 * Back steps through WebView history before leaving the screen.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Noticeslist_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class NoticeDetialAct extends BaseActivity {
	
	
	public static final int NOTICE_DETIAL_APP_ID = 1000;

	WebView webV;
	String Content;
	AQuery aq;
	
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.notice_detial);
		super.onCreate(savedInstanceState);
		setTitle(R.string.main_center_notice);
		aq = new AQuery(this);
		// The "NoticeBean" extra is required; every field shown below is read from it.
		Noticeslist_bean notice = (Noticeslist_bean) getIntent().getSerializableExtra("NoticeBean");
		aq.id(R.id.notice_detial_title).getTextView().setText(notice.getTitle());
		// When the bean has no member info, the publisher name comes from the "sendMemberName"
		// extra instead.
		if(notice.getMember_id_info()==null){
			aq.id(R.id.notice_detial_publisher).text(getString(R.string.notice_publisher)+":"+getIntent().getStringExtra("sendMemberName"));

		}else{
			aq.id(R.id.notice_detial_publisher).text(getString(R.string.notice_publisher)+":"+notice.getMember_id_info().getMember_name());
		}
		aq.id(R.id.notice_detial_time).getTextView().setText(notice.getCreate_date());

		webV = (WebView) findViewById(R.id.notice_detial_content);
		webV.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript must be on for the image-click script injected after each page load.
		webV.getSettings().setJavaScriptEnabled(true);
		webV.setWebViewClient(new MyWebViewClient());
		
		webV.setDownloadListener(new DownloadListener() {  
            @Override  
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {  
                // Download links are handed to any app that can view the URL, not loaded in the
                // WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
                startActivity(intent);  
  
            }  
        }); 

		webV.requestFocus();
		// The dialog is stopped in the network callback, and again when the handler runs.
		ProgressBar_util.startProgressDialog(this);
		getNoitifyDetial(notice.getAnnounce_id());
		NotificationUtil.getInstance(this).clearGongGaoNotification();

	}
	/**
	 * Message 1 loads Content, message 4 shows a connection error and message 5 shows a
	 * login-failure toast; every message first stops the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressBar_util.stopProgressDialog();
			switch (msg.what) {
			case 1:
				// The fetched HTML is loaded with an empty base URL, decoded as UTF-8.
				webV.loadDataWithBaseURL("", Content, "text/html", "UTF-8", "");
				break;
			case 4:
				Toast.makeText(getApplicationContext(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), R.string.toast_login_loginfalse, Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};
	
	// injection javascript
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候在当前WebView中打开图片的url
		webV.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.location.href=this.src;  " // 图片本身的url地址
				+ "    }  " + "}" + "})()");
	}

	/**
	 * openImage loads the given image URL in the same WebView.
	 */
	public class JavascriptInterface {
		public void openImage(String img) {
			webV.loadUrl(img);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		/**
		 * A new page loses earlier injected script, so the image handler is added again after
		 * every load.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();
		}
	}

	/**
	 * Back goes back one WebView entry when there is one and consumes the key. Otherwise the key
	 * goes to the base class, and other keys are always passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		//在少数的情况下，页面无回退条目，按返回键时应该自动退出本Activity，这时可通过
        //webView.canGoBack()方法来判断页面是否有返回条目并决定是否要Activity退出
        if(keyCode == KeyEvent.KEYCODE_BACK && webV.canGoBack())
        {
            //回退页面到上一个条目
        	webV.goBack();

        }
        else
        {
            //直接调用Activity的父类的处理方法，父类最终会调用finish()方法终止当前Activity。
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

	private void getNoitifyDetial(String announce_id) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		// The announcement is looked up by the announce_id from the bean passed in.
		params.put("announce_id", announce_id);
		aq.ajax(HttpAddress.ANNOUCE_CONTENT, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object_str,
										 AjaxStatus status) {
						ProgressBar_util.stopProgressDialog();
						if (object_str == null) {
							handler.sendEmptyMessage(4);
						} else {
							try {
								JSONObject object = null;
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									// Same retry as the list screen: if parsing fails, the first
									// character is dropped and the parse is tried once more.
									object = new JSONObject(
											object_str.substring(Math.min(1, object_str.length())));
								}
								int code = object.getInt("code");
								// A nonzero code shows the server message, and the WebView stays
								// empty.
								if (code != 0) {
									ShowServiceMessage.Show(getActivity(), code
											+ "");
								} else {
									Log.i("zj", object.getJSONObject("data")
											.toString());
									JSONObject obj = object
											.getJSONObject("data");
									// Content is assigned before message 1 is sent, so the handler
									// reads the new HTML.
									Content = obj.getString("content");
									handler.sendEmptyMessage(1);
								}
							} catch (JsonSyntaxException e1) {
								e1.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing code, data or content field ends here as the
								// connection-error toast.
								handler.sendEmptyMessage(4);
							}
						}
					}

				});

	}
}
