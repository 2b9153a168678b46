/*
 * Builds an emoji panel as a ViewPager of GridView pages with a row of dot indicators. Each page
 * holds up to 23 faces from Expressions, plus a trailing delete cell. Tapping a face passes its
 * name to FaceSelectLinster. Tapping delete sends a DEL key-down to whichever view has focus in
 * the activity. The jingdian button reloads the face set and rebuilds every page and dot. Callers
 * add getContentView() to a parent and toggle that parent through setVisiable.
 */
package cn.com.pelrovio.projectk.pubv.face;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.face.Expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceView {

	Activity act;
	Button jingdian;
	ViewPager mViewPager;
	/** 表情监听器 */
	public interface FaceSelectLinster {
		public void onSelectItem(String text);
	}

	FaceSelectLinster listener;
	View mainView;
	/**
	 * Parallel to expressionImgNames: index i in both arrays is the same face.
	 */
	int[] expressionImgs; // 默认表情图片

	/**
	 * Pages are built inside the constructor, so the panel is ready before it is attached.
	 */
	public FaceView(final Activity act, FaceSelectLinster listener) {
		this.act = act;
		this.listener = listener;
		mainView = act.getLayoutInflater().inflate(R.layout.pub_faceview, null);
		initView();
	}

	LinearLayout mipagerControl;


	String[] expressionImgNames;

	private void initView() {
		mViewPager = (ViewPager) mainView.findViewById(R.id.faceview_viewpager);
		mipagerControl = (LinearLayout) mainView.findViewById(R.id.faceview_pagecontrol);

		jingdian = (Button) mainView.findViewById(R.id.faceview_jingdian);

		this.expressionImgs = Expressions.expressionImgs2;
		this.expressionImgNames = Expressions.expressionImgNames2;

		// Both arrays are reassigned together so the image and name indices stay aligned before
		// the pages are rebuilt.
		jingdian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FaceView.this.expressionImgs = Expressions.expressionImgs2;
				FaceView.this.expressionImgNames = Expressions.expressionImgNames2;
				initViewPager();


				jingdian.setBackgroundColor(act.getResources().getColor(R.color.deep_gray));

			}
		});


		initViewPager();
	}

	/**
	 * Serves the prebuilt grids from gridViews. getItemPosition returns POSITION_NONE so that,
	 * after a rebuild, the pager drops and recreates every page instead of keeping stale grids.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return gridViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(gridViews.get(arg1));
			return gridViews.get(arg1);

		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};


	ArrayList<GridView> gridViews = new ArrayList<GridView>();

	private final int onePageFacesNum = 23; // 每页表情数量

	/**
	 * Pages are the ceiling of faces divided by 23, so 50 faces give 3 pages and 46 give 2.
	 */
	private void initViewPager() {
		gridViews.clear();
		int gridViewSize = 0;
		if (expressionImgs.length % onePageFacesNum == 0) {
			gridViewSize = expressionImgs.length / onePageFacesNum;
		} else {
			gridViewSize = expressionImgs.length / onePageFacesNum + 1;
		}
		LayoutInflater inflater = LayoutInflater.from(act);
		initViewNavigation(gridViewSize);
		for (int j = 0; j < gridViewSize; j++) {
			final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

			// Full pages get 23 faces and the last partial page gets the remainder. With 50 faces,
			// pages 0 and 1 get 23 each because 50/23 - j is 2 and then 1, and page 2 gets 50 - 46
			// = 4.
			int currentFacesMax = expressionImgs.length / onePageFacesNum - j > 0 ? onePageFacesNum : (expressionImgs.length - j * onePageFacesNum);

			for (int i = 0; i < currentFacesMax; i++) {
				Map<String, Object> listItem_01 = new HashMap<String, Object>();
				listItem_01.put("image", expressionImgs[j * onePageFacesNum + i]);
				listItems.add(listItem_01);
			}
			// the last cell of every page is the delete button
			Map<String, Object> listItem_02 = new HashMap<String, Object>();
			listItem_02.put("image", R.drawable.del_btn_nor);
			listItems.add(listItem_02);
			SimpleAdapter simpleAdapter = new SimpleAdapter(act, listItems, R.layout.singleexpression, new String[] { "image" }, new int[] { R.id.image });
			final int currentPage = j;
			GridView gView = (GridView) inflater.inflate(R.layout.gridview, null);
			gView.setAdapter(simpleAdapter);
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The final cell is always the delete image, because it is appended after the
					// faces on every page.
					if (position == parent.getCount() - 1) {
						View focusView = act.getCurrentFocus();
						if (focusView != null) {
							focusView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
						}
					} else {
						// A face's name index is the page times 23 plus its position, so page 2,
						// position 3 maps to index 49.
						FaceView.this.listener.onSelectItem(expressionImgNames[currentPage * onePageFacesNum + position]);
					}
				}
			});
			gridViews.add(gView);
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(new PagerChangeListener());

		}

	}

	/**
	 * Removes the old dots first so a rebuild does not duplicate them, then highlights the first
	 * dot to match page 0.
	 */
	private void initViewNavigation(int count) {
		mipagerControl.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(act);
			if (i == 0) {
				image.setImageResource(R.drawable.point_green_p);
			} else {
				image.setImageResource(R.drawable.point_green);
			}
			image.setPadding(10, 0, 10, 0);
			mipagerControl.addView(image);
		}
	}

	/**
	 * Changes the visibility of the panel's parent rather than the panel itself, and does nothing
	 * while the panel is not attached.
	 */
	public void setVisiable(int Visiable, View editText) {
		if (mainView.getParent() != null)
			((View) mainView.getParent()).setVisibility(Visiable);
	}


	class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Exactly one dot is highlighted, the one whose index equals the selected page.
			for (int i = 0; i < mipagerControl.getChildCount(); i++) {
				ImageView ima = (ImageView) mipagerControl.getChildAt(i);
				if (i == arg0) {
					ima.setImageResource(R.drawable.point_green_p);
				} else {
					ima.setImageResource(R.drawable.point_green);
				}
			}

		}

	}

	/**
	 * The returned root must be given a parent before setVisiable has any effect.
	 */
	public View getContentView() {
		return mainView;
	}

}
