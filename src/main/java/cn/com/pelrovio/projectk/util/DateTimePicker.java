/*
 * Shows a dialog holding a 24-hour date picker and a time picker, and on confirm passes both
 * pickers to a listener chosen by a flag. The caller sets the title, the listener and the flag
 * through the constructor. Calling setmDefaultDate before the dialog is created presets the
 * pickers. On confirm, the date picker's year is replaced with the current year before the
 * listener reads it.
 */
package cn.com.pelrovio.projectk.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.com.xinwang.projectk.act.R;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * The no-argument constructor lets the framework recreate the fragment; in that case mContext is
 * null, and onCreateDialog inflates the layout with the activity instead.
 */
@SuppressLint("ValidFragment")
public class DateTimePicker extends DialogFragment {

	private Context mContext;
	private String mTitle;
	private OnPositiveButtonClickListener mPositiveListener;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private DateTime mDefaultDate;
	/**
	 * 1 selects onStartDatePositiveClick; any other value selects onEndDatePositiveClick.
	 */
	private int mFlag;
	
	public DateTimePicker() {
	}
	
	public DateTimePicker(Context pContext, String pTitle, OnPositiveButtonClickListener pPositiveListener, int pFlag) {
		mContext = pContext;
		mTitle = pTitle;
		mPositiveListener = pPositiveListener;
		mFlag = pFlag;
	}
	
	
	/**
	 * Needs onCreateDialog to have run, because the pickers are null before that; monthOfYear is
	 * zero-based, as DatePicker expects.
	 */
	public void setDatePicker(int year, int monthOfYear, int dayOfMonth){
		mDatePicker.init(year,monthOfYear,dayOfMonth, null);
	}
	public void setTimePicker(int currentHour, int currentMinute){
		mTimePicker.setCurrentHour(currentHour);
		mTimePicker.setCurrentMinute(currentMinute);
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = LayoutInflater.from(mContext != null ? mContext : getActivity()).inflate(R.layout.datetime_picker, null);
		
		mDatePicker = (DatePicker) v.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) v.findViewById(R.id.timePicker);
		mTimePicker.setIs24HourView(true);
	
		
		// Walks into the date picker's own children; the casts hold only if its first child is a
		// ViewGroup whose first child is a LinearLayout.
		ViewGroup mSpinners = (ViewGroup) mDatePicker.getChildAt(0);
		LinearLayout mSpinner =(LinearLayout) mSpinners.getChildAt(0);
		
		// hide the first spinner of the date picker
		mSpinner.getChildAt(0).setVisibility(View.GONE);

		if (mDefaultDate != null) {
			// date4j months run from 1 to 12, so the month is lowered by one: a default in March
			// gives 2.
			setDatePicker(mDefaultDate.getYear(), mDefaultDate.getMonth()-1, mDefaultDate.getDay());
			setTimePicker(mDefaultDate.getHour(), mDefaultDate.getMinute());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTitle).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface pDialog, int pWhich) {
				
				DateTime today = DateTime.today(TimeZone.getDefault());		
				int mYear = today.getYear();
    			// Month and day keep the user's choice, while the year becomes today's year in the
    			// default time zone.
    			mDatePicker.init(mYear, mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), null);
				
				if (mPositiveListener != null) {
					if (mFlag == 1) {
						mPositiveListener.onStartDatePositiveClick(mDatePicker, mTimePicker);
					} else {
						mPositiveListener.onEndDatePositiveClick(mDatePicker, mTimePicker);
					}
				}
				dismiss();
			}
		}).setView(v);

		return builder.create();
	}

	public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener pListener) {
		mPositiveListener = pListener;
	}

	public interface OnPositiveButtonClickListener {
		void onStartDatePositiveClick(DatePicker pDatePicker, TimePicker pTimePicker);
		void onEndDatePositiveClick(DatePicker pDatePicker, TimePicker pTimePicker);
	}


	public void setmDefaultDate(DateTime mDefaultDate) {
		this.mDefaultDate = mDefaultDate;
	}
	
}
