/*
 * Shows a set of selected recipients in a TextView as one image "chip" per entry and returns the
 * styled text. Each entry is written as tab, label, tab; a regex then finds each label with its
 * closing tab, getRecieverbg draws it into a bitmap, and an ImageSpan covers the entry with that
 * bitmap. When clicks are wanted, tapping a chip removes the matching SortModel from the caller's
 * set in place and calls the same method again to redraw.
 */
package cn.com.pelrovio.projectk.act.email;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SortModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichText_Namelist {
	/**
	 * Types 0 and 3 show the member name, and types 1 and 2 show the department or group name
	 * followed by a bracketed label from resources. Any other type adds nothing. Chips follow the
	 * HashSet's iteration order, not the order of selection.
	 */
	public static SpannableString PaseNameList(final TextView tv ,final HashSet<SortModel> mSelectMembers , boolean isNeedClick) {
		StringBuffer strBuffer = new StringBuffer();
		for (final SortModel bean : mSelectMembers) {
			if (bean.getType() == 0||bean.getType() == 3) {
				strBuffer.append("\t" + bean.getMember_name()+"\t");
			} else if (bean.getType() == 1) {
				strBuffer.append("\t" + bean.getDepartment_name() + "("+BaseApplication.getInstance().getString(R.string.person_department)+")"+"\t");
			} else if (bean.getType() == 2) {
				strBuffer.append("\t" + bean.getGroup_name() + "("+BaseApplication.getInstance().getString(R.string.group)+")"+"\t");
			}
		}
		final SpannableString spannableString = new SpannableString(strBuffer.toString());
		// The lazy match needs at least one non-tab character and then a tab, so "\tAnn\t\tBo\t"
		// yields "Ann\t" (1 to 5) and then "Bo\t" (6 to 9); an entry with an empty label yields no
		// match and no chip.
		final Pattern pattern = Pattern.compile("([^\t]+?)\t");
		final Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			final String match = matcher.group();
			
			// This TextView is only drawn into a bitmap and is never added to a layout.
			final TextView txt = new TextView(tv.getContext());
			
			txt.setText(match);
			txt.setGravity(Gravity.CENTER);
			txt.setTextSize(14);
			txt.setTextColor(Color.parseColor("#333333"));
			
			txt.setBackgroundResource(R.drawable.email_reciever_bg);
			
			Bitmap bt = getRecieverbg(txt);
			
			ImageSpan localImageSpan = new ImageSpan(tv.getContext(), bt,ImageSpan.ALIGN_BOTTOM);

			// Starting one before the match takes in the leading tab, so "Ann\t" at 1 to 5 gives a
			// chip over 0 to 5, the whole "\tAnn\t".
			spannableString.setSpan(localImageSpan, matcher.start()-1, matcher.end(), 0);
			
			// A bitmap of a single space is laid over the trailing tab alone.
			TextView txts = new TextView(tv.getContext());
			
			txts.setText(" ");
			
			Bitmap bts = getRecieverbg(txts);
			
			ImageSpan localImageSpans = new ImageSpan(tv.getContext(), bts,ImageSpan.ALIGN_BOTTOM);

			spannableString.setSpan(localImageSpans, matcher.end()-1, matcher.end(), 0);
			
			if (isNeedClick) {
				spannableString.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						// match still ends with its tab, which is dropped; the rest must equal the
						// text that the entry's chip was built from.
						SortModel temp = null;
						// Each entry is checked, and the last one that matches wins. If none
						// matches, temp stays null, and removing null leaves the set unchanged
						// before the redraw.
						for (SortModel bean : mSelectMembers) {

							if (bean.getType() == 0 || bean.getType() == 3) {
								if (match.substring(0, match.length() - 1).equals(bean.getMember_name())) {
									temp = bean;
								}
							} else if (bean.getType() == 1) {
								if (match.substring(0, match.length() - 1).equals(bean.getDepartment_name() + "("+BaseApplication.getInstance().getString(R.string.person_department)+")")) {
									temp = bean;
								}
							} else if (bean.getType() == 2) {
								if (match.substring(0, match.length() - 1).equals(bean.getGroup_name() + "("+BaseApplication.getInstance().getString(R.string.group)+")")) {
									temp = bean;
								}
							}
						}
						mSelectMembers.remove(temp);
						PaseNameList(tv, mSelectMembers, true);
					};

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);// 去掉下划线
					}
				}, matcher.start()-1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(spannableString);
		// LinkMovementMethod routes taps to the ClickableSpan objects; it is set even when
		// isNeedClick is false.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return spannableString;
	}
	
	/**
	 * Unlike PaseNameList, this uses bare labels, 10sp text, baseline alignment and no spacer. It
	 * also records the set in hashmap.
	 */
	public static SpannableString PaseNameList1(final TextView tv ,final HashSet<SortModel> mSelectMembers , boolean isNeedClick,final HashMap<String, Object>hashmap) {
		StringBuffer strBuffer = new StringBuffer();
		for (final SortModel bean : mSelectMembers) {
			if (bean.getType() == 0||bean.getType() == 3) {
				strBuffer.append("\t" + bean.getMember_name()+"\t");
			} else if (bean.getType() == 1) {
				strBuffer.append("\t" + bean.getDepartment_name() + "\t");
			} else if (bean.getType() == 2) {
				strBuffer.append("\t" + bean.getGroup_name() + "\t");
			}
		}
		final SpannableString spannableString = new SpannableString(strBuffer.toString());
		final Pattern pattern = Pattern.compile("([^\t]+?)\t");
		final Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			final String match = matcher.group();
			
			final TextView txt = new TextView(tv.getContext());
			
			txt.setText(match);
			txt.setGravity(Gravity.CENTER);
			txt.setTextSize(10);
			txt.setTextColor(Color.parseColor("#333333"));
			
			txt.setBackgroundResource(R.drawable.email_reciever_bg);
			
			Bitmap bt = getRecieverbg(txt);
			
			ImageSpan localImageSpan = new ImageSpan(tv.getContext(), bt,ImageSpan.ALIGN_BASELINE);

			spannableString.setSpan(localImageSpan, matcher.start()-1, matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if (isNeedClick) {
				spannableString.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						SortModel temp = null;
						for (SortModel bean : mSelectMembers) {

							if (bean.getType() == 0 || bean.getType() == 3) {
								if (match.substring(0, match.length() - 1).equals(bean.getMember_name())) {
									temp = bean;
								}
							} else if (bean.getType() == 1) {
								if (match.substring(0, match.length() - 1).equals(bean.getDepartment_name())) {
									temp = bean;
								}
							} else if (bean.getType() == 2) {
								if (match.substring(0, match.length() - 1).equals(bean.getGroup_name())) {
									temp = bean;
								}
							}
						}
						mSelectMembers.remove(temp);
						hashmap.put(tv.getParent().toString(), mSelectMembers);
						PaseNameList1(tv, mSelectMembers, true, hashmap);
					};

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);// 去掉下划线
					}
				}, matcher.start()-1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(spannableString);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// The key is tv.getParent().toString(), so tv must already have a parent, or this throws a
		// NullPointerException.
		hashmap.put(tv.getParent().toString(), mSelectMembers);
		return spannableString;
	}

	/**
	 * The view is measured at its natural size with UNSPECIFIED specs and laid out at the origin,
	 * and its drawing cache is returned. Without the layout step, the view would have no size to
	 * capture.
	 */
	private static Bitmap getRecieverbg(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(0,
		         View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
		         .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();
		return bitmap;
	}

}
