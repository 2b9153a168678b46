package cn.com.pelrovio.projectk.act.schedule;

import android.content.Context;

import java.util.Calendar;

public class Utils {

    /** The first day of the week in the device's locale, as a Calendar day constant. */
    public static int getFirstDayOfWeekAsCalendar(Context context) {
        return Calendar.getInstance(context.getResources().getConfiguration().locale).getFirstDayOfWeek();
    }
}
