/*
 * Switches between two tabs, the user's own schedule and schedules shared with the user, shown in
 * one container under a header title. Tapping the arrow rotates it and drops down a list of the
 * two titles. Picking one sets mCurrentIndex, updates the title, swaps the visible fragment
 * through changeFragment, and shows the create button only for tab 0. Fragments are tagged "0" and
 * "1" by tab index so a later switch finds and shows the existing one. The index survives
 * recreation through the saved instance state.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.DisplayUtil;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.List;

public class ScheduleBaseActivity extends FragmentActivity{
	private static final String TAG = "zj";
	@ViewInject(R.id.head_title)
	private  TextView mHeadTitle;
	@ViewInject(R.id.clocking_head_arrow_wrapper)
	private View mArrowWrapper;
	@ViewInject(R.id.actionbar)
	private View mActionBar;
	@ViewInject(R.id.head_right)
	private ImageButton mImgHeadRight;
	@ViewInject(R.id.clocking_head_arrow)
	private ImageView mImgArrow;
	private ObjectAnimator mRotateAnimator;
	private PopupWindow mPopupWindow;
	/**
	 * The tab index is the position in this list: 0 is ScheduleFragment and 1 is
	 * ShareScheduleFragment. Both the header title and the popup rows read from it.
	 */
	private List<String> mHeadItems = Arrays.asList(new String[]{"我的日程", "分享给我的日程"});
	/**
	 * Saved under "index" in onSaveInstanceState and read back in onCreate.
	 */
	public int mCurrentIndex;
	private ScheduleFragment mScheduleFragment;
	private ShareScheduleFragment mShareScheduleFragment;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Popup row positions equal the indices in mHeadItems, so the position serves directly
			// as the tab index.
			mCurrentIndex = position;
			mHeadTitle.setText(mHeadItems.get(position));
			
			switch (mCurrentIndex) {
			case 0:
				changeFragment(R.id.replace_holder, mScheduleFragment, position);
				mImgHeadRight.setVisibility(View.VISIBLE);
				break;
			case 1:
				changeFragment(R.id.replace_holder, mShareScheduleFragment, position);
				mImgHeadRight.setVisibility(View.GONE);
				break;
			}
			// Dismissing runs the dismiss listener, which reverses the arrow rotation.
			mPopupWindow.dismiss();
		}
	};
	private BaseAdapter popupListAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, which is cheap here
			// because there are only two rows.
			convertView = LayoutInflater.from(ScheduleBaseActivity.this).inflate(
					R.layout.popup_item_members_layout, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.popup_item_title);
			textView.setText(mHeadItems.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mHeadItems.get(position);
		}

		@Override
		public int getCount() {
			return mHeadItems.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_holder_layout);
		
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and come before any use of those fields below.
		ViewUtils.inject(this);

		// On recreation the fragment manager restores the added fragments by tag, so these new
		// instances are used only for tabs not yet added.
		mScheduleFragment = new ScheduleFragment();
		mShareScheduleFragment = new ShareScheduleFragment();
		if (savedInstanceState == null) {
			
			// The launching intent can pick the tab through an "index" extra, defaulting to 0. Any
			// value other than 0 or 1 makes mHeadItems.get throw.
			mCurrentIndex = getIntent().getIntExtra("index", 0);
			
			Log.i(TAG, "onCreate mCurrentIndex=" + mCurrentIndex);
			
			mHeadTitle.setText(mHeadItems.get(mCurrentIndex));
			switch (mCurrentIndex) {
			case 0:
				mImgHeadRight.setVisibility(View.VISIBLE);
				changeFragment(R.id.replace_holder, mScheduleFragment, mCurrentIndex);
				break;
			case 1:
				mImgHeadRight.setVisibility(View.GONE);
				changeFragment(R.id.replace_holder, mShareScheduleFragment, mCurrentIndex);
				break;
			}
		} else {
			// Only the header is rebuilt on this path and no fragment transaction runs.
			mCurrentIndex = savedInstanceState.getInt("index", 0);
			mHeadTitle.setText(mHeadItems.get(mCurrentIndex));
			mImgHeadRight.setVisibility(mCurrentIndex == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", mCurrentIndex);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
	}

	@OnClick({R.id.clocking_head_arrow_wrapper, R.id.head_left, R.id.head_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.clocking_head_arrow_wrapper:
			rotateArrow();
			showPopWindow();
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			Intent intent = new Intent(this, CreateEventActivity.class);
			Event event = new Event();
			// Stored in seconds, which ScheduleDetailActivity multiplies back by 1000. The event
			// travels as a Serializable extra under "event".
			event.start = System.currentTimeMillis() /1000;
			intent.putExtra("event", event);
			startActivity(intent);
			break;
		}
	}
	
	private void rotateArrow(){
		// Each tap creates a new animator from 0 to -180 degrees, and the dismiss listener
		// reverses whichever one was created last.
		mRotateAnimator = ObjectAnimator.ofFloat(mImgArrow, "rotation", 0, -180);
		mRotateAnimator.setDuration(300);
		mRotateAnimator.start();
		
	}
	
	private void showPopWindow() {
		// The popup is built on first use and reused after that, so the adapter, listener and
		// dismiss handler are attached only once.
		if (mPopupWindow == null) {
			ListView mPopListView = (ListView) LayoutInflater.from(
					ScheduleBaseActivity.this).inflate(R.layout.schedule_auth_members_layout, null);
			mPopListView.setAdapter(popupListAdapter);
			mPopListView.setOnItemClickListener(onItemClickListener);
			mPopListView.measure(0, 0);
			mPopupWindow = new PopupWindow(ScheduleBaseActivity.this);
			mPopupWindow.setContentView(mPopListView);
			mPopupWindow.setWidth(DisplayUtil.dip2px(ScheduleBaseActivity.this, 120));
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mRotateAnimator.reverse();
				}
			});
		}
		mPopupWindow.setAnimationStyle(R.style.popupwindow_anim);
		// The x offset centres the 120dp popup under the action bar. For example, a 1080px bar and
		// a 360px popup give 540 - 180 = 360.
		mPopupWindow.showAsDropDown(mActionBar, mActionBar.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);
	}
	
	/**
	 * Hides every fragment the manager holds, then shows the one tagged with position if it
	 * exists, otherwise adds the given fragment under that tag. For example, switching to tab 1
	 * for the first time hides "0" and adds the share fragment as "1". Switching back later hides
	 * both and shows "0".
	 */
	public void changeFragment(int resId, Fragment fragment, int position){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment addFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if(fragments != null){
			for(int i =0; i< fragments.size(); i++){
				transaction.hide(fragments.get(i));
			}
			// When no fragment carries the tag, addFragment is null, contains returns false, and
			// the given fragment is added.
			if(fragments.contains(addFragment)){
				transaction.show(addFragment);
			}else{
				transaction.add(resId, fragment, String.valueOf(position));
			}
		}else{
			// getFragments can return null before any fragment has been added, so the first tab is
			// added directly here.
			transaction.add(resId, fragment, String.valueOf(position));
		}
		transaction.commit();
	}

}
