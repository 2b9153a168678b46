/*
 * Builds a paged emoji picker: the image array is split into pages of 23 images plus a delete
 * cell, each page a GridView shown in a ViewPager, with one dot per page beneath it. Tapping an
 * image sends its name to the FaceSelectLinster, and tapping the delete cell sends a delete key
 * press to the focused view. The panel is inflated without a parent, so callers must add
 * getContentView() to a container themselves; setVisiable then shows or hides that container.
 * Pressing the jingdian button reloads the image set and rebuilds every page.
 */
package cn.com.pelrovio.projectk.act.im.view;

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

public class FaceView
{
	
	/** 每页表情个数(不含删除键) */
	private final int onePageFacesNum = 23;
	View mainView;
	ViewPager mViewPager;
	LinearLayout mipagerControl;
	Activity act;
	FaceSelectLinster listener;
	Button jingdian;
	public FaceView(Activity act,FaceSelectLinster listener)
	{
		this.act = act;
		this.listener = listener;
		mainView = act.getLayoutInflater().inflate(R.layout.pub_faceview, null);
		initView();
	}
	/**
	 * 初始化布局
	 */
	private void initView()
	{
		mViewPager = (ViewPager) mainView.findViewById(R.id.faceview_viewpager);
		mipagerControl = (LinearLayout) mainView.findViewById(R.id.faceview_pagecontrol);
		jingdian = (Button)mainView.findViewById(R.id.faceview_jingdian);

		// The image and name arrays are read by the same index, so they must line up entry for
		// entry.
		expressionImgs = Expressions.expressionImgs2;

		expressionImgNames = Expressions.expressionImgNames2;
		
		jingdian.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				expressionImgs = Expressions.expressionImgs2;

				expressionImgNames = Expressions.expressionImgNames2;
				initViewPager();
				jingdian.setBackgroundColor(act.getResources().getColor(R.color.deep_gray));
			}
		});
		initViewPager();
	}
	int[] expressionImgs;
	String[] expressionImgNames;
	/** GirdView数据源 */
	ArrayList<GridView> gridViews = new ArrayList<GridView>();
	/**
	 * 初始化viewpager
	 */
	private void initViewPager()
	{
		// Cleared first so that a rebuild replaces the old pages instead of appending to them.
		gridViews.clear();
		int gridViewSize;
		// Ceiling division. 50 images give 50 / 23 = 2 with remainder 4, so 3 pages, while 46
		// images give exactly 2. Zero images give no pages, so the loop below never sets an
		// adapter.
		if (expressionImgs.length % onePageFacesNum == 0)
		{
			gridViewSize = expressionImgs.length / onePageFacesNum;
		}
		else
		{
			gridViewSize = expressionImgs.length / onePageFacesNum + 1;
		}
		final LayoutInflater inflater = LayoutInflater.from(act);
		initViewNavigation(gridViewSize);
		for (int j = 0; j < gridViewSize; j++)
		{
			// 每个GridView的数据源
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			
			final int currentPage = j;
			final int currentFacesMax;
			// Full pages hold 23 images and the last partial page holds the remainder. With 50
			// images, pages 0 and 1 hold 23 each and page 2 holds 50 - 2 * 23 = 4.
			if (expressionImgs.length / onePageFacesNum - j > 0)
			{
				currentFacesMax = onePageFacesNum;
			}
			else
			{
				currentFacesMax = (expressionImgs.length - j * onePageFacesNum);
			}

			for (int i = 0; i < currentFacesMax; i++)
			{
				Map<String, Object> listItem_01 = new HashMap<String, Object>();

				listItem_01.put("image", expressionImgs[j * onePageFacesNum + i]);
				listItems.add(listItem_01);
			}
			// 添加最后一个表情,删除按钮

			Map<String, Object> listItem_02 = new HashMap<String, Object>();
			// The delete cell is appended last, so every page has one more cell than it has
			// images.
			listItem_02.put("image", R.drawable.del_btn_nor);
			listItems.add(listItem_02);

			SimpleAdapter simpleAdapter = new SimpleAdapter(act, listItems, R.layout.singleexpression,
					new String[] { "image" }, new int[] { R.id.image });
			
			// 每个页面放一个gridview
			GridView gView = (GridView) inflater.inflate(R.layout.gridview, null);
			gView.setAdapter(simpleAdapter);
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The delete cell is found by the adapter count rather than a fixed 23, so a
					// short last page still gets the right cell.
					if (position == parent.getCount() - 1)
					{
						// 删除键

						View focusView = act.getCurrentFocus();
						if (focusView != null)
						{
							// Only a key-down event is sent, and nothing happens when no view
							// holds focus.
							focusView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
						}
					}
					else
					{
						// Maps the cell back to the shared name array: position 5 on page 2 is
						// index 2 * 23 + 5 = 51.
						listener.onSelectItem(expressionImgNames[(currentPage * onePageFacesNum + position)]);
					}
				}
			});

			gridViews.add(gView);
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(new PagerChangeListener());
		}
	}
	private void initViewNavigation(int length) {
		// Old dots are removed so that a rebuild leaves exactly one dot per page, and the first
		// dot starts highlighted to match page 0.
		mipagerControl.removeAllViews();
		for(int i =0 ;i < length;i++){
			ImageView image = new ImageView(act);
			if(i == 0){
				image.setImageResource(R.drawable.point_green_p);
			}else{
				image.setImageResource(R.drawable.point_green);
			}
			image.setPadding(10, 0, 10, 0);
			mipagerControl.addView(image);
		}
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
			// Relies on dots and pages being created in the same order, so dot i stands for page
			// i.
			for (int i = 0; i < mipagerControl.getChildCount(); i++) {
				ImageView child = (ImageView)mipagerControl.getChildAt(i);
				if(i == arg0){
					child.setImageResource(R.drawable.point_green_p);
				}else{
					child.setImageResource(R.drawable.point_green);
				}
			}
		}
	}
	/** 填充ViewPager的数据适配器 */
	PagerAdapter mPagerAdapter = new PagerAdapter()
	{

		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return gridViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(gridViews.get(position));
			// Returns the same GridView it added, which is what isViewFromObject compares against.
			return gridViews.get(position);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Reporting every page as gone makes the pager drop and re-create its pages when the
			// data changes, so rebuilt GridViews replace stale ones.
			return POSITION_NONE;
		}
	};
	/**
	 * 控制表情面板所在容器的隐藏 显示
	 * @param Visiable 容器的可见性
	 * @param editText
	 */
	public void setVisiable(int Visiable, View editText)
	{
		// Changes the container holding the panel, not the panel itself, and does nothing until
		// the panel has been added to a parent.
		if (null != mainView.getParent())
		{

			((View)mainView.getParent()).setVisibility(Visiable);
		}
	}
	public View getContentView()
	{
		return mainView;
	}
	
	public interface FaceSelectLinster
	{
		/**
		 * 当表情点击时回调
		 */
		public abstract void onSelectItem(String text);
	}
}
