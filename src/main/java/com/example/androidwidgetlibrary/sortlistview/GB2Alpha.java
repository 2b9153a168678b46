package com.example.androidwidgetlibrary.sortlistview;

/**
 * The initials of a text: the first letter of each character's pinyin ("北京" gives "bj").
 */
public class GB2Alpha {

    private static final GB2Alpha INSTANCE = new GB2Alpha();

    public static GB2Alpha getInstance() {
        return INSTANCE;
    }

    public String String2Alpha(String text) {
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String spelling = CharacterParser.getInstance().getSelling(text.substring(i, i + 1));
            if (spelling.length() > 0) {
                initials.append(spelling.charAt(0));
            }
        }
        return initials.toString();
    }
}
