/*
 * Starts the camera, gallery, multi-image selector or crop activities for the caller and turns
 * their results into image file paths. showSelectImageDialog lets the user choose camera or
 * gallery. The camera route first inserts a media store entry, keeps its Uri in the static
 * mImageUri and gives it to the camera as its output, so getCameraImagePath can find the photo
 * afterwards. A single gallery pick is read by getPhotoImagePath, which writes a compressed copy
 * into SAVE_PATH and rotates it by the recorded orientation. Results reach the caller's
 * onActivityResult under the request codes defined here, or 8080.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.pubv.imgselector.ImgSelectorActivity;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class SelectImageUtils {
	/**
	 * Built once from the external storage path when the class loads; compressed gallery copies
	 * are written here.
	 */
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ProjectK/upload/";
	public static final int REQUEST_CODE_GALLERY = 0x04;
	public static final int REQUEST_CODE_CAMERA = 0x02;
	public static final int REQUEST_CODE_CUT = 0x06;
	public static File mImgfile;
	/**
	 * Uri of the media store entry made by selectImageFromCamera and read back by
	 * getCameraImagePath; it stays set after use until the next capture replaces it.
	 */
	public static Uri mImageUri;

	/**
	 * Offers two choices. The result goes to the activity's onActivityResult under
	 * REQUEST_CODE_CAMERA, REQUEST_CODE_GALLERY, or 8080 for multi-select, so the caller must
	 * handle those codes.
	 */
	public static void showSelectImageDialog(final Activity activity,final boolean isMultiSelect,final int maxNum) {
		final ListItemDialog listDialog = new ListItemDialog(activity);
		listDialog.setNoTitle();
		String[] items;
		items = new String[] {
				activity.getString(R.string.person_dialog_item2),
				activity.getString(R.string.gl_txt_134) };
		listDialog.setItems(items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Without mounted external storage the camera is not started, and the early
					// return leaves the dialog open.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						
						selectImageFromCamera(activity);
					} else {
						Toast.makeText(activity,R.string.toast_selectImage_no_sd, Toast.LENGTH_LONG)
								.show();
						return;
					}
					break;
				case 1:
					// Multi-select passes maxNum to the selector under the extra
					// MAX_SELECTNUM_STRING and uses request code 8080.
					if(isMultiSelect){
						Intent i = new Intent();  
						i.setClass(activity, ImgSelectorActivity.class);  
						i.putExtra("MAX_SELECTNUM_STRING", maxNum);  
						activity.startActivityForResult(i, 8080);
					}else{
						selectImageFromPhoto(activity);
					}
					
					break;

				default:
					break;
				}
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}
	private static void compressImage(Context context,String frompath,String topath,int outwidth) throws IOException{
		// Quality is fixed at 85; the output width comes from the caller.
		final int quality = 85;
        ImageUtils.createImageThumbnail(context,frompath, topath,outwidth, quality);
	}

	/**
	 * Returns the compressed copy's path, or the original gallery path if compression throws, or
	 * null when the query gives no row. The ORIENTATION column supplies the angle used to rotate
	 * the copy.
	 */
	public static String getPhotoImagePath(Context context,Intent data,int outwidth){
		final String[] cols = { MediaStore.Images.Media.DATA };
		Uri originalUri = data.getData();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(originalUri, null, null, null, null);
		String path = null;
		if (cursor != null && cursor.moveToFirst()) {
			int index = cursor.getColumnIndexOrThrow(cols[0]);
			path = cursor.getString(index);
			int angle = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
			
			// The smaller, turned copy is a JPEG in SAVE_PATH named after the picked entry; the
			// gallery's own photo stays as it is.
			try {
				// For example, a picked Uri ending in 42 gives SAVE_PATH followed by "42.jpg".
				String copy = SAVE_PATH + originalUri.getLastPathSegment() + ".jpg";
				compressImage(context, path, copy,outwidth);
				path = copy;
			} catch (IOException e) {
				e.printStackTrace();
			}
			cursor.close();
			// The prefix check means only the copy is rotated, never the gallery file that is
			// returned after a failed compression; an angle of 0 needs no turn.
			if (path != null && path.startsWith(SAVE_PATH) && angle != 0) {
				ImageUtils.rotateImage(path, angle);
			}
			
		}
		return path;
	}

	/**
	 * Prefers the Uri stored by selectImageFromCamera and falls back to the result Intent's data
	 * only when none is stored. Returns that entry's file path with no compression or rotation, or
	 * null when the query finds no row; the angle is read only for logging.
	 */
	public static String getCameraImagePath(Context context,Intent data,int outWidth) {
		String path = null;
		if (data != null && mImageUri == null && data.getData() != null) {
			mImageUri = data.getData();
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(mImageUri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			int angle = ImageUtils.readPictureDegree(path);
			Log.i("zj", "camera angle = " + angle);
		}
		

		return path;
	}


	/**
	 * Starts a single-image pick from the external images collection; the result comes back under
	 * REQUEST_CODE_GALLERY.
	 */
	public static void selectImageFromPhoto(Activity activity) {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intentFromGallery.setAction(Intent.ACTION_PICK);
		activity.startActivityForResult(intentFromGallery, REQUEST_CODE_GALLERY);
	}

	/**
	 * Inserts an empty media store entry first so the camera writes its photo to that Uri, which
	 * mImageUri keeps for getCameraImagePath.
	 */
	public static void selectImageFromCamera(Activity activity) {
		// The display name is the current time as fourteen digits, year through seconds.
		String timpStamp = DateTools.getFormatDateTime(new Date(),
				"yyyyMMddHHmmss");
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, timpStamp);
		// the media store takes only image types into its images table
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		mImageUri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		activity.startActivityForResult(intentFromCapture, REQUEST_CODE_CAMERA);
	}

	public static void cutImage(Activity activity, Uri uri,
			int outputX, int outputY) {
		// Asks the crop activity for a square crop (aspect 1:1) scaled to outputX by outputY, with
		// the cropped image returned in the result Intent under REQUEST_CODE_CUT. The read grant
		// lets that activity open uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CODE_CUT);
	}

}
