/*
 * Shows a platform TimePicker (as RadialPickerLayout) in an AlertDialog fragment and passes the
 * confirmed hour and minute to a listener. newInstance stores the listener, the 24-hour flag and
 * the start time. onCreate restores these values from the bundle written by onSaveInstanceState,
 * and onCreateDialog copies the fields into a new picker each time the dialog is built.
 */
package cn.com.pelrovio.projectk.act.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.com.xinwang.projectk.act.R;

/**
 * An hour and minute in a dialog; the listener gets them when the user confirms. The same
 * instance may be shown again after {@link #setStartTime}.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    /**
     * Bundle keys, shared by onSaveInstanceState and onCreate.
     */
    private static final String KEY_HOUR_OF_DAY = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR_VIEW = "is_24_hour_view";

    private OnTimeSetListener mListener;
    private int mHour, mMinute;
    private boolean mIs24Hour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field values are the defaults, so a key missing from the bundle leaves
            // that field as it was.
            mHour = savedInstanceState.getInt(KEY_HOUR_OF_DAY, mHour);
            mMinute = savedInstanceState.getInt(KEY_MINUTE, mMinute);
            mIs24Hour = savedInstanceState.getBoolean(KEY_IS_24_HOUR_VIEW, mIs24Hour);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HOUR_OF_DAY, mHour);
        outState.putInt(KEY_MINUTE, mMinute);
        outState.putBoolean(KEY_IS_24_HOUR_VIEW, mIs24Hour);
    }

    /**
     * The start time goes through setStartTime, so both paths set the fields in the same way.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mListener = listener;
        dialog.mIs24Hour = is24HourMode;
        dialog.setStartTime(hourOfDay, minute);
        return dialog;
    }

    /**
     * Only updates the fields; the picker reads them the next time onCreateDialog runs, so this
     * has no effect on a dialog already showing.
     */
    public void setStartTime(int hourOfDay, int minute) {
        mHour = hourOfDay;
        mMinute = minute;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new picker is made for every dialog, so its state always comes from mIs24Hour, mHour
        // and mMinute.
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(mIs24Hour);
        picker.setCurrentHour(mHour);
        picker.setCurrentMinute(mMinute);
        return new AlertDialog.Builder(getActivity()).setView(picker).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits a value still being typed in a picker field, so the hour and
                        // minute read below include it.
                        picker.clearFocus();
                        if (mListener != null) {
                            // The picker itself is passed as the view, followed by its current
                            // hour (0 to 23) and minute.
                            mListener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
                        }
                    }
                }).create();
    }
}
