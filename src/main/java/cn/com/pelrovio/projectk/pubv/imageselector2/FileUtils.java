package cn.com.pelrovio.projectk.pubv.imageselector2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    /** 512 -> "512B", 2048 -> "2.00KB", 3 MB -> "3.00MB". */
    public static String getFileSizeConversionString(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return format.format(size / 1024d) + "KB";
        return format.format(size / (1024d * 1024d)) + "MB";
    }

    /** A new empty picture file, for a photo or a crop: in the SD card's pictures folder, else in the app's cache. */
    public static File createTmpFile(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : context.getCacheDir();
        dir.mkdirs();
        try {
            return File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
