/*
 * Chat row of view type 6 for a file shown with the chatting_item_file_from layout.
 * buildChattingView inflates or reuses the layout and caches the shared and file views;
 * buildChattingData then fills name, size label and type icon and makes the file area open the
 * file through ChattingListener. No send-state handling is applied to this row.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

public class FileLChattingRow extends BaseChattingRow{
	private TextView mTxtContent;
	private TextView mTxtFileSize;
	private ImageView mImgFileType;
	private View mFileWrapper;

	public FileLChattingRow(Context context){
		mContext = context;
	}
	@Override
	public int getChatViewType() {
		// 6 is this row's view type; FileRChattingRow uses 7.
		return 6;
	}


	@Override
	protected void buildChattingData(Context mContext2, ImMessage imMessage,
			int pos, boolean isSame) {
		if (imMessage!=null) {
			this.mTxtContent.setText(imMessage.getFileName());
			getFileSizeConversionString(imMessage);
			mTxtFileSize.setText("");
			int res =getFileTypeRes(imMessage);
			mImgFileType.setImageResource(res);
			// A fresh listener per bind ties the click to this message even when the view is
			// recycled.
			ChattingListener listener=new ChattingListener(imMessage);
			mFileWrapper.setOnClickListener(listener);
		}
	}



	@Override
	public View buildChattingView(LayoutInflater inflater,View convertView) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.chatting_item_file_from, null);
		// The shared views must be looked up before buildChattingBaseData runs, or its time and
		// name steps skip them.
		getParentView(convertView);
		mFileWrapper=ViewHolderUtils.get(convertView, R.id.file_wrapper);
		mTxtContent=(TextView)ViewHolderUtils.get(convertView, R.id.txt_content);
		mTxtFileSize=(TextView)ViewHolderUtils.get(convertView, R.id.txt_file_size);
		mImgFileType=(ImageView)ViewHolderUtils.get(convertView, R.id.img_file_type);

		return convertView;
	}


}
