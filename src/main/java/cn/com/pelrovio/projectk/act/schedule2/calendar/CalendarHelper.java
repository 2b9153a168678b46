package cn.com.pelrovio.projectk.act.schedule2.calendar;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.Date;

/**
 * Date to date4j DateTime in the device's time zone.
 */
public class CalendarHelper {

    /** The day of the date, at midnight. */
    public static DateTime convertDateToDateTime(Date date) {
        Calendar c = calendar(date);
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
    }

    /** The day and time of the date, to the second. */
    public static DateTime convertDateToDateTimeAccurate(Date date) {
        Calendar c = calendar(date);
        return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0);
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
