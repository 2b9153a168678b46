package cn.com.pelrovio.projectk.act.schedule2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.xinwang.projectk.act.R;

/**
 * Turns an alarm broadcast carrying an "event" extra into a notification that opens
 * ScheduleFragment with that event.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private NotificationManager manager;
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		if(manager == null){
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Event event = (Event) intent.getSerializableExtra("event");
		Intent operateIntent = new Intent(context, ScheduleFragment.class);
		operateIntent.putExtra("event", event);
		operateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means all alarms share one PendingIntent, and
		// its extras are replaced by the latest event.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,0,operateIntent,PendingIntent.FLAG_UPDATE_CURRENT);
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
