package cn.com.pelrovio.projectk.act.schedule2.calendar;

import android.view.View;

import java.util.Date;

/**
 * Told by the month calendar when a day is tapped and when another month is shown (month 1-based).
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onChangeMonth(int month, int year) {
    }
}
