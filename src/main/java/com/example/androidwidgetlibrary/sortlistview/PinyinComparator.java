package com.example.androidwidgetlibrary.sortlistview;

import java.util.Comparator;

/**
 * Orders entries by their sort letter, "#" after the letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
        return other1 || other2 ? Boolean.compare(other1, other2) : o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
