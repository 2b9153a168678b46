package cn.com.pelrovio.projectk.act.micro_chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.com.xinwang.projectk.act.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the mentions (@name) and topics (#topic#) of a post's text.
 */
public class RichtextParse {
	private static final Pattern MARKS = Pattern.compile("@[^\\s@:：,，]+|#[^#]+#");

	/** The text with its mentions and topics coloured, not clickable; the spans it had are kept. */
	public static SpannableString formatContentNoClick(CharSequence text, Context context) {
		SpannableString s = new SpannableString(text);
		Matcher m = MARKS.matcher(text);
		while (m.find()) {
			s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.smalltalk_mention)),
					m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}
