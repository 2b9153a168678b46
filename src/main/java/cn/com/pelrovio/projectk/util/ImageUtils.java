package cn.com.pelrovio.projectk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes picture files.
 */
public class ImageUtils {

	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes the bitmap as JPEG of the given quality (0-100), making the folders it needs. */
	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
