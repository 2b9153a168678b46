package com.example.androidwidgetlibrary.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into their pinyin (without tones); other characters are kept.
 */
public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	/** The first reading of a character, or null when it has none. */
	String spell(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return all == null || all.length == 0 ? null : all[0].replace("u:", "v");
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/** The full spelling of a text, e.g. "张三" gives "zhangsan". */
	public String getSelling(String chs) {
		StringBuilder out = new StringBuilder();
		if (chs == null) return "";
		for (char c : chs.toCharArray()) {
			String s = spell(c);
			out.append(s == null ? String.valueOf(c) : s);
		}
		return out.toString();
	}
}
