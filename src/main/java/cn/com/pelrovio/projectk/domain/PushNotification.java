package cn.com.pelrovio.projectk.domain;

/**
 * One push, filed by NotificationUtil under its app_id and sub_id. Two pushes are equal when
 * app_id, sub_id and the message's ichat_id and micromail_inbox_id all match, so a push about the
 * same item arriving again counts once in NotificationUtil's sets.
 */
public class PushNotification {
	private int app_id;
	private int sub_id;
	/** May be null; then only app_id and sub_id decide equality. */
	private Message message;

	public int getApp_id() {
		return app_id;
	}

	public int getSub_id() {
		return sub_id;
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		PushNotification that = (PushNotification) obj;
		if (app_id != that.app_id || sub_id != that.sub_id) return false;
		return message == null ? that.message == null : message.equals(that.message);
	}

	/**
	 * Consistent with equals.
	 */
	@Override
	public int hashCode() {
		int result = app_id;
		result = 31 * result + sub_id;
		result = 31 * result + (message == null ? 0 : message.hashCode());
		return result;
	}

	/**
	 * The item the push is about: a micro chat (ichat_id) or a mail (micromail_inbox_id); 0 when
	 * absent.
	 */
	public static class Message {
		private int ichat_id;
		private int micromail_inbox_id;

		public int getIchat_id() {
			return ichat_id;
		}

		public int getMicromail_inbox_id() {
			return micromail_inbox_id;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null || getClass() != obj.getClass()) return false;
			Message that = (Message) obj;
			return ichat_id == that.ichat_id && micromail_inbox_id == that.micromail_inbox_id;
		}

		@Override
		public int hashCode() {
			return 31 * ichat_id + micromail_inbox_id;
		}
	}
}
