/*
 * Serves a fixed list of fragments as the pages of a ViewPager and takes each page's title from
 * the same index of a parallel list of titles.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of a picker, each with its tab title. */
public class SelectPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;
	/**
	 * The list needs at least as many titles as there are fragments, because getCount counts only
	 * the fragments and getPageTitle indexes this list by page position.
	 */
	private final List<String> titles;

	public SelectPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
