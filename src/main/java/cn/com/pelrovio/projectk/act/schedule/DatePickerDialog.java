/*
 * Shows a platform DatePicker inside an AlertDialog fragment and passes the confirmed date to a
 * listener. newInstance fills the date fields, and the optional setters change the first weekday
 * and the year bounds. onCreateDialog restores all six values from saved state, finds a listener
 * if none is held, and builds the picker from them. The values round-trip through one int array in
 * the saved bundle, while the listener is kept only in memory.
 */
package cn.com.pelrovio.projectk.act.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import cn.com.xinwang.projectk.act.R;

import java.util.Calendar;

/**
 * A date in a dialog: the month is 0-based, as in Calendar. The picked date goes to the listener
 * when the user confirms.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Set by newInstance, or resolved in onCreateDialog from the target fragment or activity; it
     * is not saved in the bundle.
     */
    private OnDateSetListener mListener;
    private int mYear, mMonth, mDay;
    private int mFirstDayOfWeek = Calendar.SUNDAY;
    /**
     * Whole years, inclusive at both ends: the picker's bounds run from January 1 of mMinYear to
     * December 31 of mMaxYear.
     */
    private int mMinYear = 1900, mMaxYear = 2100;

    /**
     * Stores the date exactly as given, with no range check; the month must already be 0-based.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index order (year, month, day, first weekday, min year, max year) must match the
        // reads in onCreateDialog.
        outState.putIntArray("date_picker_state", new int[]{mYear, mMonth, mDay, mFirstDayOfWeek, mMinYear, mMaxYear});
    }

    /**
     * Only read when onCreateDialog builds the picker, so a call after the dialog is shown does
     * not change the visible picker.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        mFirstDayOfWeek = firstDayOfWeek;
    }

    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the saved array overrides the fields, including any values set by
        // newInstance or the setters.
        int[] state = savedInstanceState != null ? savedInstanceState.getIntArray("date_picker_state") : null;
        if (state != null) {
            mYear = state[0];
            mMonth = state[1];
            mDay = state[2];
            mFirstDayOfWeek = state[3];
            mMinYear = state[4];
            mMaxYear = state[5];
        }
        // When the listener was lost, for example after recreation, the target fragment is tried
        // before the activity; if neither implements the interface, confirming does nothing.
        if (mListener == null) {
            if (getTargetFragment() instanceof OnDateSetListener) {
                mListener = (OnDateSetListener) getTargetFragment();
            } else if (getActivity() instanceof OnDateSetListener) {
                mListener = (OnDateSetListener) getActivity();
            }
        }
        final DatePicker picker = new DatePicker(getActivity());
        // The date first: a range starting at 1970 would not contain the picker's unset date.
        picker.init(mYear, mMonth, mDay, null);
        Calendar bound = Calendar.getInstance();
        // Clearing zeroes every field, milliseconds included, so each bound lands exactly on a
        // whole second in the default time zone.
        bound.clear();
        bound.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
        picker.setMinDate(bound.getTimeInMillis());
        // The same Calendar is reused; the milliseconds are still 0 from clear(), so the maximum
        // is 23:59:59.000 on December 31 of mMaxYear.
        bound.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMaxDate(bound.getTimeInMillis());
        // DatePicker.setFirstDayOfWeek exists only from API 21, so older devices keep the picker's
        // own first weekday.
        if (Build.VERSION.SDK_INT >= 21) {
            picker.setFirstDayOfWeek(mFirstDayOfWeek);
        }
        return new AlertDialog.Builder(getActivity()).setView(picker).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus first makes the picker commit a value still being typed
                        // in one of its fields before the date is read.
                        picker.clearFocus();
                        if (mListener != null) {
                            mListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                }).create();
    }
}
