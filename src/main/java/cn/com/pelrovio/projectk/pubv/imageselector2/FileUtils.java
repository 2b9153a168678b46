package cn.com.pelrovio.projectk.pubv.imageselector2;

import cn.com.pelrovio.projectk.util.Utils;

public class FileUtils {

    /** A byte count as "512B", "1.5KB", "2.25MB" or "1.01GB". */
    public static String getFileSizeConversionString(long size) {
        return Utils.getFileSize(size);
    }
}
