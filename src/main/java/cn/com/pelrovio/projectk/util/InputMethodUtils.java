/*
 * Both directions go through the system InputMethodManager. Hiding needs the window token of a
 * view in the window that has the keyboard. Showing needs a view that can take focus.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtils {

    public static void closeInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard from the activity's focused view, if any. */
    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            closeInputMethod(activity, focus);
        }
    }

    public static void showInputMethod(Context context, View view) {
        // Focus comes first, because the keyboard is shown for the focused view; SHOW_IMPLICIT is
        // only a request, which the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
