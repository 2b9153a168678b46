/*
 * An edit field that switches between masked and visible password input, with an icon drawn at its
 * right end. Lifting a finger over that icon area flips the mode and swaps the icon to match.
 */
package cn.com.pelrovio.projectk.act.personalcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.com.xinwang.projectk.act.R;

/**
 * A password field: masked, with an eye on its right that shows or masks the text again.
 */
public class PasswordEditText extends EditText {

	private static final int MASKED = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// The field starts masked.
		show(false);
	}

	private void show(boolean shown) {
		setInputType(shown ? SHOWN : MASKED);
		Drawable eye = getResources().getDrawable(shown ? R.drawable.password_show : R.drawable.show_pwd);
		// The icon is sized to a square whose side is the text size in pixels.
		int size = (int) getTextSize();
		eye.setBounds(0, 0, size, size);
		setCompoundDrawables(null, null, eye, null);
		// Puts the cursor after the last character each time the mode changes.
		setSelection(length());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from the start of the total right padding, which includes the
		// drawable's width, to the right edge.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getTotalPaddingRight()) {
			// The check only compares with SHOWN, so any other input type counts as masked and
			// switches to visible.
			show(getInputType() != SHOWN);
		}
		return super.onTouchEvent(event);
	}
}
