/*
 * Fills one row of the chat file list from an ImMessage. The row shows the file name, a
 * year-month-day hour:minute time, a readable size, and an icon chosen from the file extension.
 */
package cn.com.pelrovio.projectk.act.filemanager;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.pubv.imageselector2.FileUtils;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class SimpleFileListAdapter extends SimpleBaseAdapter<ImMessage> {

	public SimpleFileListAdapter(Context context, List<ImMessage> items) {
		super(context, items);
	}

	@Override
	public int getItemResource() {
		return R.layout.simple_file_list_item;
	}

	@Override
	public View getItemView(int position, View convertView) {
		final ImageView imgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
		TextView txtFileName = ViewHolderUtils.get(convertView, R.id.txt_filename);
		TextView txtDate = ViewHolderUtils.get(convertView, R.id.txt_date);
		TextView txtFileSize = ViewHolderUtils.get(convertView, R.id.txt_file_size);
		
		ImMessage bean = getItem(position);
		
		txtFileName.setText(bean.getFileName());
		
		// A new Time uses the default time zone, so the displayed time follows the device setting.
		Time time = new Time();
		time.set(bean.getDateTime());
		txtDate.setText(time.format("%Y-%m-%d %H:%M"));
		
		// A zero length leaves the size text empty.
		if (bean.getFileLength() != 0) {
			txtFileSize.setText(String.valueOf(FileUtils.getFileSizeConversionString(bean.getFileLength())));
		} else {
			txtFileSize.setText("");
		}
		
		// Extensions are lowercased and tested with contains, from top to bottom. So "PDF" gets
		// the pdf icon and "docx" the doc icon, while "jpeg" contains no "jpg" and falls through
		// to the generic icon.
		String fileExt = bean.getFileExt();// 文件后缀名
		if (fileExt != null) {
			fileExt = fileExt.toLowerCase();
			if (fileExt.contains("doc")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_doc);
			} else if (fileExt.contains("bmp") || fileExt.contains("gif") || fileExt.contains("jpg")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_img);
			} else if (fileExt.contains("pdf")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_pdf);
			} else if (fileExt.contains("ppt")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_ppt);
			} else if (fileExt.contains("txt")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_txt);
			} else if (fileExt.contains("xls")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_xls);
			} else if (fileExt.contains("zip") || fileExt.contains("rar")) {
				imgAvatar.setImageResource(R.drawable.chatting_item_file_rar);
			} else {
				imgAvatar.setImageResource(R.drawable.chatting_item_file);
			}
		} else {
			// Every path, including a null extension, sets an image, so a reused row view never
			// keeps an earlier row's icon.
			imgAvatar.setImageResource(R.drawable.chatting_item_file);
		}
		
		return convertView;
	}

}
