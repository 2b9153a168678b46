/*
 * Hosts three MeetingMainFragment tabs, built with types 1, 2 and 3, in one container, and
 * switches them from a radio group. changeFragment hides every fragment the manager holds, then
 * shows the one tagged with the tab index or adds the supplied instance under that tag. The title
 * bar's right button opens MeetingCreatNewAct for a result. A RESULT_OK reply makes every
 * MeetingMainFragment in the manager reload through getDataFromServer(0).
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class MyMeetingActivity extends BaseActivity {
	private RadioGroup mRadioGroup;
	private FragmentManager mFragmentManager;
	/**
	 * Indexed by tab, 0 to 2; changeFragment uses the same index as the fragment tag.
	 */
	List<Fragment> mFragments = new ArrayList<Fragment>();
	private AQuery mAq;
	/**
	 * Request code for the create screen, checked in onActivityResult.
	 */
	public static final int CREAT_MEETTING = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.meeting_my_layout);
		super.onCreate(savedInstanceState);

		initWidget(savedInstanceState);
		initListener();
	}

	private void initWidget(Bundle savedInstanceState) {
		setTitle(getString(R.string.my_meeting));
		mAq = new AQuery(getActivity());
		mFragmentManager = this.getSupportFragmentManager();
		// After a re-creation the manager already holds the tabs under their tags, and
		// changeFragment shows those; these instances are then never added.
		mFragments.add(MeetingMainFragment.newInstance(1, false));
		mFragments.add(MeetingMainFragment.newInstance(2, false));
		mFragments.add(MeetingMainFragment.newInstance(3, false));
		
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new CheckChangeListener());
		// The first tab is shown on start; on a first launch this adds it under tag "0".
		changeFragment(R.id.meet_holder, mFragments.get(0), 0);
		
		
	}
	private void initListener() {
		setRightButtonListener(R.drawable.meeting_createnew_img, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MeetingCreatNewAct.class);
				startActivityForResult(intent, CREAT_MEETTING);
				
			}
		});
	
	}

	/**
	 * A meeting created here, or changed or removed on a detail page opened from a list, reloads
	 * every tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only tabs that were opened at least once are in the manager, so tabs never visited are
		// not reloaded here; they fetch when first shown.
		if (requestCode == CREAT_MEETTING && resultCode == RESULT_OK && mFragmentManager.getFragments() != null) {
			for (Fragment fragment : mFragmentManager.getFragments()) {
				if (fragment instanceof MeetingMainFragment) {
					((MeetingMainFragment) fragment).getDataFromServer(0);
				}
			}
		}
	}

	class CheckChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each radio button maps to a tab index; an id not listed leaves the current tab
			// showing.
			switch (checkedId) {
			case R.id.my_convene_rb:
				LogUtils.erroLog("my_convene_rb", "my_convene_rb");
				changeFragment(R.id.meet_holder, mFragments.get(0), 0);
				break;
			case R.id.my_join_rb:
				LogUtils.erroLog("my_join_rb", "my_join_rb");
				changeFragment(R.id.meet_holder, mFragments.get(1), 1);
				break;
			case R.id.share_my_rb:
				LogUtils.erroLog("share_my_rb", "share_my_rb");
				changeFragment(R.id.meet_holder, mFragments.get(2), 2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Tabs are hidden rather than removed, so each one keeps its state. For example, the first
	 * switch to tab 1 finds no fragment tagged "1" and adds mFragments.get(1); a later switch
	 * finds it and only shows it.
	 */
	public void changeFragment(int resid, Fragment fragment, int index) {

		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		Fragment tagFragment = mFragmentManager.findFragmentByTag(String
				.valueOf(index));
		List<Fragment> fragments = mFragmentManager.getFragments();

		if (fragments != null) {
			for (int j = 0; j < fragments.size(); j++) {
				// The target fragment is hidden too if present; the show later in the same
				// transaction makes it visible again.
				transaction.hide(fragments.get(j));
			}
			if (fragments.contains(tagFragment)) {
				transaction.show(tagFragment);
			} else {
				transaction.add(resid, fragment, String.valueOf(index));
			}
		} else {
			// A null list means the manager holds no fragments yet, as on the very first call.
			transaction.add(resid, fragment, String.valueOf(index));
		}

		// commit schedules the transaction, and it runs later on the main thread rather than
		// before this method returns.
		transaction.commit();
	}

}
