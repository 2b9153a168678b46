/*
 * A list adapter that inflates a schedule row layout and writes each row's position number into
 * its text view; mEvents starts empty, and getItem reads from it.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Event> mEvents = Lists.newArrayList();
	public ScheduleAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		// The row count is fixed at five, independent of mEvents, so getView shows the numbers 0
		// to 4.
		return 5;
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
		// A recycled row is reused as is, and a new one is inflated only when the list has none to
		// give.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_item_layout, null);
		}
		
		TextView textView = (TextView) ViewHolderUtils.get(convertView, R.id.text);
		textView.setText(String.valueOf(position));
		return convertView;
	}

}
