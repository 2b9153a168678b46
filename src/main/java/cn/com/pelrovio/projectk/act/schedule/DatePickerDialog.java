package cn.com.pelrovio.projectk.act.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date picker dialog: the day chosen (month from 0) goes to the listener when confirmed.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    private OnDateSetListener listener;
    private int year, month, day, firstDayOfWeek = Calendar.SUNDAY, minYear = 1900, maxYear = 2100;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        picker.init(year, month, day, null);
        picker.setMinDate(new GregorianCalendar(minYear, 0, 1).getTimeInMillis());
        picker.setMaxDate(new GregorianCalendar(maxYear, 11, 31).getTimeInMillis());
        picker.setFirstDayOfWeek(firstDayOfWeek);
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
