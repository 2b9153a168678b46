package com.example.androidwidgetlibrary.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.androidwidgetlibrary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows the face names of its text ("[a0]") as their pictures.
 */
public class MyTextViewEx extends TextView {
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

	public MyTextViewEx(Context context) {
		super(context);
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the text, its spans kept, with each known face name (not drawn yet) drawn as its picture. */
	public void insertGif(CharSequence text) {
		SpannableStringBuilder s = new SpannableStringBuilder(text);
		int size = getResources().getDimensionPixelSize(R.dimen.face_size);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			Integer res = Expressions.faceMap.get(m.group());
			if (res == null || s.getSpans(m.start(), m.end(), ImageSpan.class).length > 0) {
				continue;
			}
			Drawable d = getResources().getDrawable(res);
			d.setBounds(0, 0, size, size);
			s.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(s);
	}
}
