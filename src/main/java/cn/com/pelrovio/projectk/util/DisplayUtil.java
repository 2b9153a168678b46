/*
 * Converts dp and sp to whole pixels using the display's density and font scale, and reads the
 * screen width in pixels.
 */
package cn.com.pelrovio.projectk.util;

import android.content.Context;

/**
 * Unit conversions for the screen.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
