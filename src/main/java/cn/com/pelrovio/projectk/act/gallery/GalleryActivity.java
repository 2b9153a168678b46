/*
 * Shows a swipeable pager of images whose paths or addresses arrive in the launching intent as
 * "img_list", opening at the "index" extra. onCreate looks up the pager and page label, then
 * builds one inflated page per entry and stores the path as that page's PhotoView tag, which
 * GalleryPagerAdapter later reads to load the image. A page listener keeps the "n／total" label in
 * step, and the label is written only when there is more than one image.
 */
package cn.com.pelrovio.projectk.act.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends Activity {
	private HackyViewPager mViewPager;
	private ArrayList<View> mViews = new ArrayList<View>();

	private TextView mTxtPageIndex;

	private ArrayList<String> mImgUrls = new ArrayList<String>();
	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		// initView must run before initData, which uses mViewPager and mTxtPageIndex.
		initView();
		initData();
	}

	private void initData() {
		mImgUrls = (ArrayList<String>) getIntent().getSerializableExtra("img_list");
		mIndex = getIntent().getIntExtra("index", 0);
		for (int i = 0; i < mImgUrls.size(); i++) {
			View imageView = getLayoutInflater().inflate(R.layout.image_layout, null);
			PhotoView photoView = (PhotoView) imageView.findViewById(R.id.imageview);
			photoView.setTag(mImgUrls.get(i));
			mViews.add(imageView);
		}
		GalleryPagerAdapter pageAdapter = new GalleryPagerAdapter(this, mViews);
		mViewPager.setAdapter(pageAdapter);
		// The offscreen limit equals the page count, so every page stays in the pager's kept range
		// and is not torn down and reloaded while swiping.
		mViewPager.setOffscreenPageLimit(mViews.size());
		mViewPager.setOnPageChangeListener(new GalleryPagerChangeListener());
		if (mImgUrls.size() > 1) {
			// The pager starts on page 0, so the label starts at 1; when a non-zero index is set
			// below, the page change fires onPageSelected, and for index 2 of 3 the label becomes
			// "3／3".
			mTxtPageIndex.setText("1／" + mImgUrls.size());
		}
		// 跳转到某一页
		if (mIndex != 0) {
			mViewPager.setCurrentItem(mIndex, true);
		}
	}

	private void initView() {
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		mTxtPageIndex = (TextView) findViewById(R.id.txt_page_index);
	}

	class GalleryPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (mImgUrls.size() > 1) {
				// position is zero-based: position 0 of 4 images shows "1／4".
				mTxtPageIndex.setText((position + 1) + "／" + mImgUrls.size());
			}
		}

	}
}
