// Stand-in for the AQuery library, written for this project: only the members the app calls.
package com.androidquery.callback;

/** Receives the outcome of {@code AQuery.ajax} on the main thread. */
public class AjaxCallback<T> {

    /** Called with the response body (null on any failure) and the request's status. */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /** Called by authentication handlers only; HTTP and network failures reach {@link #callback}. */
    public void failure(int code, String message) {
    }
}
