package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the login and registration screens: the broadcast net.loonggg.exit, sent when joining a
 * company is done, closes the registration screens. Login stays open: the join success screen shows
 * the phone and password to log in with, and closing it returns there.
 */
public class BaseAboutRegisterActivity extends Activity {

	public static final String ACTION_EXIT = "net.loonggg.exit";

	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!(BaseAboutRegisterActivity.this instanceof Login)) {
				finish();
			}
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
