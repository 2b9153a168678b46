package com.example.androidwidgetlibrary.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.androidwidgetlibrary.R;

/**
 * EditText with a clear button on its right that shows while it holds text; a tap on the button
 * empties it.
 */
public class ClearEditText extends EditText {

	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
			int size = (int) getTextSize();
			mClear.setBounds(0, 0, size, size);
		}
		setClearIconVisible(length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The super constructor sets the text before mClear exists.
		if (mClear != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClear : null, d[3]);
	}
}
