package cn.com.pelrovio.projectk.util;

import cn.com.pelrovio.projectk.BaseApplication;

import java.io.File;

/**
 * The app's folders for files it writes.
 */
public class SDCardUtils {

	/** The folder for the scaled copies of photos before upload, ending in a separator. */
	public static String getUploadPhotoFolderPath() {
		File dir = new File(BaseApplication.getInstance().getExternalCacheDir(), "upload");
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
