/*
 * Shows the user's stored files in four swipeable tabs. On create it loads the file messages from
 * the local database and sorts them by file-name suffix into per-type lists. It then groups the
 * documents and the media into ordered maps whose keys are labels from string arrays. Next it
 * builds four fragments and hands them to a pager adapter that the ViewPager and the PagerTab
 * strip share: documents over fileMap, images over imageList, media over videoMap and the rest
 * over otherList. A one-time global layout listener colours the first tab, and the page listener
 * recolours every tab on each page change.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.act.memberselect.PagerTab;
import cn.com.pelrovio.projectk.act.memberselect2.SelectPagerAdapter;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyFileActivity extends FragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener
{

	@Bind(R.id.pagertab)
	PagerTab mPagerTab;
	@Bind(R.id.viewpager)
	ViewPager mViewpager;
	@Bind(R.id.img_back)
	ImageView img_back;
	private List<String> mTitles;
	private SelectPagerAdapter mPagerAdapter;
	private List<Fragment> mFragments = Lists.newArrayList();
	/**
	 * These are static, so every onCreate writes them again. initVariable fills them from
	 * resources, dispatchList uses them as map keys, and initData passes them to the fragments as
	 * type labels.
	 */
	private static String[] FILE_ARRAY;
	private static String[] VIDEO_ARRAY;
	/**
	 * These per-type buckets are created lazily in dispatchList; a bucket stays null when no file
	 * has that type, so imageList or otherList can reach their fragments as null.
	 */
	ArrayList<ImMessage> excelList;
	ArrayList<ImMessage> pdfList;
	ArrayList<ImMessage> wordList;
	ArrayList<ImMessage> pptList;
	ArrayList<ImMessage> txtList;
	ArrayList<ImMessage> otherList;
	ArrayList<ImMessage> imageList;
	ArrayList<ImMessage> videoList;
	ArrayList<ImMessage> musicList;
	ArrayList<String> fileParentList;
	ArrayList<String> videoParentList;
	/**
	 * Insertion order is kept, so the documents tab lists its groups in the order dispatchList
	 * adds them, and it skips any type that has no files.
	 */
	LinkedHashMap<String, ArrayList<ImMessage>> fileMap;
	LinkedHashMap<String, ArrayList<ImMessage>> videoMap;
	private List<ImMessage> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_file_layout);
		ActivityManager.getInstant().saveActivity(this);
		// Views must be bound before initListener and initData use mPagerTab and mViewpager.
		ButterKnife.bind(this);
		// initVariable must run before initData, because the fragments are built from the lists
		// and maps that initVariable fills.
		initVariable();
		initListener();
		initData();
	}

	private void initVariable()
	{
		// The order of the titles must match the order in which initData adds the fragments.
		mTitles = Arrays.asList(getResources().getStringArray(R.array.my_file_tab));
		FILE_ARRAY = getResources().getStringArray(R.array.my_file_type);
		VIDEO_ARRAY = getResources().getStringArray(R.array.my_video_type);
		try
		{
			// On a DbException the stack trace is printed, and every list and both maps stay null.
			list = IMDbHelper.loadUserFiles();
			dispatchList();
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	protected void initListener()
	{
		mPagerTab.setOnPageChangeListener(new MyViewPagerListener());
		// The global layout listener fires once the tab strip has laid out its children, which is
		// when the first tab's TextView exists and can be coloured.
		mPagerTab.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void initData()
	{
		// The add order sets the tab order. The third tab reuses the documents fragment, with the
		// media map and the VIDEO_ARRAY labels.
		mFragments.add(MyFileDocumentsFragment.newInstance(fileMap, FILE_ARRAY));

		mFragments.add(MyImageFragment.newInstance(imageList));

		mFragments.add(MyFileDocumentsFragment.newInstance(videoMap, VIDEO_ARRAY));

		mFragments.add(MyOtherFragment.newInstance(otherList));

		mPagerAdapter = new SelectPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);

		// This is the colour for unselected tabs; onPageSelected uses the same 0xFF818181 for
		// every tab that is not current.
		mPagerTab.setTextColor(0xFF818181);
		// The 14sp size is converted to pixels for the current screen density.
		mPagerTab.setTextSize(DisplayUtil.sp2px(this, 14F));

		mViewpager.setAdapter(mPagerAdapter);
		// The strip is attached only after the pager has its adapter and pages.
		mPagerTab.setViewPager(mViewpager);
	}

	/**
	 * Colours the first tab as selected, because onPageSelected is not called for the initial
	 * page; once done, the listener is removed.
	 */
	@Override
	public void onGlobalLayout()
	{
		View childview = mPagerTab.getTabsContainer().getChildAt(0);
		// If the first child is not yet a TextView, the listener stays registered and tries again
		// on the next layout pass.
		if (childview != null && childview instanceof TextView)
		{
			((TextView) childview).setTextColor(getResources().getColor(R.color.pager_indicator_color));
			// removeOnGlobalLayoutListener exists from API 16 on; older versions use
			// removeGlobalOnLayoutListener.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				mPagerTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			else
			{
				mPagerTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}

	@OnClick(R.id.img_back)
	public void back()
	{
		finish();
	}

	class MyViewPagerListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int postion, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// Every tab is recoloured on each change: the selected index gets the indicator colour
			// and every other TextView tab turns grey. For example, selecting page 2 of 4 greys
			// tabs 0, 1 and 3.
			int count = mPagerTab.getTabsContainer().getChildCount();
			for (int i = 0; i < count; i++)
			{
				View childview = mPagerTab.getTabsContainer().getChildAt(i);
				if (childview instanceof TextView)
				{
					if (i == position)
					{
						((TextView) childview).setTextColor(getResources().getColor(R.color.pager_indicator_color));
					}
					else
					{
						((TextView) childview).setTextColor(0xFF818181);
					}
				}
			}

		}
	}

	/**
	 * Sorts list into per-type lists by file-name suffix, ignoring case; the first matching branch
	 * wins. For example, "Plan.DOCX" goes to wordList and "sheet.xlsx" to excelList. File names must
	 * be non-null.
	 */
	private void dispatchList()
	{
		// With no files nothing is created, so fileMap and videoMap also stay null.
		if (list == null || list.isEmpty())
		{
			return;
		}
		int count = list.size();
		for (int i = 0; i < count; i++)
		{
			String name = list.get(i).getFileName();
			ImMessage message = list.get(i);
			// Each message is printed to standard output.
			System.out.println(message.toString());
			/**for excel*/
			if (name.toLowerCase().endsWith(".xls") || name.toLowerCase().endsWith(".xlsx"))
			{
				if (excelList == null)
				{
					excelList = new ArrayList<ImMessage>();
				}
				excelList.add(list.get(i));
			}
			/**for pdf*/
			else if (name.toLowerCase().endsWith(".pdf"))
			{
				if (pdfList == null)
				{
					pdfList = new ArrayList<ImMessage>();
				}
				pdfList.add(list.get(i));
			}
			/**for word*/
			else if (name.toLowerCase().endsWith(".doc") || name.toLowerCase().endsWith(".docx"))
			{
				if (wordList == null)
				{
					wordList = new ArrayList<ImMessage>();
				}
				wordList.add(list.get(i));
			}
			/**for txt*/
			else if (name.toLowerCase().endsWith(".txt"))
			{
				if (txtList == null)
				{
					txtList = new ArrayList<ImMessage>();
				}
				txtList.add(list.get(i));
			}
			/**for ppt*/
			else if (name.toLowerCase().endsWith(".ppt") || name.toLowerCase().endsWith(".pptx"))
			{
				if (pptList == null)
				{
					pptList = new ArrayList<ImMessage>();
				}
				pptList.add(list.get(i));
			}
			/**for image*/
			else if (name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpg")
					|| name.toLowerCase().endsWith(".bmp"))
			{
				if (imageList == null)
				{
					imageList = new ArrayList<ImMessage>();
				}
				imageList.add(list.get(i));
			}
			/**for video*/
			else if (name.toLowerCase().endsWith(".mp4") || name.toLowerCase().endsWith(".avi"))
			{
				if (videoList == null)
				{
					videoList = new ArrayList<ImMessage>();
				}
				videoList.add(list.get(i));
			}
			/**for music*/
			else if (name.toLowerCase().endsWith(".mp3") || name.toLowerCase().endsWith(".wma"))
			{
				if (musicList == null)
				{
					musicList = new ArrayList<ImMessage>();
				}
				musicList.add(list.get(i));
			}
			/**for other*/
			else
			{
				if (otherList == null)
				{
					otherList = new ArrayList<ImMessage>();
				}
				otherList.add(list.get(i));
			}
		}
		// A type is added to a map only when its bucket exists, so no key ever maps to an empty
		// list.
		fileMap = new LinkedHashMap<String, ArrayList<ImMessage>>();
		videoMap = new LinkedHashMap<String, ArrayList<ImMessage>>();
		if (excelList != null)
		{
			// Fixed indexes tie each bucket to its label: FILE_ARRAY needs at least five entries,
			// in the order excel, pdf, word, ppt, txt.
			fileMap.put(FILE_ARRAY[0], excelList);
		}
		if (pdfList != null)
		{
			fileMap.put(FILE_ARRAY[1], pdfList);
		}
		if (wordList != null)
		{
			fileMap.put(FILE_ARRAY[2], wordList);
		}
		if (pptList != null)
		{
			fileMap.put(FILE_ARRAY[3], pptList);
		}
		if (txtList != null)
		{
			fileMap.put(FILE_ARRAY[4], txtList);
		}
		if (videoList != null)
		{
			// VIDEO_ARRAY needs at least two entries: the video label first, then the music label.
			videoMap.put(VIDEO_ARRAY[0], videoList);
		}
		if (musicList != null)
		{
			videoMap.put(VIDEO_ARRAY[1], musicList);
		}
	}
}
