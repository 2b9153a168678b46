/*
 * Builds and shows simple alert dialogs over the given activity and passes a click on the positive
 * button to the caller's listener.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Activity;
import android.app.AlertDialog;

import cn.com.xinwang.projectk.act.R;

public class ComfirmDialogUtil {
		/**
		 * Two buttons: the positive one, labelled by gl_txt_133, runs pOnclickListener, and the
		 * negative one has no listener, so it only closes the dialog.
		 */
		public static void showDialogListener(Activity pActivity, String msg, android.content.DialogInterface.OnClickListener pOnclickListener) {
			
			AlertDialog.Builder dialogBuilder = 
					new AlertDialog.Builder(pActivity);
			dialogBuilder.setMessage(msg);
			dialogBuilder.setPositiveButton(R.string.gl_txt_133, pOnclickListener);
			dialogBuilder.setNegativeButton(R.string.person_dialog_item4, null);
			dialogBuilder.show();
		}
		
		/**
		 * One button only; a null listener leaves a button that just closes the dialog.
		 */
		public static void showDialogForConfirm(Activity pActivity, String pMsg, String pBtnText,
				android.content.DialogInterface.OnClickListener pOnclickListener){
			AlertDialog.Builder dialogBuilder = 
					new AlertDialog.Builder(pActivity);
			dialogBuilder.setMessage(pMsg);
			dialogBuilder.setPositiveButton(pBtnText, pOnclickListener == null ? null : pOnclickListener);
			dialogBuilder.show();
		}
		/**
		 * Same as above, with the message and the label given as string resource ids.
		 */
		public static void showDialogForConfirm(Activity pActivity, int pMsg, int pBtnText,
				android.content.DialogInterface.OnClickListener pOnclickListener){
			AlertDialog.Builder dialogBuilder = 
					new AlertDialog.Builder(pActivity);
			dialogBuilder.setMessage(pMsg);
			dialogBuilder.setPositiveButton(pBtnText, pOnclickListener == null ? null : pOnclickListener);
			dialogBuilder.show();
		}
}
