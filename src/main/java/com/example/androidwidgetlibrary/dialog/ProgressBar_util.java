package com.example.androidwidgetlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.androidwidgetlibrary.R;

/**
 * The one shared loading dialog. A second start while it shows only updates its text; stop is safe
 * when nothing shows or its activity is gone.
 */
public class ProgressBar_util {

	private static Dialog sDialog;
	private static Context sContext;

	private ProgressBar_util() {
	}

	public static void startProgressDialog(Context context) {
		startProgressDialog(context, null);
	}

	public static void startProgressDialog(Context context, String msg) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (sDialog != null && sDialog.isShowing() && sContext != context) {
			stopProgressDialog();
		}
		if (sDialog == null || !sDialog.isShowing()) {
			sDialog = new Dialog(context, R.style.CustomDialog);
			sContext = context;
			sDialog.setContentView(R.layout.m_customprogressdialog);
			sDialog.setCanceledOnTouchOutside(false);
			sDialog.show();
			sDialog.findViewById(R.id.loadingImageView).startAnimation(
					AnimationUtils.loadAnimation(context, R.anim.public_progressbar));
		}
		// Without a message the dialog shows the spinning image only.
		TextView text = (TextView) sDialog.findViewById(R.id.id_tv_loadingmsg);
		boolean hasMsg = msg != null && msg.length() > 0;
		text.setText(hasMsg ? msg : "");
		text.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
	}

	public static void stopProgressDialog() {
		Dialog dialog = sDialog;
		sDialog = null;
		sContext = null;
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// Its window went with a destroyed activity: nothing left to close.
		}
	}
}
