/*
 * Shows each company name as one row of list_item_13_tv, with the row's position as its id.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.util.List;

/**
 * The names of the companies to log in to.
 */
public class CompanyChooseSingleAdapter extends BaseAdapter {

	List<String> names;
	Context context;

	public CompanyChooseSingleAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The list must not be null. The adapter reads it directly, so changes to it show after
		// notifyDataSetChanged.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is given; the text is set on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_13_tv, parent, false);
		}
		((TextView) convertView.findViewById(R.id.change_psw_company_name_tv)).setText(names.get(position));
		return convertView;
	}
}
