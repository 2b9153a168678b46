/*
 * Typed getters and setters over one private preferences file. Each getter returns its default
 * when the key is absent. Each setter writes with commit, so the value is stored by the time the
 * call returns.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values in the app's settings file.
 */
public class PreferencesUtils {

    private static final String FILE = "app_preferences";

    /**
     * The file is looked up on every call, so any Context works and none is held.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Reading a key stored with another type, such as putLong then getInt, throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
