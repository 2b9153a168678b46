package cn.com.pelrovio.projectk.pubv.imageselector2;

import java.text.DecimalFormat;

public class FileUtils {

    /** 512 -> "512B", 2048 -> "2.00KB", 3 MB -> "3.00MB". */
    public static String getFileSizeConversionString(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return format.format(size / 1024d) + "KB";
        return format.format(size / (1024d * 1024d)) + "MB";
    }
}
