package com.example.androidwidgetlibrary.sortlistview;

/** The first letters of the pinyin of Chinese text: "张伟" -> "zw". */
public class GB2Alpha {
    private static final GB2Alpha instance = new GB2Alpha();

    public static GB2Alpha getInstance() {
        return instance;
    }

    public String String2Alpha(String text) {
        StringBuilder out = new StringBuilder();
        if (text == null) return "";
        for (char c : text.toCharArray()) {
            String spell = CharacterParser.getInstance().getSelling(String.valueOf(c));
            out.append(spell.isEmpty() ? c : spell.charAt(0));
        }
        return out.length() == 0 ? "#" : out.toString();
    }
}
