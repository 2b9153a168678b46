package cn.com.pelrovio.projectk.util;

import android.content.Context;

/**
 * The last server reply of a list, kept by key for showing while offline.
 */
public class CachePreferencesUtils {

    private static final String FILE = "cache";

    public static String getCache(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void writeCache(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
