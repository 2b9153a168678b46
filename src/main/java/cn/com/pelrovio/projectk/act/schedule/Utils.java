package cn.com.pelrovio.projectk.act.schedule;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The device's calendar settings used by the date pickers and the event screens.
 */
public class Utils {

    /** The first day of the week of the device's locale, as a Calendar day constant. */
    public static int getFirstDayOfWeekAsCalendar(Context context) {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    /** The id of the device's time zone; the callback is not needed as it is known at once. */
    public static String getTimeZone(Context context, Runnable callback) {
        return TimeZone.getDefault().getID();
    }
}
