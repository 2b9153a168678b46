package cn.com.pelrovio.projectk.act.schedule2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.xinwang.projectk.act.R;

/**
 * Turns an alarm broadcast carrying an "event" extra into a notification that opens
 * ScheduleDetailActivity2 with that event; {@link #setAlarm} sets and cancels those alarms.
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.pelrovio.alarm2";

	/**
	 * Sets the event's alarm (one per event id) at its start less its reminder minutes, or cancels
	 * it when the event has no reminder, is finished, is past or, with keep false, is gone.
	 */
	public static void setAlarm(Context context, Event event, boolean keep) {
		Intent intent = new Intent(ACTION).setClass(context, AlarmReceiver.class);
		intent.putExtra("event", event);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = BaseApplication.getInstance().getAlarmManager();
		long at = (event.start - event.alarm_millis_type * 60L) * 1000L;
		if (keep && event.alarm_millis_type >= 0 && event.is_finish == 0 && at > System.currentTimeMillis()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
		}
	}

	private NotificationManager manager;
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		if(manager == null){
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Event event = (Event) intent.getSerializableExtra("event");
		Intent operateIntent = new Intent(context, ScheduleDetailActivity2.class);
		operateIntent.putExtra("event", event);
		operateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// One PendingIntent per event id, so each notification opens its own event.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, event.id, operateIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		popupMessage(event.id,event.title,pendingIntent,context);
	}

	private void popupMessage(int id,String content, PendingIntent pendingIntent, Context context){

		Notification notify = new Notification.Builder(mContext).setTicker(mContext.getString(R.string.schedule2_txt_2))
			   .setContentTitle(mContext.getString(R.string.schedule2_txt_2)).setContentText(content)
			   .setSmallIcon(R.drawable.androidicon).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pendingIntent).getNotification();


		notify.defaults |= Notification.DEFAULT_LIGHTS;
		// raw ring resource id
		notify.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034115");
		// Vibration pattern: wait 300 ms, then vibrate 500 ms.
		long[] vibrates = {300, 500};
		notify.vibrate = vibrates;

		// The event id is the notification id, so a later alarm for the same event replaces its
		// notification instead of adding another.
		manager.notify(id, notify);
	}

}
