package cn.com.pelrovio.projectk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage (XinWang/...), made when first asked for.
 */
public class SDCardUtils {

    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "XinWang/" + name);
        dir.mkdirs();
        return dir;
    }

    /** Folder of the recorded voice messages; null without external storage. */
    public static String getVoicePathName(Context context) {
        return isExistExternalStore() ? folder("im/voice").getAbsolutePath() : null;
    }

    /** A new file for a received voice message. */
    public static String getVoiceFileSavePath(Context context) {
        return folder("im/voice").getAbsolutePath() + File.separator + System.currentTimeMillis() + ".amr";
    }

    /** Folder of the pictures sent in chats, ending with a separator. */
    public static String getImFolderPath() {
        return folder("im/image").getAbsolutePath() + File.separator;
    }

    /** Folder of the files received in chats, ending with a separator. */
    public static String getImFilePath() {
        return getImFilePathName(null).getAbsolutePath() + File.separator;
    }

    public static File getImFilePathName(Context context) {
        return folder("im/file");
    }

    /** Folder of the pictures prepared for upload, ending with a separator. */
    public static String getUploadPhotoFolderPath() {
        return folder("upload").getAbsolutePath() + File.separator;
    }

    public static double getFileMBSize(String path) {
        return new File(path).length() / (1024.0 * 1024.0);
    }
}
