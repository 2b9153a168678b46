/*
 * Builds and posts system notifications that open the home screen with a given activity stacked on
 * top. getInstance lazily fetches the NotificationManager from the application context under
 * double-checked locking. showNotifiction makes sure the manager exists, asks generateNotification
 * for the notification and posts it. Sound and vibration are added only when more than 400 ms have
 * passed since the previous notification built here.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.xinwang.projectk.act.R;

public class NotificationUtils {
	/**
	 * Volatile lets the double-checked initialization in getInstance publish a fully built
	 * reference.
	 */
	private static volatile NotificationUtils mNotificationUtil;

	private static volatile NotificationManager mNotificationManager;

	/**
	 * This starts at 0, so the first notification always gets sound and vibration.
	 */
	private static long mLastShowMessageTime;

	private NotificationUtils() {
	}

	public static NotificationUtils getInstance() {
		if (mNotificationUtil == null) {
			synchronized (NotificationUtil.class) {
				if (mNotificationUtil == null) {
					mNotificationManager = (NotificationManager) BaseApplication
							.getInstance().getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);

					mNotificationUtil = new NotificationUtils();
				}
			}
		}

		return mNotificationUtil;
	}

	/**
	 * 显示通知
	 * 
	 * @param notifyId
	 *            流水ID
	 * @param context
	 * @param ticker
	 *            滚动显示内容
	 * @param contentTitle
	 *            通知标题
	 * @param contentText
	 *            通知内容
	 * @param activityIntent
	 */
	public static void showNotifiction(int notifyId, Context context,
			String ticker, String contentTitle, String contentText,
			Intent activityIntent) {
		if (mNotificationManager == null) {
			getInstance();
		}

		Notification notification = generateNotification(context, ticker,
				contentTitle, contentText, activityIntent);

		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * 生成通知
	 * 
	 * @param context
	 * @return
	 */
	private static Notification generateNotification(Context context,
			String ticker, String contentTitle, String contentText,
			Intent activityIntent) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		// A tap launches HomeActivity with activityIntent on top of it through
		// PendingIntent.getActivities. The request code is the current time cut to an int, so
		// separate calls usually get distinct pending intents instead of replacing one another.
		mBuilder.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setOngoing(false)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setDefaults(
						Notification.DEFAULT_LIGHTS
								| Notification.DEFAULT_VIBRATE)
						
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(
						PendingIntent
								.getActivities(
										context,
										(int) System.currentTimeMillis(),
										new Intent[] {
												new Intent(context,
														HomeActivity.class)
														.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
												activityIntent },
										PendingIntent.FLAG_IMMUTABLE));

		// If the last notification was built at 1000 ms, a call at 1300 ms is silent and a call at
		// 1800 ms rings again. The timestamp is updated on every call, so a burst of calls under
		// 400 ms apart stays silent.
		if (System.currentTimeMillis() - mLastShowMessageTime > 400) {
			// The pattern is no delay, vibrate for 300 ms, then pause for 500 ms.
			mBuilder.setVibrate(new long[] { 0, 300, 500 });
			mBuilder.setSound(Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + R.raw.msg));

		}

		Notification notification = mBuilder.getNotification();
		// This assignment replaces the flags the builder set, leaving only show-lights and
		// auto-cancel.
		notification.flags = Notification.FLAG_SHOW_LIGHTS
				| Notification.FLAG_AUTO_CANCEL;

		// 记录上次显示时间，短时间内的再次通知不再响铃振动
		mLastShowMessageTime = System.currentTimeMillis();

		return notification;
	}

}
