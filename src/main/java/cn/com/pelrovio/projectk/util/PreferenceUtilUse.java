package cn.com.pelrovio.projectk.util;

import android.content.Context;

/**
 * Small values kept in named preference files.
 */
public class PreferenceUtilUse {

    /** File and key of the chosen company's name. */
    public static String COMPANYNAME = "COMPANYNAME";
    private static PreferenceUtilUse instance = new PreferenceUtilUse();

    public static PreferenceUtilUse getInstance() {
        return instance;
    }

    public void setPreferenceCach(String file, String key, Context context, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
