package cn.com.pelrovio.projectk.act.schedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date in a dialog (month 0-based, as in Calendar); the listener gets it when the user confirms.
 */
public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener mListener;
	private int mYear, mMonth, mDay, mFirstDayOfWeek = Calendar.SUNDAY, mMinYear = 1900, mMaxYear = 2100;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		dialog.mYear = year;
		dialog.mMonth = monthOfYear;
		dialog.mDay = dayOfMonth;
		return dialog;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		mFirstDayOfWeek = firstDayOfWeek;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		picker.init(mYear, mMonth, mDay, null);
		Calendar bound = Calendar.getInstance();
		bound.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
		picker.setMaxDate(bound.getTimeInMillis());
		bound.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
		picker.setMinDate(bound.getTimeInMillis());
		picker.setFirstDayOfWeek(mFirstDayOfWeek);
		return new AlertDialog.Builder(getActivity()).setView(picker).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						picker.clearFocus();
						mListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
					}
				}).create();
	}
}
