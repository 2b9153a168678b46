package com.example.androidwidgetlibrary.sortlistview;

import java.util.Comparator;

/** Orders entries by their sort letter, "#" last. */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/** A-Z in order, "#" (anything else) after them. */
	public static int compareLetters(String a, String b) {
		boolean hashA = "#".equals(a), hashB = "#".equals(b);
		if (hashA || hashB) return hashA == hashB ? 0 : hashA ? 1 : -1;
		return a.compareTo(b);
	}
}
