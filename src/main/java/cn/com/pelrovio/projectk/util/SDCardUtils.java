package cn.com.pelrovio.projectk.util;

import cn.com.pelrovio.projectk.BaseApplication;

import java.io.File;

/**
 * The app's folders on the external storage.
 */
public class SDCardUtils {

	/** Where pictures are re-encoded before upload; ends with a separator. */
	public static String getUploadPhotoFolderPath() {
		File dir = new File(BaseApplication.getInstance().getExternalFilesDir(null), "upload");
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
