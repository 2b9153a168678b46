package com.example.androidwidgetlibrary.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** Turns Chinese text into its pinyin, for sorting names. */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /** "张伟" -> "zhangwei"; other characters stay as they are. */
    public String getSelling(String text) {
        StringBuilder out = new StringBuilder();
        if (text == null) return "";
        for (char c : text.toCharArray()) {
            String[] spells = null;
            try {
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not a Chinese character
            }
            out.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
