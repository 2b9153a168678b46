/*
 * Formats a byte count using 1024 steps per unit.
 */
package cn.com.pelrovio.projectk.util;

import java.text.DecimalFormat;

public class FileUtil {

    /** 512 -> "512B", 2048 -> "2.00KB", 3 MB -> "3.00MB", 2 GB -> "2.00GB". */
    public static String convertFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // The bounds are strict: 1023 stays "1023B" and 1024 becomes "1.00KB".
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return format.format(size / 1024d) + "KB";
        if (size < 1024L * 1024 * 1024) return format.format(size / (1024d * 1024)) + "MB";
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
