/*
 * Sends the fields of a map through the app's shared HttpUtils from one eagerly created instance:
 * httpGet puts them in the query string, httpPost puts them in the request body, and the callback
 * receives the response as a String.
 */
package cn.com.pelrovio.projectk.act.init;

import cn.com.pelrovio.projectk.BaseApplication;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * GET and POST of a map of fields, for the registration screens.
 */
public class NetUtils {

	private static NetUtils instance = new NetUtils();

	public static NetUtils getInstance() {
		return instance;
	}

	public void httpGet(String url, Map<String, String> map, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// The map must not be null; an empty map sends no fields.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addQueryStringParameter(entry.getKey(), entry.getValue());
		}
		BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}

	public void httpPost(String url, Map<String, String> map, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
