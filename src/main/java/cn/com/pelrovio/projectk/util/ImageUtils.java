package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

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

	/** Saves a copy of from at most width pixels wide (never enlarged) to to. */
	public static void createImageThumbnail(Context context, String from, String to, int width, int quality)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(from, options);
		if (options.outWidth <= 0) throw new IOException("not an image: " + from);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
		Bitmap bitmap = BitmapFactory.decodeFile(from, options);
		if (bitmap.getWidth() > width) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
		}
		saveImageToSD(to, bitmap, quality);
	}

	/** Turns the image file at path clockwise by angle degrees, in place. */
	public static void rotateImage(String path, int angle) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) return;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {
			saveImageToSD(path, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The clockwise angle the photo's EXIF orientation asks for: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
