package cn.com.pelrovio.projectk.util;

import android.content.Context;

import cn.com.pelrovio.projectk.act.im.utils.OpenFileUtils;
import cn.com.xinwang.projectk.act.R;

import java.io.File;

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

    /** Opens the local file in the app that shows its type (by its name's extension). */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        OpenFileUtils.openFile(context, file.getPath(), name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : null);
    }
}
