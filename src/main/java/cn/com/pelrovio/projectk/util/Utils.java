package cn.com.pelrovio.projectk.util;

import android.content.Context;

import cn.com.pelrovio.projectk.act.im.utils.OpenFileUtils;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small text helpers.
 */
public class Utils {

    /** Labels of a question's options, in order. */
    public static final String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    public static boolean StringIsNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The text for a server error code: string error_&lt;code&gt;, or the unknown-error text. */
    public static String getcontentByCode(Context context, int code) {
        int id = context.getResources().getIdentifier("error_" + code, "string", context.getPackageName());
        return context.getString(id != 0 ? id : R.string.error_unknown);
    }

    /** A byte count as "800B", "1.5KB", "2.25MB" or "1.01GB". */
    public static String getFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return format.format(size / 1024d) + "KB";
        if (size < 1024 * 1024 * 1024) return format.format(size / (1024d * 1024)) + "MB";
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /** True when the file at path exists and holds at most maxBytes bytes. */
    public static boolean fileSizeJudge(String path, int maxBytes) {
        File file = new File(path);
        return file.isFile() && file.length() <= maxBytes;
    }

    /** True when the text is a date (year-month-day) of today or later. */
    public static boolean judgeDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        try {
            Date day = format.parse(date.trim());
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return !day.before(today.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /** Opens the local file in the app that shows its type (by its name's extension). */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        OpenFileUtils.openFile(context, file.getPath(), name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : null);
    }
}
