/*
 * Sorts members for the A-Z contact list by handing each pair's sort letters to the shared letter
 * comparison, so members and other sorted lists order the same way.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import cn.com.pelrovio.projectk.domain.Member_id_info;

import com.example.androidwidgetlibrary.sortlistview.PinyinComparator;

import java.util.Comparator;

/** Orders members by their sort letter, "#" last. */
public class PinyinComparatorMember implements Comparator<Member_id_info> {

	public int compare(Member_id_info o1, Member_id_info o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
