/*
 * Sends to-do edits to the server without waiting for them. deleteEvent and changeEvent start from
 * the common map built by params, add their own fields, and pass the map to send. send posts it
 * with AQuery and reads only the reply's code. A nonzero code shows a message; a missing reply or
 * malformed JSON is dropped without telling the caller.
 */
package cn.com.pelrovio.projectk.act.todo;

import android.content.Context;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Todo_DoEvent;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a change made in the to-do list to the server; a refused change shows the server's message.
 */
public class SetServerChange {

	public static void deleteEvent(Context context, int todolist_id) {
		Map<String, Object> params = params(context, todolist_id);
		send(context, HttpAddress.TODOLIST_DEL, params);
	}

	/** Saves the item's state and its important and urgent flags. */
	public static void changeEvent(Context context, Todo_DoEvent event) {
		Map<String, Object> params = params(context, event.getTodolist_id());
		params.put("status", event.getStatus());
		params.put("is_important", event.getIs_important());
		params.put("is_urgent", event.getIs_urgent());
		send(context, HttpAddress.TODOLIST_EDIT, params);
	}

	private static Map<String, Object> params(Context context, int todolist_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The token is looked up again on every request, so a re-login is picked up without
		// rebuilding anything.
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("source", "3");
		params.put("todolist_id", todolist_id);
		return params;
	}

	private static void send(final Context context, String url, Map<String, Object> params) {
		// The post is asynchronous; both public methods return before the reply arrives, and the
		// callback runs later with the captured context.
		new AQuery(context).ajax(url, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// With no body to read, the change is silently treated as done.
				if (object == null) {
					return;
				}
				try {
					// A reply without a numeric "code" throws here; the exception is caught below
					// and only logged.
					int code = new JSONObject(object).getInt("code");
					if (code != 0) {
						// The numeric code is passed on as text to ShowServiceMessage, which shows
						// the message for it.
						ShowServiceMessage.Show(context, code + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
