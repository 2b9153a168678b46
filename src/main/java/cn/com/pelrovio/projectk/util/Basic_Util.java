package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * App version, hashing and input checks.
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

    /** A Chinese character or full-width mark, which counts as a whole word where others count half. */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || b == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
