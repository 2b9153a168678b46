/*
 * Shows a received chat image. buildChattingView inflates the row layout, or reuses the given
 * view, and stores the image view and an overlay view in fields. buildChattingData then loads the
 * message's original image URL into the image view. Each loader callback resizes the overlay to
 * the image view's own measured size, so the overlay follows the image on start, failure,
 * completion or cancel. buildChattingView must run before buildChattingData, because it is what
 * assigns both view fields.
 */
package cn.com.pelrovio.projectk.act.im.model;

import android.content.Context;
import android.graphics.Bitmap;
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
 * 
 */
public class ImageLChattingRow extends BaseChattingRow {

	private ImageView mImgContent;

	/**
	 * Overlay stacked with mImgContent; this class only ever sets its layout size, never its
	 * content.
	 */
	private ImageView mImgContentCrop;

	public ImageLChattingRow(Context context) {
		mContext = context;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg,
			int position, boolean showTimer) {
		// With a null message nothing is rebound, so a reused row keeps the image it showed
		// before.
		if (msg == null) {
			return;
		}
		BaseApplication.getImageLoader().displayImage(msg.getOriginImgUrl(),
				mImgContent,
				BaseApplication.getImageOptions(R.drawable.im_image_loading),
				new MyImageLoadingListener(mImgContent, mImgContentCrop));
	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		// Layout ids are looked up without checking which layout a reused view came from, so
		// convertView must come from a row of this same view type.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatting_item_img_from,
					null);
		}
		super.getParentView(convertView);
		mImgContent = (ImageView) ViewHolderUtils.get(convertView,
				R.id.img_content);
		mImgContentCrop = (ImageView) ViewHolderUtils.get(convertView,
				R.id.img_content_crop);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 4;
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
			setContentCrop();
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			setContentCrop();

		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			setContentCrop();
		}

		/**
		 * measure(0, 0) passes UNSPECIFIED specs, so the image view reports its natural size. That
		 * width and height become the overlay's FrameLayout params.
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
