package com.example.androidwidgetlibrary.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.androidwidgetlibrary.R;

/**
 * The letters A to Z and # down the side of a list; touching one tells the listener and shows
 * the letter large in the given TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xff666666);
        mPaint.setTextSize(context.getResources().getDimension(R.dimen.sideBarTxtSize));
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 1) - step / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        setBackgroundResource(up ? 0 : R.drawable.sidebar_background);
        if (mTextView != null) {
            mTextView.setVisibility(up ? View.INVISIBLE : View.VISIBLE);
        }
        if (!up && index >= 0 && index < LETTERS.length()) {
            String letter = LETTERS.substring(index, index + 1);
            if (mTextView != null) {
                mTextView.setText(letter);
            }
            if (mListener != null) {
                mListener.onTouchingLetterChanged(letter);
            }
        }
        return true;
    }
}
