package cn.com.pelrovio.projectk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for picked photos.
 */
public class ImageUtils {

	/** The decoded picture, or null when the file is missing. */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path, options) : null;
	}

	/** Writes the bitmap as JPEG at the given quality, creating the folder. */
	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
