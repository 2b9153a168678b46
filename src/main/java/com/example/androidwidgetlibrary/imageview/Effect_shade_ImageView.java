/*
 * Pressing tints the drawable with translucent black, and the tint is cleared when the press ends.
 */
package com.example.androidwidgetlibrary.imageview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that darkens while it is pressed.
 */
public class Effect_shade_ImageView extends ImageView {

	public Effect_shade_ImageView(Context context) {
		super(context);
	}

	public Effect_shade_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// This runs on every state change, so the tint follows the pressed state; alpha 80 of 255
		// darkens by about a third.
		if (isPressed()) {
			setColorFilter(Color.argb(80, 0, 0, 0));
		} else {
			clearColorFilter();
		}
	}
}
