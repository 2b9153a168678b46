/*
 * Shows a sent chat image from a local file, with an overlay view kept at the image's size.
 * buildChattingView inflates or reuses the layout and stores both views. buildChattingData starts
 * the load with a listener and sizes the overlay at once from the image view's last measured size.
 * It then wires one ChattingListener to the image tap and to the inherited message-state setup.
 * Each loader callback measures the image view again and resizes the overlay, so the size set at
 * bind time is replaced as soon as loading reports any state.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片显示样式封装类
 *
 */
public class ImageRChattingRow extends BaseChattingRow{

	private ImageView mImgContent;

	private ImageView mImgContentCrop;

	public ImageRChattingRow(Context context) {
		mContext = context;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg,
			int position, boolean showTimer) {
		if (msg == null) {
			return;
		}
		BaseApplication.getImageLoader().displayImage(
				"file://" + msg.getLocalPath(),
				mImgContent,
				BaseApplication.getImageOptions(R.drawable.im_image_loading),
				new MyImageLoadingListener(mImgContent, mImgContentCrop));
		// This runs before loading finishes, so it uses whatever the image view last measured,
		// which is zero on a view that has never been measured.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				mImgContent.getMeasuredWidth(),
				mImgContent.getMeasuredHeight());
		mImgContentCrop.setLayoutParams(params);
		// One listener object handles both the image tap and the message-state indicator.
		BaseChattingRow.ChattingListener chattingListener = new ChattingListener(msg);
		mImgContent.setOnClickListener(chattingListener);
		super.setMessageStateRes(msg, chattingListener);
	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		// Ids are read from a reused view as is, so convertView must have been inflated from this
		// same layout.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.chatting_item_img_to, null);
		}
		super.getParentView(convertView);
		mImgContent = (ImageView) ViewHolderUtils.get(convertView, R.id.img_content);
		mImgContentCrop = (ImageView) ViewHolderUtils.get(convertView, R.id.img_content_crop);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 5;
	}

	class MyImageLoadingListener implements ImageLoadingListener {
		private ImageView imgContent;
		private ImageView imgContentCrop;

		public MyImageLoadingListener(ImageView imgContent,
									  ImageView imgContentCrop) {
			this.imgContent = imgContent;
			this.imgContentCrop = imgContentCrop;
		}

		@Override
		public void onLoadingStarted(String s, View view) {
			setContentCrop();
		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {
			// The log shows the measured size before the new measure, plus the overlay's hash
			// code, which tells overlay instances from different reused rows apart.
			Log.i("zj", "onLoadingFailed --------- " + imgContent.getMeasuredWidth() + " ," + imgContent.getMeasuredHeight() + " ,hashcode=" + imgContentCrop.hashCode());
			setContentCrop();
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			Log.i("zj", "onLoadingComplete1 --------- " + imgContent.getMeasuredWidth() + " ," + imgContent.getMeasuredHeight() + " ,hashcode=" + imgContentCrop.hashCode());
			setContentCrop();
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			Log.i("zj", "onLoadingCancelled --------- " + imgContent.getMeasuredWidth() + " ," + imgContent.getMeasuredHeight() + " ,hashcode=" + imgContentCrop.hashCode());
			setContentCrop();
		}

		/**
		 * measure(0, 0) uses UNSPECIFIED specs, so the image view reports its natural size for the
		 * bitmap it currently holds. The overlay is then given exactly that width and height.
		 */
		private void setContentCrop() {
			imgContent.measure(0, 0);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					imgContent.getMeasuredWidth(),
					imgContent.getMeasuredHeight());
			imgContentCrop.setLayoutParams(params);
		}
	}
}
