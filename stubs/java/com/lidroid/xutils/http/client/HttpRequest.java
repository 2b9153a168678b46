// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
