// Placeholder until the documents area builds util/SelectImageUtils.java; the lead drops this file at merge.
package cn.com.pelrovio.projectk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class SelectImageUtils {

	public static void selectImageFromPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 0x04);
	}

	public static void cutImage(Activity activity, Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 0x06);
	}
}
