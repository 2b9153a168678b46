/*
 * List adapter for the sliding menu. It shows each SlideMenuBean as a row with text, an icon and a
 * count badge, and reuses inflated rows through a Holder stored in the view tag. setSelectedItem
 * records which row is highlighted and redraws the list. The adapter reads the same list object it
 * was given, so changes the owner makes appear after notifyDataSetChanged.
 */
package cn.com.pelrovio.projectk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.SlideMenuBean;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class Menu_Adapter extends BaseAdapter
{
	Context context;
	List<SlideMenuBean> dataslist;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it is only
	 * valid within one call.
	 */
	Holder holder;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedItem is called.
	 */
	private int selectedItem;

	public Menu_Adapter(Context context, List<SlideMenuBean> dataslist)
	{
		this.context = context;
		this.dataslist = dataslist;
	}

	@Override
	public int getCount()
	{
		return dataslist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataslist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Casting context to Activity means the adapter must be built with an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.contact_menu_addapter, null);
			holder = new Holder();
			holder.textView = (TextView) convertView.findViewById(R.id.contast_left_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.contast_left_image);
			holder.message = (TextView) convertView.findViewById(R.id.main_menu_addapter_message_num);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		SlideMenuBean contactslistbean = dataslist.get(position);
		if (contactslistbean.isbackgroud)
		{
			convertView.setBackgroundResource(R.drawable.contact_main_item_p);

		} else
		{
			convertView.setBackgroundResource(R.drawable.contact_main_item_xml);
		}
		// This check runs after the isbackgroud one and sets the background again, so the row's
		// final background depends on whether it is the selected position.
		if (position == selectedItem)
		{
			convertView.setBackgroundResource(R.drawable.contact_main_item_p);
		} else
		{
			convertView.setBackgroundResource(R.drawable.contact_main_item_xml);
		}
		holder.textView.setText(contactslistbean.getContent());
		// holder.imageView并没有默认的图标
		holder.imageView.setImageDrawable(contactslistbean.getDrawable());
		String messageNum = dataslist.get(position).getMessage();
		// The badge is hidden when the count text is null or exactly "0"; e.g. "3" shows a badge
		// reading 3.
		if (messageNum != null && !contactslistbean.getMessage().equals("0"))
		{
			holder.message.setVisibility(TextView.VISIBLE);
			holder.message.setText(contactslistbean.getMessage());
		} else
		{
			holder.message.setVisibility(TextView.GONE);
		}

		return convertView;
	}

	public void setSelectedItem(int selectedItem)
	{
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	class Holder
	{
		TextView textView, message;
		ImageView imageView;
	}

}
