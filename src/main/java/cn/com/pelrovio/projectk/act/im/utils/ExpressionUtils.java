/*
 * Finds emoji tokens of the form <KK, JSON, KK> inside message text, and either swaps each one for
 * its plain text or covers it with a matching image span.
 */
package cn.com.pelrovio.projectk.act.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.com.pelrovio.projectk.domain.Expression;

import com.example.androidwidgetlibrary.face.Expressions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {

	/**
	 * The lazy .*? stops at the first closing KK>, so two tokens in one string match separately.
	 */
	static Pattern pattern = Pattern.compile("<KK.*?KK>");

	public static String getText(String source) {

		Matcher m = pattern.matcher(source);
		while (m.find()) { // 找到下一个匹配子字符串
			String face = m.group();
			// Drops the three-character <KK and KK> markers, leaving only the JSON between them.
			String json = face.substring(3, face.length() - 3);
			Expression express = Expression.json2Obj(json);
			// Matching runs on the original string, so replacing in source does not shift later
			// matches; replace swaps every copy of the same token at once.
			source = source.replace(m.group(),express.getText());

		}

		return source;
	}

	public static SpannableString getExpressionText(String source, Context context) {

		Matcher m = pattern.matcher(source);
		SpannableString spannableString = new SpannableString(source);

		while (m.find()) { // 找到下一个匹配子字符串
			
			
			String face = m.group();
			String json = face.substring(3, face.length() - 3);
			Expression express = Expression.json2Obj(json);

			
			int gifRes = Expressions.faceMap.get(express.getText());
			// A mapped value of 0 leaves the token as raw text.
			if(gifRes==0) continue;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),gifRes);
			ImageSpan span = new ImageSpan(context, bitmap);

			// The matcher's offsets fit the spannable because both come from the same unchanged
			// source.
			spannableString.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}
}
