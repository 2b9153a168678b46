/*
 * String.valueOf writes a null message as "null".
 */
package cn.com.pelrovio.projectk.util;

import android.util.Log;

/**
 * Error log lines.
 */
public class LogUtils {

    public static void erroLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
