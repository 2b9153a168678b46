package com.example.androidwidgetlibrary.slidingmenu2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the activity's content: attachToActivity puts the content above it, showMenu
 * slides the content aside (leaving behindOffset of it in view), showContent slides it back.
 */
public class SlidingMenu extends FrameLayout {
	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int mode;
	private int touchModeAbove;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		behind.setVisibility(View.INVISIBLE);
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 0: the menu on the left, 1: on the right. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content view into this menu's upper layer. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this);
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind);
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		behind.setVisibility(View.VISIBLE);
		float x = (mode == 1 ? -1 : 1) * (getWidth() - behindOffset);
		if (animate) {
			above.animate().translationX(x);
		} else {
			above.setTranslationX(x);
		}
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		if (animate) {
			above.animate().translationX(0).withEndAction(new Runnable() {
				@Override
				public void run() {
					behind.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			above.setTranslationX(0);
			behind.setVisibility(View.INVISIBLE);
		}
	}
}
