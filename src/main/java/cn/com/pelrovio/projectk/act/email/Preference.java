package cn.com.pelrovio.projectk.act.email;

import android.content.Context;

/**
 * Saved e-mail addresses of the mail screens.
 */
public class Preference {

    private static final String FILE = "email_address";

    public static void clearEmailAddress(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
