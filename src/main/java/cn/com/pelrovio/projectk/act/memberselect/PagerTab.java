/*
 * Builds one tappable text view for each page of a ViewPager's adapter inside a horizontally
 * scrolling row, so tapping a title selects that page. setViewPager reads the text color, size and
 * expand mode only when it runs, so their setters must be called before it to take effect.
 * setViewPager also replaces the pager's own page-change listener with one that forwards each
 * callback to the listener stored here, if one is set.
 */
package cn.com.pelrovio.projectk.act.memberselect;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager: tapping a title shows its page; page changes go to the
 * listener set here.
 */
public class PagerTab extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager.OnPageChangeListener listener;
	private int textColor = 0xff818181;
	/**
	 * Tab text size in pixels; zero, the default, keeps the TextView's own size.
	 */
	private int textSize;
	/**
	 * When true, the tabs share the row width equally through weight 1; otherwise each tab wraps
	 * its text.
	 */
	private boolean shouldExpand;

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the view's width, so expanded tabs can fill the row
		// even when their text is narrower.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public ViewGroup getTabsContainer() {
		return tabsContainer;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(int px) {
		textSize = px;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setViewPager(final ViewPager pager) {
		// Clears the earlier tabs, so calling this again with a new adapter rebuilds the row
		// instead of appending to it.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(textColor);
			if (textSize > 0) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setPadding(24, 16, 24, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// The listener field is read at callback time, so setOnPageChangeListener works whether it
		// is called before or after this method; any listener set directly on the pager earlier is
		// replaced.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (listener != null) listener.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) listener.onPageScrollStateChanged(state);
			}
		});
	}
}
