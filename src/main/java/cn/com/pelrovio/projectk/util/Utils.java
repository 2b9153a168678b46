package cn.com.pelrovio.projectk.util;

import android.content.Context;

import cn.com.xinwang.projectk.act.R;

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
}
