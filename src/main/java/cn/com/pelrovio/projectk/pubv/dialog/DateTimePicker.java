/*
 * Shows a date picker and an optional 24-hour time picker in a dialog. When the positive button is
 * pressed, the dialog dismisses itself and then passes both pickers to the caller's listener,
 * which reads the chosen values from them. setDatePicker and setTimePicker preset the values after
 * construction. When time is not wanted, the time picker and its label are hidden. When it is
 * wanted, every NumberPicker column found in both pickers is narrowed to a fixed dimension.
 */
package cn.com.pelrovio.projectk.pubv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class DateTimePicker extends Dialog {
	private Context mContext = null;
	private OnPositiveButtonClickListener mPositiveListener = null;
	/** 日期选择框 */
	private DatePicker mDatePicker = null;
	/** 时间选择框 */
	private TimePicker mTimePicker = null;
	TextView time_picker_txt;
	
	/**
	 * Passing null as the change listener means only the positive-button callback reports the
	 * choice; monthOfYear is zero-based, as DatePicker expects.
	 */
	public void setDatePicker(int year,int monthOfYear,int dayOfMonth){

		mDatePicker.init(year, monthOfYear,dayOfMonth,null);
	}

	public void setTimePicker(int hour,int minute){
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
	}


	/**
	 * isSelectTime decides both whether the time picker shows and whether any column resizing
	 * happens.
	 */
	public DateTimePicker(Context context,OnPositiveButtonClickListener listener,boolean isSelectTime) {
		super(context, R.style.M_dialog);
		this.mContext = context;
		this.mPositiveListener = listener;

		View v = LayoutInflater.from(mContext).inflate(R.layout.datetime_picker_1, null);
		mDatePicker = (DatePicker) v.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) v.findViewById(R.id.timePicker);
		time_picker_txt = (TextView) v.findViewById(R.id.time_picker_txt);
		if (isSelectTime){
			resizePicker(mDatePicker);
			resizePicker(mTimePicker);
			mTimePicker.setIs24HourView(true);
		}else{
			mTimePicker.setVisibility(View.GONE);
			time_picker_txt.setVisibility(View.GONE);
		}
		v.findViewById(R.id.lay_button).setVisibility(View.VISIBLE);

		v.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first still leaves the pickers holding their values, and
				// mPositiveListener must be non-null or this click throws.
				dismiss();
				mPositiveListener.onStartDatePositiveClick(mDatePicker,mTimePicker);
			}

		});

		v.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(v);
	}

	/**
	 * Collects the NumberPicker children at this level and descends only into LinearLayout
	 * children. The first nested LinearLayout that yields any picker returns its list at once,
	 * dropping pickers gathered here so far. A null group gives an empty list.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				}
				else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	/**
	 * Returns the first direct EditText child of the picker, or null when the picker is null or
	 * has none.
	 */
	private EditText findEditText(NumberPicker np) {
		if (null != np) {
			for (int i = 0; i < np.getChildCount(); i++) {
				View child = np.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText)child;
				}
			}
		}
		return null;
	}


	/**
	 * Each column gets the width from datetimepicker_width, a wrap-content height and margins of
	 * 10 px left and 5 px right. The margins are raw pixels, not dp.
	 */
	private void resizePicker(ViewGroup tp) {
		int npWidth = getContext().getResources().getDimensionPixelSize(R.dimen.datetimepicker_width);
		List<NumberPicker> npList = findNumberPicker(tp);
		for(NumberPicker np : npList) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(npWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 5, 0);
			np.setLayoutParams(param);
		}
	}

	public interface OnPositiveButtonClickListener {
		void onStartDatePositiveClick(DatePicker view,TimePicker tp);
	}


}
