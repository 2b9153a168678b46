// Stand-in for the AQuery library, written for this project: only the members the app calls.
package com.androidquery.callback;

/** Outcome of an ajax request: the HTTP status, or a negative code when no response came. */
public class AjaxStatus {

    /** The request never got an HTTP response (connection refused, timeout, ...). */
    public static final int NETWORK_ERROR = -101;

    private final int code;

    public AjaxStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
