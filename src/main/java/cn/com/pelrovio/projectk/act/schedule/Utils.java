package cn.com.pelrovio.projectk.act.schedule;

import android.content.Context;

import java.util.Calendar;

/**
 * The device's calendar settings used by the date pickers.
 */
public class Utils {

	/** The first day of the week of the device's locale, as a Calendar day constant. */
	public static int getFirstDayOfWeekAsCalendar(Context context) {
		return Calendar.getInstance().getFirstDayOfWeek();
	}
}
