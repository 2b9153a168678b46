/*
 * Names storage subfolders relative to a fixed app folder and resolves one of them to an absolute
 * directory on external storage, creating it when absent.
 */
package cn.com.pelrovio.projectk.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ScardFold_Util {
	public static String Prefer_bg = "download/beijing/";
	public static String Prefer_userIncon = "download/touxiang/";
	public static String downFile = "download/file/";
	public static String downFile_audio = "download/file/audio/";
	public static String downFile_approvefile = "download/file/报销附件/";
	public static String imagecake = "imagecakes/";
	public static String checkIn = "check_in/";

	/**
	 * Returns the storage root, the fixed folder and fileDir joined by separators, or null when
	 * storage is not mounted or any step throws. The path is returned even if mkdirs fails. For
	 * example, "check_in/" becomes <root>/<fixed folder>/check_in/.
	 */
	public static String getSdcard_path(String fileDir) {
		String sdStateString = Environment.getExternalStorageState();
		if (sdStateString.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdfile = Environment.getExternalStorageDirectory();
				fileDir = sdfile.getAbsolutePath() + File.separator + "XinWang"+ File.separator + fileDir;
				File fileFile = new File(fileDir);

					if (!fileFile.exists()) {
						fileFile.mkdirs();
					}
			
			
			} catch (Exception e) {
				Log.e("Sdard_error", e.toString());
				fileDir = null;
			}
		} else {
			fileDir = null;
		}
		return fileDir;
	}
}
