/*
 * Sends a broadcast with the given action, adding the extras only when a bundle is passed.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends an app broadcast.
 */
public class BroadcastUtils {

	public static void sendBrodcast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent);
	}
}
