/*
 * Keeps an in-memory tally of push notifications, grouped by app id and then by sub id, and posts
 * system notifications. addPushNotification fills the two-level map, the count methods read it and
 * the clear methods empty parts of it. setNotificationCount copies per-sub-id counts onto menu
 * beans. getInstance returns one shared instance whose synchronized methods lock on it, while the
 * NotificationManager is a static field set by getInstance or notify.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import cn.com.pelrovio.projectk.act.micro_chat.Micro_chatAct;
import cn.com.pelrovio.projectk.domain.PushNotification;
import cn.com.pelrovio.projectk.domain.SlideMenuBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NotificationUtil {
	/**
	 * The instance is created eagerly, so getInstance never returns null.
	 */
	private static NotificationUtil mNotificationUtil = new NotificationUtil();

	private static NotificationManager manager;

	/**
	 * The map goes app_id, then sub_id, then a set of notifications. The sets use
	 * PushNotification's equals and hashCode, so adding an equal notification twice counts once.
	 */
	private HashMap<Integer, HashMap<Integer, HashSet<PushNotification>>> mPushNotificationMap = new HashMap<Integer, HashMap<Integer, HashSet<PushNotification>>>();

	private NotificationUtil() {
	}

	public synchronized static NotificationUtil getInstance(Context context) {
		// The static manager is refreshed on every call, so the last context passed in wins.
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		return mNotificationUtil;
	}

	public static void notify(int notifyId, Context mContext,
			Notification notification) {
		if (manager == null) {
			manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Assigning rather than OR-ing replaces every flag already on the notification with
		// FLAG_AUTO_CANCEL alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(notifyId, notification);
	}

	public synchronized void addPushNotification(
			PushNotification pushNotification) {
		Log.i("zj", "addPushNotification");
		if (pushNotification != null) {
			HashMap<Integer, HashSet<PushNotification>> appHashMap = mPushNotificationMap
					.get(pushNotification.getApp_id());
			// Missing levels are created on demand; the put calls below store them back, which
			// changes nothing when they already existed.
			if (appHashMap == null) {
				appHashMap = new HashMap<Integer, HashSet<PushNotification>>();
			}

			HashSet<PushNotification> subNotifications = appHashMap
					.get(pushNotification.getSub_id());
			if (subNotifications == null) {
				subNotifications = new HashSet<PushNotification>();
			}

			subNotifications.add(pushNotification);

			appHashMap.put(pushNotification.getSub_id(), subNotifications);

			mPushNotificationMap.put(pushNotification.getApp_id(), appHashMap);
			Log.i("zj", "subNotifications.size = " + subNotifications.size());
			Log.i("zj", "appHashMap.size = " + appHashMap.size());
			Log.i("zj", "mPushNotifications.size = "
					+ mPushNotificationMap.size());

		}
	}

	/**
	 * 获取某app_id下的消息数量
	 * 
	 * @return
	 */
	public synchronized int getAppNotificationCount(int app_id) {
		int notificationCount = 0;
		HashMap<Integer, HashSet<PushNotification>> appMap = mPushNotificationMap
				.get(app_id);
		// This sums set sizes over every sub id: sub 1 holding 2 and sub 3 holding 4 gives 6. An
		// unknown app id gives 0.
		if (appMap != null && appMap.size() != 0) {
			Iterator<Integer> keyIterator = appMap.keySet().iterator();
			while (keyIterator.hasNext()) {
				Integer key = keyIterator.next();
				HashSet<PushNotification> pushNotifications = appMap.get(key);
				notificationCount += pushNotifications.size();
			}
		}

		return notificationCount;
	}

	/**
	 * 获取subId消息数量
	 * 
	 * @param app_id
	 * @param subId
	 * @return
	 */
	public synchronized int getSubNotificationCount(int app_id, int subId) {
		HashMap<Integer, HashSet<PushNotification>> appHashMap = mPushNotificationMap
				.get(app_id);
		if (appHashMap != null && appHashMap.size() != 0) {
			HashSet<PushNotification> subNotifications = appHashMap.get(subId);
			if (subNotifications != null) {
				return subNotifications.size();
			}
		}
		return 0;
	}

	public synchronized int getMicroNotificationCount(int ichat_id) {
		int messageCount = 0;
		HashMap<Integer, HashSet<PushNotification>> microChatHashMap = mPushNotificationMap
				.get(5);
		if (microChatHashMap != null) {
			Iterator<Integer> keyIterator = microChatHashMap.keySet()
					.iterator();
			while (keyIterator.hasNext()) {
				Integer key = keyIterator.next();

				HashSet<PushNotification> pushNotifications = microChatHashMap
						.get(key);
				Iterator<PushNotification> notificationIterator = pushNotifications
						.iterator();

				while (notificationIterator.hasNext()) {
					PushNotification pushNotification = notificationIterator
							.next();
					// 若有回复通知
					if (pushNotification.getMessage() != null
							&& pushNotification.getMessage().getIchat_id() == ichat_id) {
						messageCount++;
					}
				}
			}
		}

		return messageCount;
	}

	/**
	 * 清除某app_id下subId的所有通知
	 * 
	 * @param app_id
	 * @param subId
	 */
	public synchronized void clearNotification(int app_id, int subId) {
		HashMap<Integer, HashSet<PushNotification>> appHashMap = mPushNotificationMap
				.get(app_id);
		if (appHashMap != null && appHashMap.size() != 0) {
			HashSet<PushNotification> subNotifications = appHashMap.get(subId);
			if (subNotifications != null) {
				// The set is emptied but its entry is kept, so counts read 0 and later adds to
				// this sub id reuse the same set.
				subNotifications.clear();
			}
		}
	}

	/**
	 * 清除某app_id下subId中微聊ID或邮件ID为actionId的通知
	 * 
	 * @param app_id
	 * @param subId
	 * @param actionId
	 */
	private synchronized void clearNotification(int app_id, int subId,
			int actionId) {
		HashMap<Integer, HashSet<PushNotification>> microChatHashMap = mPushNotificationMap
				.get(app_id);
		if (microChatHashMap != null) {
			HashSet<PushNotification> subNotifications = microChatHashMap
					.get(subId);
			if (subNotifications != null && subNotifications.size() != 0) {
				// Matches are gathered first and removed after the loop, because removing from the
				// set directly while iterating it would throw ConcurrentModificationException.
				HashSet<PushNotification> removeList = new HashSet<PushNotification>();
				Iterator<PushNotification> iterator = subNotifications
						.iterator();
				while (iterator.hasNext()) {
					PushNotification pushNotification = iterator.next();
					PushNotification.Message message = pushNotification.getMessage();
					// 清除特定的微聊通知
					if (message != null && message.getIchat_id() == actionId) {
						removeList.add(pushNotification);
						continue;
					}
					// 清除特定的邮件
					if (message != null
							&& message.getMicromail_inbox_id() == actionId) {
						removeList.add(pushNotification);
					}
				}
				if (removeList.size() != 0) {
					subNotifications.removeAll(removeList);
				}
			}
		}
	}

	/**
	 * 清除某app_id所有通知
	 * 
	 * @param app_id
	 */
	public synchronized void clearNotification(int app_id) {
		HashMap<Integer, HashSet<PushNotification>> appHashMap = mPushNotificationMap
				.get(app_id);
		if (appHashMap != null && appHashMap.size() != 0) {
			appHashMap.clear();
		}
	}

	/**
	 * 清除公告所有通知
	 */
	public synchronized void clearGongGaoNotification() {

		clearNotification(1000);
	}

	/**
	 * 清除微聊某个回复消息
	 * 
	 * @param chatId
	 *            回复消息ID
	 */
	public synchronized void clearMicroChatReplyNotification(int chatId) {
		// For each sub id in Micro_chatAct.SUB_ID_ARRAYS, this runs the private three-argument
		// clear under app id 5 with chatId as the action id.
		for (int i = 0; i < Micro_chatAct.SUB_ID_ARRAYS.length; i++) {
			clearNotification(5,
					Micro_chatAct.SUB_ID_ARRAYS[i], chatId);
		}
	}

	public synchronized void clearEmailNotification() {
	}

	public synchronized void clearClockingNotification(int subId) {
	}

	public synchronized void clearPMNotification() {

		clearNotification(999, 999);
	}

	/****
	 * 设置各个菜单上的消息数
	 * 
	 * @param slideMenuBeans
	 */
	public synchronized void setNotificationCount(int app_id,
			List<SlideMenuBean> slideMenuBeans) {

		for (int i = 0; i < slideMenuBeans.size(); i++) {
			SlideMenuBean slideMenuBean = slideMenuBeans.get(i);
			if (slideMenuBean.getMessageAppID() != null) {

				// getMessageAppID is parsed as an integer sub id, so a non-numeric value throws
				// NumberFormatException. Beans whose id is null keep their old message.
				int count = getSubNotificationCount(app_id,
						Integer.parseInt(slideMenuBean.getMessageAppID()));
				Log.e("zj", "setNotificationCount count = " + count);
				// The count is stored as text, so 3 becomes "3" and "0" is written when nothing is
				// pending.
				slideMenuBean.setMessage(count + "");
			}
		}
	}

	/***
	 * 清除所有
	 */
	public synchronized void clearAllNotifications() {
		if (mPushNotificationMap != null) {
			mPushNotificationMap.clear();
		}
		// This also cancels every posted system notification. The manager must already have been
		// set through getInstance or notify, because this method does not fetch it.
		manager.cancelAll();
	}

}
