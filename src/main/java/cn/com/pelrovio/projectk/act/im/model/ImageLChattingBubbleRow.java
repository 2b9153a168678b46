/*
 * Chat row of view type 4 showing an image from the chatting_item_img_bubble_from layout.
 * buildChattingView caches the shared and image views; buildChattingData loads the image from its
 * original URL through the application image loader, with im_image_loading as the placeholder, and
 * makes a tap open the gallery through ChattingListener's img_content case.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

public class ImageLChattingBubbleRow extends BaseChattingRow {
	
	private ImageView mImgContent;
	private ImageView mImgContentCrop;
	public ImageLChattingBubbleRow(Context context){
		this.mContext = context;
	}

	@Override
	protected void buildChattingData(Context mContext2,ImMessage imMessage, int pos, boolean isSame) {
		if (imMessage!=null) {

				 // The image loads from the original image URL, which is also the URL
				 // ChattingListener passes to the gallery for received messages.
				 BaseApplication.getImageLoader().displayImage(imMessage.getOriginImgUrl(), mImgContent, BaseApplication.getImageOptions(R.drawable.im_image_loading));
			ChattingListener listener=new ChattingListener(imMessage);
			mImgContent.setOnClickListener(listener);

		}

	}

	@Override
	public int getChatViewType() {
		// 4 is this row's view type among the row classes.
		return 4;
	}


	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.chatting_item_img_bubble_from, null);
		super.getParentView(convertView);
		mImgContent=(ImageView)ViewHolderUtils.get(convertView, R.id.img_content);
		// The crop view is looked up and stored here, but buildChattingData does not set it.
		mImgContentCrop=(ImageView)ViewHolderUtils.get(convertView, R.id.img_content_crop);
		return convertView;
	}

}
