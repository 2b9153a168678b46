package cn.com.pelrovio.projectk.act.meetingroom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A meeting's repeat rule as the server reads it from the "loop" field and returns it as
 * "meeting_loop". The field names are the JSON keys.
 */
public class MeetingDetail {

	public static class Loop implements Serializable {
		public String start_date, end_date, start_time, end_time;
		/** "1" daily, "2" weekly, "3" monthly; none when empty. */
		public String loop_type;
		public LoopDay loop_day = new LoopDay();
		public LoopWeek loop_week = new LoopWeek();
		public LoopMonth loop_month = new LoopMonth();

		/** day_value 1: every day_data days; 2: every working day. */
		public static class LoopDay implements Serializable {
			public int day_value, day_data;
		}

		/** Every week_value weeks on the days of week_data (1 Monday .. 7 Sunday). */
		public static class LoopWeek implements Serializable {
			public int week_value;
			public List<LoopWeekData> week_data = new ArrayList<LoopWeekData>();

			public static class LoopWeekData implements Serializable {
				public int id;

				public LoopWeekData(int id) {
					this.id = id;
				}
			}
		}

		/** month_type 1: every month_day_value months on day month_day_data; 2: every
		 * month_week_value months on the month_value-th weekday month_data (1 Monday .. 7 Sunday). */
		public static class LoopMonth implements Serializable {
			public int month_type, month_day_value, month_day_data, month_week_value;
			public MonthWeekData month_week_data = new MonthWeekData();

			public static class MonthWeekData implements Serializable {
				public int month_value, month_data;
			}
		}
	}
}
