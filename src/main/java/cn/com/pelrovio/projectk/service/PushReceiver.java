package cn.com.pelrovio.projectk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pelrovio.projectk.domain.PushNotification;

import com.google.gson.Gson;

/**
 * Receives the broadcast "cn.com.pelrovio.projectk.service.PushReceiver" whose extra "data" is a
 * push as JSON ({app_id, sub_id, message}) and hands the push to its screen.
 */
public class PushReceiver extends BroadcastReceiver {

	public interface ReceiveCallBack {
		void onReceiverCallBackListener(PushNotification pushNotification);
	}

	private final ReceiveCallBack callBack;

	public PushReceiver(ReceiveCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getStringExtra("data");
		if (data != null) {
			callBack.onReceiverCallBackListener(new Gson().fromJson(data, PushNotification.class));
		}
	}
}
