package com.example.androidwidgetlibrary.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** The letter index beside a sorted list: touching a letter shows it large and tells the listener. */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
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
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (textView != null) {
            textView.setVisibility(up ? INVISIBLE : VISIBLE);
            if (i >= 0 && i < LETTERS.length) textView.setText(LETTERS[i]);
        }
        if (!up && i >= 0 && i < LETTERS.length && listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
        return true;
    }
}
