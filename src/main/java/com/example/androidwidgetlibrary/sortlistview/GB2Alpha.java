package com.example.androidwidgetlibrary.sortlistview;

/**
 * The initials of a text: the first letter of each Chinese character's pinyin, other characters
 * kept, e.g. "张三" gives "zs".
 */
public class GB2Alpha {

	private static final GB2Alpha INSTANCE = new GB2Alpha();

	public static GB2Alpha getInstance() {
		return INSTANCE;
	}

	public String String2Alpha(String text) {
		StringBuilder out = new StringBuilder();
		if (text == null) return "";
		for (char c : text.toCharArray()) {
			String s = CharacterParser.getInstance().spell(c);
			out.append(s == null ? c : s.charAt(0));
		}
		return out.toString();
	}
}
