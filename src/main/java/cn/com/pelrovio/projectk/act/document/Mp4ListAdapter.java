/*
 * Supplies the rows of the video picker: each row shows one Video's display name. Views are
 * recycled through a ViewHolder stored as the row's tag. The adapter reads the very List the
 * caller passes in, so its positions match the caller's list.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class Mp4ListAdapter extends BaseAdapter {
	Context context;
	List<Video> lstFile;

	/**
	 * The context must be an Activity, because getView casts it to get the layout inflater.
	 */
	public Mp4ListAdapter(Context context, List<Video> list) {
		this.context = context;
		this.lstFile = list;
	}

	@Override
	public int getCount() {
		return lstFile.size();
	}

	@Override
	public Object getItem(int position) {
		return lstFile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views looked up only when there is no recycled view to
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.mp4_list_item, null);
			holder.video_iv = (ImageView) convertView
					.findViewById(R.id.video_iv);
			holder.video_name_tv = (TextView) convertView
					.findViewById(R.id.video_name_tv);
			holder.video_size_tv = (TextView) convertView
					.findViewById(R.id.video_size_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.video_name_tv.setText(lstFile.get(position).getDisplayName());
		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById is not repeated each time a recycled row is
	 * rebound.
	 */
	class ViewHolder {
		ImageView video_iv;
		TextView video_name_tv;
		TextView video_size_tv;
	}

}
