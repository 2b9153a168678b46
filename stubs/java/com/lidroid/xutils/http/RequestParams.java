// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Query-string and body parameters in the order added; a File body value makes the body multipart. */
public class RequestParams {
	private final List<Map.Entry<String, String>> queryParams = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new SimpleEntry<String, String>(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new SimpleEntry<String, Object>(name, file));
	}

	public List<Map.Entry<String, String>> getQueryParams() {
		return queryParams;
	}

	/** Values are String (or null) or File. */
	public List<Map.Entry<String, Object>> getBodyParams() {
		return bodyParams;
	}
}
