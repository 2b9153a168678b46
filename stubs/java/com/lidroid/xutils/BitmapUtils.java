// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows local image files: decodes in the background (scaled down to about the screen size) and sets
 * the bitmap on the main thread, as the image of an ImageView or else as the view's background.
 */
public class BitmapUtils {
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public <T extends View> void display(final T container, final String uri) {
		final Handler main = new Handler(Looper.getMainLooper());
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int max = Math.max(metrics.widthPixels, metrics.heightPixels);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri, max);
				if (bitmap == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap decode(String path, int max) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (max > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= max) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
