/*
 * Chat row of view type 7 for a file shown with the chatting_item_file_to layout. Like
 * FileLChattingRow it fills the file name, formatted size and type icon and makes the file area
 * clickable, and it also shows the send status. The same ChattingListener instance serves both the
 * file area and the resend icon, which it tells apart by view id.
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

public class FileRChattingRow extends BaseChattingRow{
	private TextView mTxtContent;
	private TextView mTxtFileSize;
	private ImageView mImgFileType;
	private View mFileWrapper;
	public FileRChattingRow(Context context){
		mContext = context;
	}
	@Override
	public int getChatViewType() {
		// 7 is this row's view type; FileLChattingRow uses 6.
		return 7;
	}


	@Override
	protected void buildChattingData(Context mContext2, ImMessage imMessage,
			int pos, boolean isSame) {
		if (imMessage!=null) {
			this.mTxtContent.setText(imMessage.getFileName());
			// For example a 2048-byte file shows "2.00KB".
			String size=getFileSizeConversionString(imMessage);
			mTxtFileSize.setText(size);
			int res =getFileTypeRes(imMessage);
			mImgFileType.setImageResource(res);
			ChattingListener listener=new ChattingListener(imMessage);
			mFileWrapper.setOnClickListener(listener);
			// Reuses the file listener, so a tap on the resend icon reaches its img_resend case
			// and reposts the message.
			setMessageStateRes(imMessage, listener);
		}

	}



	@Override
	public View buildChattingView(LayoutInflater inflater,View convertView) {
		// A null convertView inflates a new layout; otherwise the given view is reused and its
		// children looked up again.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.chatting_item_file_to, null);
		getParentView(convertView);
		mFileWrapper=ViewHolderUtils.get(convertView, R.id.file_wrapper);
		mTxtContent=(TextView)ViewHolderUtils.get(convertView, R.id.txt_content);
		mTxtFileSize=(TextView)ViewHolderUtils.get(convertView, R.id.txt_file_size);
		mImgFileType=(ImageView)ViewHolderUtils.get(convertView, R.id.img_file_type);
		return convertView;
	}


}
