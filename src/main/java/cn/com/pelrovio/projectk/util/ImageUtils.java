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
 * Bitmap helpers for picked and taken photos: scaled copies, rotation and the EXIF angle.
 */
public class ImageUtils {

    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options) {
        return new File(path).exists() ? BitmapFactory.decodeFile(path, options) : null;
    }

    /** Writes the bitmap as JPEG at the given quality, creating the folder; false when it fails. */
    public static boolean saveImageToSD(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
        if (!saveImageToSD(to, bitmap, quality)) throw new IOException("cannot write " + to);
    }

    /** Turns the image file at path clockwise by angle degrees, in place. */
    public static void rotateImage(String path, int angle) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        saveImageToSD(path, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), 100);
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
