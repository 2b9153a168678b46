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
import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import me.angeldeivl.chatimageview.ChatImageView;

/**
 * 图片显示样式封装类
 * 
 * 
 */
public class ImageRChattingBubbleRow extends BaseChattingRow {

	private ImageView mImgContent;

	public ImageRChattingBubbleRow(Context context) {
		mContext = context;
	}

	@Override
	protected void buildChattingData(Context context, ImMessage msg,
			int position, boolean showTimer) {
		// With a null message nothing is rebound, and the reused row keeps its previous image and
		// click listener.
		if (msg == null) {
			return;
		}
		BaseApplication.getImageLoader().displayImage(
				"file://" + msg.getLocalPath(),
				mImgContent,
				BaseApplication.getImageOptions(R.drawable.im_image_loading));
		// A single listener object serves both the image tap and the state indicator.
		BaseChattingRow.ChattingListener chattingListener = new ChattingListener(msg);
		mImgContent.setOnClickListener(chattingListener);
		super.setMessageStateRes(msg, chattingListener);
	}

	@Override
	public View buildChattingView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatting_item_img_to_bubble,
					null);
		}
		super.getParentView(convertView);
		mImgContent = (ImageView) ViewHolderUtils.get(convertView,
				R.id.img_content);
		return convertView;
	}

	@Override
	public int getChatViewType() {
		return 5;
	}

	class MyImageLoadingListener implements ImageLoadingListener {
		private ChatImageView imgContent;

		public MyImageLoadingListener(ChatImageView imgContent) {
			this.imgContent = imgContent;
		}

		@Override
		public void onLoadingStarted(String s, View view) {
		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			// The width cap is 130dp converted to pixels. A wider bitmap is shrunk by an integer
			// factor. For example, with a 390px cap, a 1000x800 bitmap gives scaleSize 2 and
			// height 400, so the params are 390x400 and the aspect ratio is only approximate. A
			// narrower bitmap keeps its own pixel size.
			int maxWidth = DisplayUtil.dip2px(mContext, 130);
			if (bitmap.getWidth() > maxWidth) {
				// scaleSize is at least 1 here because the width is greater than maxWidth, so the
				// division below never divides by zero.
				int scaleSize = bitmap.getWidth() / maxWidth;
				int height = bitmap.getHeight() / scaleSize;

				Log.i("zj", "scaleSize=" + scaleSize + " ,height=" + height);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, height);
				imgContent.setLayoutParams(params);
			} else {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
				imgContent.setLayoutParams(params);
			}

			// The measured size logged here comes from the last measure pass, not from the params
			// just set.
			Log.i("zj", "onLoadingComplete1 --------- " + imgContent.getMeasuredWidth() + " ," + imgContent.getMeasuredHeight());
			imgContent.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
		}

		private void setContentCrop() {

		}
	}
}
