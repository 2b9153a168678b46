package com.example.androidwidgetlibrary.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout whose spinner colours are given as colour resources.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One to four colour resources, repeated in turn when fewer are given. */
    public void setColorSchemeResources(int... colorResIds) {
        int n = colorResIds.length;
        setColorScheme(colorResIds[0], colorResIds[1 % n], colorResIds[2 % n], colorResIds[3 % n]);
    }
}
