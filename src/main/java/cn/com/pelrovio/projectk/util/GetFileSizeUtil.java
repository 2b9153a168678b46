package cn.com.pelrovio.projectk.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes and their display.
 */
public class GetFileSizeUtil {

    private static GetFileSizeUtil instance = new GetFileSizeUtil();

    public static GetFileSizeUtil getInstance() {
        return instance;
    }

    /** The size of a file, or of all files below a folder, in bytes. */
    public long getFileSizes(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /** Bytes as B, K, M or G with two decimals. */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "M";
        }
        return df.format(size / 1073741824.0) + "G";
    }
}
