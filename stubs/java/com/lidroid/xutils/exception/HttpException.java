// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
