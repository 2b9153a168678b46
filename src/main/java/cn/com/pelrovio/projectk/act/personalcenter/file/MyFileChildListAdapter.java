/*
 * Turns one group's file messages into rows that show an icon, the file name, the formatted size
 * and a download marker. The icon is the group's resource when one is given; otherwise it is a rar
 * or generic icon chosen by the file extension. The download marker shows while the file is
 * missing from local storage.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.FileUtil;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.util.ArrayList;

public class MyFileChildListAdapter extends BaseAdapter
{

	private Context context;
	private ArrayList<ImMessage> arrayList;
	private int resId;

	public MyFileChildListAdapter(Context context, ArrayList<ImMessage> arrayList, int resId)
	{
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (arrayList != null)
		{
			this.arrayList = arrayList;
		}
		else
		{
			this.arrayList = new ArrayList<ImMessage>();
		}
		this.resId = resId;
	}

	@Override
	public int getCount()
	{
		return arrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return arrayList.get(position);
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
		ImMessage message = arrayList.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_file_fragment_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.download = (ImageView) convertView.findViewById(R.id.download);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (message != null)
		{
			// A resId of 0 means the caller had no group icon, for example when the label matched
			// no case in MyFileArrayApapter.
			if (resId != 0)
			{
				holder.imageView.setImageResource(resId);
			}
			else
			{
				// getFileExt must be non-null; it is compared without a dot and ignoring case, so
				// "RAR" matches.
				if ("rar".equals(message.getFileExt().toLowerCase()))
				{
					holder.imageView.setImageResource(R.drawable.icon_rar3);
				}
				else
				{
					holder.imageView.setImageResource(R.drawable.icon_other);
				}
			}
			holder.fileName.setText(message.getFileName());
			holder.fileSize.setText(FileUtil.convertFileSize(message.getFileLength()));
			// With no local path, or with a path whose file no longer exists, the download icon is
			// shown; the progress bar stays invisible until MyFileItemClickListener starts a
			// download.
			if (TextUtils.isEmpty(message.getLocalPath()) || !new File(message.getLocalPath()).exists())
			{
				holder.download.setVisibility(View.VISIBLE);
				holder.downloadProgress.setVisibility(View.INVISIBLE);
			}
			else if ((TextUtils.isEmpty(message.getLocalPath()) || !new File(message.getLocalPath()).exists())
					&& TextUtils.isEmpty(message.getUrl()))
			{
				Toast.makeText(context, "找不到文件", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The file is on disk, so GONE removes the download icon from the layout entirely.
				holder.download.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private static class ViewHolder
	{
		ImageView download;
		ProgressBar downloadProgress;
		TextView fileName;
		TextView fileSize;
		ImageView imageView;
	}

}
