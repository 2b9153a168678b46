/*
 * Shows a dialog with a title bar and a single-choice list of strings. Callers set or hide the
 * title, then call one of the setItems overloads to install an adapter and click listener; getItem
 * reads back through whichever adapter was installed last. AQuery, bound to the inflated content
 * view, is used to reach the title views by id.
 */
package cn.com.pelrovio.projectk.pubv.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListItemDialog extends Dialog {

	View contentView;
	ListView listivew;
	AQuery aq;

	public ListItemDialog(Context context) {
		super(context, R.style.M_dialog2);
		contentView = LayoutInflater.from(context).inflate(R.layout.pub_listitemdialog, null);
		listivew = (ListView) contentView.findViewById(R.id.pub_dialog_listitem);
		aq = new AQuery(contentView);

		setContentView(contentView);
	}

	/**
	 * Writes into the layout's own title view instead of the window title, since the dialog style
	 * supplies its own layout.
	 */
	@Override
	public void setTitle(int resId) {
		aq.id(R.id.pub_dialog_title).text(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		aq.id(R.id.pub_dialog_title).text(title);
	}

	/**
	 * Hides both the title container and the divider line under it, so no empty bar remains.
	 */
	public void setNoTitle(){
		aq.id(R.id.pub_dialog_title_lay).visibility(View.GONE);
		aq.id(R.id.title_line_iv).visibility(View.GONE);
	}

	/**
	 * The adapter reads the array directly with no copy, and row ids equal positions. Each row is
	 * a plain TextView. Padding is built from the pixel size of 1 dp returned by
	 * DisplayUtil.dip2px, so if 1 dp is 3 px, the left, top and bottom padding is 45 px and the
	 * right is 15 px. Text size 15 is in sp, the default unit of setTextSize.
	 */
	public void setItems(final String[] strItems, AdapterView.OnItemClickListener listener) {
		listivew.setOnItemClickListener(listener);
		listivew.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Styling runs only for new rows; a recycled convertView just gets its text
				// replaced.
				if (convertView == null) {
					convertView = new TextView(getContext());

					int px = DisplayUtil.dip2px(getContext(), 1);
					((TextView) convertView).setPadding(15 * px, 15 * px, 5 * px, 15 * px);
					((TextView) convertView).setTextColor(convertView.getResources().getColor(R.color.notice_black));
					((TextView) convertView).setTextSize(15);
					((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
				((TextView) convertView).setText(strItems[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return strItems[position];
			}

			@Override
			public int getCount() {
				return strItems.length;
			}
		});
	}



	/**
	 * Same as the array overload, but the list is read on every adapter call, so it must keep at
	 * least as many entries as the list shows.
	 */
	public void setItems(final List<String> strItems, AdapterView.OnItemClickListener listener) {
		listivew.setOnItemClickListener(listener);
		listivew.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new TextView(getContext());

					int px = DisplayUtil.dip2px(getContext(), 1);
					((TextView) convertView).setPadding(15 * px, 15 * px, 5 * px, 15 * px);
					((TextView) convertView).setTextColor(convertView.getResources().getColor(R.color.notice_black));
					((TextView) convertView).setTextSize(15);
					((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
				((TextView) convertView).setText(strItems.get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return strItems.get(position);
			}

			@Override
			public int getCount() {
				return strItems.size();
			}
		});
	}


	/**
	 * Calling this before any setItems fails, because the list has no adapter yet.
	 */
	public Object getItem(int position) {
		return listivew.getAdapter().getItem(position);
	}

}
