/*
 * Renders each event as a row with its title, start date, start time and a word for today,
 * yesterday, tomorrow or the day after, using android.text.format.Time in the device's default
 * time zone. Today's year and day of year are captured once in the constructor, so labels are
 * computed against that date for as long as the adapter lives.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Event> mEvents = new ArrayList<Event>();
	private int mYearDay;
	private int mTodayYear;
	private final String YYYYMMDD = "%Y-%m-%d";
	private final String HHMM = "%H:%M";

	/**
	 * Keeps the caller's list by reference, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public ScheduleListAdapter(List<Event> events,Context context) {
		super();
		mContext = context; 
		mEvents = events;
		Time today = new Time();
		today.set(System.currentTimeMillis());
		mTodayYear =today.year;
		mYearDay = today.yearDay;
	}

	@Override
	public int getCount() {
		return mEvents.size();
	}

	@Override
	public Event getItem(int position) {
		return mEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_list_item, null);
		}
		
		TextView mTxtTitle = ViewHolderUtils.get(convertView, R.id.txt_title);
		TextView mTxtDate = ViewHolderUtils.get(convertView, R.id.date);
		TextView mTxtDay = ViewHolderUtils.get(convertView, R.id.day);
		TextView mTxtTime = ViewHolderUtils.get(convertView, R.id.time);
		
		Event event = getItem(position);
		mTxtTitle.setText(event.title);
		Time eventTime = new Time();
		// start is in seconds, so it is scaled to milliseconds for Time.
		eventTime.set(event.start * 1000);
		mTxtDate.setText(eventTime.format(YYYYMMDD));
		mTxtTime.setText(eventTime.format(HHMM));
		
		// Day words only apply within the same year: with today on 1 January, an event on 31
		// December of the year before gets no word.
		if (mTodayYear == eventTime.year && mYearDay == eventTime.yearDay) {
			mTxtDay.setText(mContext.getString(R.string.schedule2_txt_26));
		} else if (mTodayYear == eventTime.year && mYearDay - 1 == eventTime.yearDay) {
			mTxtDay.setText(mContext.getString(R.string.main_yesterday));
		} else if (mTodayYear == eventTime.year && mYearDay + 1 == eventTime.yearDay) {
			mTxtDay.setText(R.string.schedule2_txt_27);
		} else if (mTodayYear == eventTime.year && mYearDay + 2 == eventTime.yearDay) {
			mTxtDay.setText(R.string.schedule2_txt_28);
		}else {
			// Cleared because a recycled row may still carry an earlier label.
			mTxtDay.setText("");
		}
		return convertView;
	}

}
