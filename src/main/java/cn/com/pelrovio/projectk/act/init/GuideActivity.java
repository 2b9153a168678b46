/*
 * Shows a swipeable introduction of up to five full-screen images with a row of dots beneath. It
 * then moves to the home screen if GlobalVar.IS_LOGIN_SUCCESS is set, or to the login screen
 * otherwise. initViewpager builds the pages once and holds them in mPageList, which both the
 * adapter and initCircle read, so it must run first. The user leaves by tapping the last image or
 * by swiping again on the last page. Both paths finish this activity, so Back does not return
 * here.
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pelrovio.projectk.act.home.HomeActivity;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GuideActivity extends Activity {
	private final String tag ="zj";
	private ViewPager mViewPager;
	private LinearLayout mCircleWrapper;
	private Button mStartBtn;
	private int mCurrentPosition;
	private final boolean DEBUG=true;
	/**
	 * Number of images looked up. A page is created only for each drawable that exists, so
	 * mPageList may hold fewer than this.
	 */
	private static final int PAGE_SIZE=5;
	private ArrayList<ImageView> mCircleList=new ArrayList();
	private ArrayList<View> mPageList=new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		initViewpager();	
		initCircle();
		initListener();
	}

	private void initCircle() {
		mCircleWrapper=(LinearLayout)findViewById(R.id.guide_circle_wrapper);
		// One dot for each built page. The first dot starts highlighted because the pager opens on
		// page 0.
		for(int i=0;i<mPageList.size();i++){
			float padding=getResources().getDimension(R.dimen.circle_padding);
			ImageView circleImg=new ImageView(this);
			if(i==0){
				circleImg.setBackgroundResource(R.drawable.point_green_p);
			}
			else{
				circleImg.setBackgroundResource(R.drawable.point_green);
			}
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins((int)padding,0,(int)padding,0);
			mCircleList.add(circleImg);
			mCircleWrapper.addView(circleImg,params);
		}
	}

	private void initViewpager() {
		mViewPager=(ViewPager)findViewById(R.id.guide_viewPage);
		Class resClass=R.drawable.class;
		// Drawables are looked up by name through reflection. i runs from 1 to 5, which gives
		// guide_yun_1 to guide_yun_5. A missing field raises NoSuchFieldException, which is
		// caught, so that page is left out.
		for(int i=1;i<=PAGE_SIZE;i++){
			RelativeLayout root=(RelativeLayout)getLayoutInflater().inflate(R.layout.guide_image, null);
			ImageView imgView=(ImageView)root.findViewById(R.id.guide_imgview);
			Field imgId;
			try {
				imgId = resClass.getField("guide_yun_"+i);
				// The field is static, so the argument to get is ignored. The boxed int is turned
				// back into a resource id through its text form.
				Object o=imgId.get(R.drawable.class);
				imgView.setImageResource(Integer.valueOf(o.toString()));
				mPageList.add(root);
				// Only the fifth image, when it exists, gets the tap listener that leaves the
				// guide.
				if(i==PAGE_SIZE){
					imgView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(GlobalVar.IS_LOGIN_SUCCESS){
								redirectToMain();
							}
							else{
								redirectToLogin();
							}
						}
					});
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		mViewPager.setAdapter(new GuidePagerAdapter(mPageList));
	}

	private void initListener(){
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// lastValue holds the pixel offset from the previous callback. It starts at -1, so the
			// very first callback can never trigger a redirect. isStarted makes sure the redirect
			// happens only once.
			private int lastValue=-1;
			private boolean isScrolling=false;
			private boolean left=false;
			private boolean right=false;
			private boolean isStarted=false;
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition=position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				// The redirect fires when, on the last page, two callbacks in a row both report a
				// pixel offset of 0. Example with five pages: a swipe from page 3 ends with
				// lastValue nonzero and then 0, so nothing happens. Another 0 while on page 4
				// finds lastValue at 0 and redirects.
				if(mCurrentPosition==mPageList.size()-1&&positionOffsetPixels==0&&lastValue==0){
					if(!isStarted){
						if(GlobalVar.IS_LOGIN_SUCCESS){
							isStarted=true;
							redirectToMain();
						}
						else{
							isStarted=true;
							redirectToLogin();
						}
					}
				}
				lastValue = positionOffsetPixels;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Home is started through the application context. The custom transition replaces the default
	 * animation, and finish takes the guide off the back stack.
	 */
	private void redirectToMain(){
		Intent intent=new Intent();
		intent.setClass(GuideActivity.this.getApplicationContext(), HomeActivity.class);
		GuideActivity.this.startActivity(intent);
		GuideActivity.this.overridePendingTransition(R.anim.translate_show, R.anim.translate_hide);
		GuideActivity.this.finish();
	}
	
	private void redirectToLogin(){
		Intent intent = new Intent(GuideActivity.this, Login.class);
		GuideActivity.this.startActivity(intent);
		GuideActivity.this.overridePendingTransition(R.anim.translate_show, R.anim.translate_hide);
		GuideActivity.this.finish();
	}
	
	/**
	 * Writes to the log under tag only while DEBUG is true.
	 */
	void debug(String message){
		if(DEBUG){
			Log.i(tag, message);
		}
	}
	
	/**
	 * Serves the prebuilt page views instead of inflating one for each position. instantiateItem
	 * returns the view itself as the page key, which is why isViewFromObject compares by identity.
	 */
	public class GuidePagerAdapter extends PagerAdapter{
		private ArrayList<View> mViews;
		
		public GuidePagerAdapter(ArrayList<View> views){
			super();
			mViews=views;
		}
		
		/**
		 * The removed view stays in mViews, so the same instance is added again when its page
		 * returns.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}
		
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view==o;
		}
	}
}
