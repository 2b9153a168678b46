/*
 * Renders each event as a row with its title, its start date, its start time unless the event is
 * all-day, and a Chinese text giving its distance from now, all computed as local times at a fixed
 * UTC+8 offset. The current time is read again on every getView call, so the distance text follows
 * the clock while the list is on screen. The distance text prefers a named day, then whole months,
 * then whole days.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;

import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.Months;

public class ScheduleListAdapter2 extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's, which may be null; getCount then
	 * reports 0.
	 */
	private List<Event> mEvents = Lists.newArrayList();
	private int mYearDay;
	private int mTodayYear;
	private final String DATE_FORMAT = "yyyy-MM-dd";
	private final String TIME_FORMAT = "HH:mm";

	public ScheduleListAdapter2(List<Event> events,Context context) {
		super();
		this.mEvents = events;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mEvents == null ? 0 : mEvents.size();
	}

	@Override
	public Event getItem(int position) {
		return mEvents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_list_item2, null);
		}
		
		TextView mTxtTitle = ViewHolderUtils.get(convertView, R.id.txt_title);
		TextView mTxtDate = ViewHolderUtils.get(convertView, R.id.txt_date);
		TextView mTxtInterval = ViewHolderUtils.get(convertView, R.id.txt_interval);
		TextView mTxtRepeat = ViewHolderUtils.get(convertView, R.id.txt_repeat);
		ImageView mImgRepeat = ViewHolderUtils.get(convertView, R.id.img_repeat);

		Event event = getItem(position);
		// start is in seconds, so it is scaled to milliseconds before being read at UTC+8.
		LocalDateTime eventTime = new LocalDateTime(event.start * 1000, DateTimeZone.forOffsetHours(8));
		mTxtTitle.setText(event.title);
		mTxtDate.setText(eventTime.toString(DATE_FORMAT));

		// All-day events hide both the repeat icon and the time text; others show the start time
		// as HH:mm in the repeat text view.
		if (event.allDay) {
			mTxtRepeat.setVisibility(View.GONE);
			mImgRepeat.setVisibility(View.GONE);
		}else {
			mImgRepeat.setVisibility(View.VISIBLE);
			mTxtRepeat.setVisibility(View.VISIBLE);
			mTxtRepeat.setText(eventTime.toString(TIME_FORMAT));
		}
		
		LocalDateTime today = LocalDateTime.now(DateTimeZone.forOffsetHours(8));

		//事件开始时间与当前时间的间隔
		Months months = Months.monthsBetween(eventTime, today);
		String intervalStr = "";

		// Named days are checked first, and only within the same year. After that a non-zero month
		// count wins, and only spans under one month reach the day count. For example, an event 40
		// days ago shows 1个月以前, one 40 days ahead 1个月后 and one 10 days ago 10天前.
		if (today.getYear() == eventTime.getYear() && today.getDayOfYear() == eventTime.getDayOfYear()) {
			intervalStr = "今天";
		} else if (today.getYear() == eventTime.getYear() && today.getDayOfYear() - 1 == eventTime.getDayOfYear()) {
			intervalStr = "昨天";
		} else if (today.getYear() == eventTime.getYear() && today.getDayOfYear() - 2 == eventTime.getDayOfYear()) {
			intervalStr = "前天";
		} else if (today.getYear() == eventTime.getYear() && today.getDayOfYear() + 1 == eventTime.getDayOfYear()) {
			intervalStr = "明天";
		} else if (today.getYear() == eventTime.getYear() && today.getDayOfYear() + 2 == eventTime.getDayOfYear()) {
			intervalStr = "后天";
		} else if (months.getMonths() > 0) {
			intervalStr =  String.format("%s个月以前", months.getMonths());
		} else if (months.getMonths() < 0) {
			intervalStr =  String.format("%s个月后", -months.getMonths());
		} else {
			// This branch is also reached across a year boundary, since the named days need the
			// same year: an event on 30 December at 10:00 seen on 1 January at 12:00 gives 2 whole
			// days and 2天前.
			Days dayInterval = Days.daysBetween(eventTime, today);
			if (eventTime.isBefore(today)) {
				intervalStr = String.format("%s天前", dayInterval.getDays());
			}else {
				// daysBetween is zero or negative here, so its absolute value is shown; an event
				// 10 days ahead gives 10天后.
				intervalStr = String.format("%s天后", Math.abs(dayInterval.getDays()));
			}
		}

		mTxtInterval.setText(intervalStr);
		return convertView;
	}

}
