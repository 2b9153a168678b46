/*
 * Shows one row for each entry of an ordered map of file groups: a header with the group's label
 * above a nested ListView of that group's files. For each row, getView finds the key by its
 * position and picks a type icon from the label. It then gives the nested list a
 * MyFileChildListAdapter and a MyFileItemClickListener, which opens or downloads a tapped file.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class MyFileArrayApapter extends BaseAdapter
{
	private static class ViewHolder
	{
		CheckedTextView header_text;
		ListView content_listview;
	}

	public Context context;
	public LinkedHashMap<String, ArrayList<ImMessage>> map;

	public MyFileArrayApapter(Context context, LinkedHashMap<String, ArrayList<ImMessage>> map)
	{
		this.context = context;
		this.map = map;
	}

	@Override
	public int getCount()
	{
		// map must be non-null; each of its entries is one row.
		return map.size();
	}

	@Override
	public Object getItem(int position)
	{
		// This returns the group's whole file list, not a single file.
		return map.get(getHeaderStr(position));
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		int resId = 0;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_row2, null);
			holder.header_text = (CheckedTextView) convertView.findViewById(R.id.header_text);
			holder.content_listview = (ListView) convertView.findViewById(R.id.content_listview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		String parentStr = getHeaderStr(position);
		holder.header_text.setText(parentStr);

		// Headers come from the type string arrays, so these labels must match those resources
		// exactly. An unmatched header keeps resId at 0.
		switch (parentStr)
		{
			case "Excel":
				resId = R.drawable.icon_xls;
				break;
			case "PDF":
				resId = R.drawable.icon_pdf1;
				break;
			case "Word":
				resId = R.drawable.icon_doc;
				break;
			case "PPT":
				resId = R.drawable.icon_ppt2;
				break;
			case "TXT":
				resId = R.drawable.icon_txt1;
				break;
			case "视频":
				resId = R.drawable.icon_movie;
				break;
			case "音频":
				resId = R.drawable.icon_music;
				break;
			default:
				break;
		}

		// A new child adapter and a new click listener are made on every call, even for recycled
		// rows, so the nested list always shows the current group.
		MyFileChildListAdapter adapter = new MyFileChildListAdapter(context, map.get(parentStr), resId);
		holder.content_listview.setAdapter(adapter);
		holder.content_listview.setOnItemClickListener(new MyFileItemClickListener(context));

		return convertView;
	}

	/**
	 * Walks the key set in insertion order up to the key at this position. With keys Excel, PDF
	 * and Word, position 1 gives PDF; a position past the end returns the empty string, for which
	 * map.get returns null.
	 */
	private String getHeaderStr(int position)
	{
		int index = 0;
		String temp = "";
		Set<String> set = map.keySet();
		for (String str : set)
		{
			System.out.println(index);
			if (position == index)
			{
				temp = str;
				break;
			}
			index++;
		}
		return temp;
	}
}
