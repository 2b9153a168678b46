package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the login and registration screens: the broadcast net.loonggg.exit, sent when a
 * registration is done, closes them all.
 */
public class BaseAboutRegisterActivity extends Activity {

	public static final String ACTION_EXIT = "net.loonggg.exit";

	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
