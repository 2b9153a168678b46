package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when the messages of each app and sub id were last seen (prefs "message_update", key
 * "app_sub", milliseconds).
 */
public class MessageUpdateUtil {
	private static MessageUpdateUtil instance;
	private final SharedPreferences prefs;

	private MessageUpdateUtil(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("message_update", Context.MODE_PRIVATE);
	}

	public static synchronized MessageUpdateUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MessageUpdateUtil(context);
		}
		return instance;
	}

	public void update(int appId, int subId) {
		prefs.edit().putLong(appId + "_" + subId, System.currentTimeMillis()).apply();
	}
}
