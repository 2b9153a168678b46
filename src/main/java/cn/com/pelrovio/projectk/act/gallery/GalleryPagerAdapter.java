/*
 * Serves pre-built page views to the pager and starts loading a page's image when the pager asks
 * for that page. instantiateItem reads the path from the PhotoView tag and resolves it into a
 * loadable address. It then hands the address to the application's image loader together with a
 * listener that hides the page's progress view. After a load completes or is cancelled, a zoom
 * attacher with 2x medium and 6x maximum scale is put on the image; after a failure a fallback
 * icon is shown instead. The views list is the one passed in by the caller and is held without
 * copying.
 */
package cn.com.pelrovio.projectk.act.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	private Context mContext;

	public GalleryPagerAdapter(Context context, ArrayList<View> images) {
		mContext = context;
		mViews = images;
	}

	/**
	 * Only detaches the view; it stays in mViews, so instantiateItem can add the same view again
	 * later.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViews.get(position));

	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison is enough to match
		// a page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = mViews.get(position);
		final PhotoView photoView = (PhotoView) view.findViewById(R.id.imageview);
		final View progressView = view.findViewById(R.id.progressbar);
		String url = photoView.getTag().toString();
		if (url.startsWith("/")) {
			Uri uri = Uri.fromFile(new File(url));
			url = uri.toString();
		} else if (photoView.getTag().toString().toLowerCase().startsWith("http")) {
			// 完整的网络地址, 直接使用
		} else {
			url = HttpAddress.GL_ADDRESS + url;
		}
		BaseApplication.getImageLoader().displayImage(url, photoView, BaseApplication.getImageOptions(R.drawable.default_error), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.i("zj", "onLoadingStarted");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure no zoom attacher is added, so the fallback icon cannot be zoomed.
				Log.i("zj", "onLoadingFailed");
				((ImageView) view).setImageResource(R.drawable.pub_fauseload_icon);
				progressView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressView.setVisibility(View.GONE);
				// The attacher is created only after the bitmap is in the view, and update() makes
				// it recompute its scaling for the drawable now shown.
				PhotoViewAttacher attacher = new PhotoViewAttacher((ImageView) view);
				attacher.setMaximumScale(6.0f);
				attacher.setMediumScale(2.0f);
				attacher.update();
				Log.i("zj", "onLoadingComplete");

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Log.i("zj", "onLoadingCancelled");
				progressView.setVisibility(View.GONE);
				PhotoViewAttacher attacher = new PhotoViewAttacher((ImageView) view);
				attacher.setMaximumScale(6.0f);
				attacher.setMediumScale(2.0f);
				attacher.update();
			}
		});
		((ViewPager) container).addView(view);
		// Returning the page view makes it the key that isViewFromObject compares against.
		return view;
	}

	/** 图片加载回调 */
	private class ImgLoadCallBackListener extends BitmapLoadCallBack<PhotoView> {

		public ImgLoadCallBackListener(View progressBar) {
			super();
			mProgressBar = progressBar;
		}

		private View mProgressBar;

		/**
		 * Hides the progress view given to the constructor, then shows the loaded bitmap; on
		 * failure it shows the fallback icon and turns zooming off.
		 */
		@Override
		public void onLoadCompleted(PhotoView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			mProgressBar.setVisibility(View.GONE);
			container.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(PhotoView container, String uri, Drawable drawable) {
			mProgressBar.setVisibility(View.GONE);
			container.setImageResource(R.drawable.pub_fauseload_icon);
			container.setZoomable(false);

		}
	}

}
