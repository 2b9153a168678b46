/*
 * The bar's height is split into 27 equal cells, one per letter, each drawn centred and the
 * touched one highlighted. A touch's y position picks a cell. Each change of cell notifies the
 * listener and shows the letter in the optional text view. Lifting or cancelling clears the choice
 * and hides that view.
 */
package com.example.androidwidgetlibrary.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.androidwidgetlibrary.R;

/**
 * The A-Z (and #) index at the side of a sorted list; touching a letter reports it and shows it
 * in the given text view.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the highlighted letter, or -1 when none is touched.
	 */
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.GRAY);
			// The baseline is the bottom edge of cell i.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, a 540-pixel bar has 20-pixel cells, so y = 45 gives index 2, "C". A finger
		// dragged below the bar gives an index past 26, which is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			setBackgroundResource(R.drawable.sidebar_background);
			if (textView != null) textView.setVisibility(View.INVISIBLE);
		} else if (index >= 0 && index < LETTERS.length && index != chosen) {
			// This is reached only on a change of cell, so a drag within one cell notifies once.
			chosen = index;
			setBackgroundResource(R.drawable.sidebar_background_p);
			if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the gesture's move and up events coming to this view.
		return true;
	}
}
