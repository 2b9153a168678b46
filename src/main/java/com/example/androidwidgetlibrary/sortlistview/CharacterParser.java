package com.example.androidwidgetlibrary.sortlistview;

import android.icu.text.Transliterator;

/**
 * Chinese text to its pinyin, the syllables run together ("北京" gives "beijing"); other
 * characters are kept.
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final Transliterator mToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        return mToLatin.transliterate(chs).replace(" ", "");
    }
}
