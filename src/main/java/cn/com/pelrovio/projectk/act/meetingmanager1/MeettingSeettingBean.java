package cn.com.pelrovio.projectk.act.meetingmanager1;

import java.util.List;

/**
 * The meeting settings of api/meeting/meeting_setting, parsed by Gson: the join ways, the meeting
 * types and the reminders. The field names are the JSON keys.
 */
public class MeettingSeettingBean {
	private List<Meeting_type> meeting_type;
	private List<Type> type;
	private List<Remind_type> remind_type;

	/** A join way; id 0 is offline, id 3 gets a network meeting code. */
	public static class Meeting_type {
		private int id;
		private String title;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	public static class Type {
		private int type_id;
		private String name;

		public int getType_id() {
			return type_id;
		}

		public String getName() {
			return name;
		}
	}

	public static class Remind_type {
		private int id;
		private String title;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	public List<Meeting_type> getMeeting_type() {
		return meeting_type;
	}

	public List<Type> getType() {
		return type;
	}

	/** May be null. */
	public List<Remind_type> getRemind_type() {
		return remind_type;
	}
}
