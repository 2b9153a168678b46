/*
 * Applies paired enter and exit animations to an activity's next transition: horizontal slides for
 * moving forward and back, and a bottom slide with a fade for vertical moves.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Activity;

import cn.com.xinwang.projectk.act.R;

public class ActivityTransitionUtils {
	/**
	 * Call this right after startActivity or finish, because overridePendingTransition only
	 * affects the transition that was just started.
	 */
	public static void slideHorizontalEnter (Activity activity){
		activity.overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_to_left_out);
	}
	public static void slideHorizontalExit(Activity activity){
		activity.overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_to_right_out);
	}
	
	public static void slideVerticalEnter (Activity activity){
		activity.overridePendingTransition(R.anim.translate_from_bottom_in, R.anim.alpha_out);
	}
	public static void slideVerticalExit(Activity activity){
		activity.overridePendingTransition(R.anim.alpha_in, R.anim.translate_to_bottom_out);
		}

}
