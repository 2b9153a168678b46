package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * App version, hashing, input checks and small view and JSON helpers.
 */
public class Basic_Util {

    private static Basic_Util instance;

    public static Basic_Util getInstance() {
        synchronized (Basic_Util.class) {
            if (instance == null) {
                instance = new Basic_Util();
            }
        }
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    private static final int[] TEXT_COLORS = {R.color.blue_dark_4c, R.color.blue_dark_ed_29, R.color.blue_light_54,
            R.color.green_04, R.color.green_light_7a, R.color.red_dd, R.color.red_dark_d1, R.color.yellow_f7};

    /** Fills the text view's shape background with the colour, or with a random one for 0. */
    public void setColorTextView(Context context, TextView txt, int colorRes) {
        int color = context.getResources().getColor(colorRes != 0 ? colorRes
                : TEXT_COLORS[(int) (Math.random() * TEXT_COLORS.length)]);
        if (txt.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) txt.getBackground()).setColor(color);
        } else {
            txt.setBackgroundColor(color);
        }
    }

    /** The installed versionCode, or 0 when it can't be read. */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public String MD5_Encryption(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mainland mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** Puts the drawable at the left of the text. */
    public void setDrawableView(Context context, TextView view, int drawableRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /** The object as JSON. */
    public String getJsonStringByEntity(Context context, Object entity) {
        return new Gson().toJson(entity);
    }

    /** A Chinese character or full-width mark, which counts as a whole word where others count half. */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || b == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
