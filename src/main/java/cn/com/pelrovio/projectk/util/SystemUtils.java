package cn.com.pelrovio.projectk.util;

import android.os.Build;

public class SystemUtils {

    /** The Android API level the app runs on. */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
}
