/*
 * Backs the login name suggestions: all keeps every saved name and shown holds the current
 * matches, and both start as the same list. The filter from getFilter builds the matches off the
 * UI thread, then publishResults swaps them into shown and refreshes the rows.
 */
package cn.com.pelrovio.projectk.act.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved account names offered under the login name field, filtered by what is typed.
 */
public class Adp_Login_EditText extends BaseAdapter implements Filterable {

	private final Context context;
	private final List<String> all;
	private List<String> shown;

	public Adp_Login_EditText(Context context, ArrayList<String> names) {
		this.context = context;
		this.all = names;
		this.shown = names;
	}

	@Override
	public int getCount() {
		// getCount and getView read shown, so the rows follow the last filter.
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.login_adp_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.login_adp_name)).setText(shown.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<String> matches = new ArrayList<String>();
				for (String name : all) {
					// A null prefix matches every name. The match is case-sensitive, so typing
					// "Ab" does not offer "abc".
					if (prefix == null || name.startsWith(prefix.toString())) {
						matches.add(name);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				// shown is replaced, never edited, so all keeps the full list for the next filter.
				shown = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
