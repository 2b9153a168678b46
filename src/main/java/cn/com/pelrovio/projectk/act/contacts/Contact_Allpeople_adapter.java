/*
 * Binds a list of SortModel rows to sort_list_item views, each showing the member name and group
 * name. The letter heading appears only on the row that getPositionForSection finds first for that
 * row's letter. updateListView swaps the whole list and redraws.
 */
package cn.com.pelrovio.projectk.act.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.List;

/** The company's people A-Z: a letter heading over the first person of each letter. */
public class Contact_Allpeople_adapter extends BaseAdapter {

	private final Activity context;
	private List<SortModel> list;

	public Contact_Allpeople_adapter(Activity context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) view = context.getLayoutInflater().inflate(R.layout.sort_list_item, parent, false);
		SortModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// A row shows the heading only when it is the first with its letter: for letters A,A,B the
		// search for 'A' returns 0 and for 'B' returns 2, so only positions 0 and 2 show one.
		boolean first = position == getPositionForSection(model.getSortLetters().charAt(0));
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(model.getSortLetters());
		((TextView) view.findViewById(R.id.title)).setText(model.getMember_name() + "  " + model.getGroup_name());
		return view;
	}

	/** The first position whose sort letter is the given one, -1 for none. */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each bound row costs up to list.size() checks.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) return i;
		}
		return -1;
	}
}
