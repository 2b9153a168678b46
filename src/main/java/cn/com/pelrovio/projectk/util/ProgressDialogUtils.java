package cn.com.pelrovio.projectk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while a request runs.
 */
public class ProgressDialogUtils {

    private static ProgressDialog dialog;

    public static void showProgress(String message, Context context) {
        showProgress(message, false, context);
    }

    public static void showProgress(String message, boolean cancelable, Context context) {
        hideProgress();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void hideProgress() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went with its activity
            }
            dialog = null;
        }
    }
}
