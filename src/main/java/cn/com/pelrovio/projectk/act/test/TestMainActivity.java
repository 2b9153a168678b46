/*
 * Shows one of three list fragments in the test_holder container and switches between them with a
 * radio group. initWidget builds the three fragments, wires the listener and shows the starting
 * tab. Every switch goes through changeFragment, which adds a fragment under a string tag the
 * first time and afterwards only hides and shows fragments the fragment manager already holds. The
 * tag is not the list index: the ongoing tab pairs list item 1 with tag "0", and the begin tab
 * pairs item 0 with tag "1".
 */
package cn.com.pelrovio.projectk.act.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试练习
 * 
 */
public class TestMainActivity extends BaseActivity {

	List<Fragment> mFragments = new ArrayList<Fragment>();
	int mType = 0;
	private FragmentManager mFragmentManager;

	private RadioGroup mRadioGroup;
	private AQuery mAq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.test_main_layout);
		super.onCreate(savedInstanceState);
		initWidget(savedInstanceState);
	}

	private void initWidget(Bundle savedInstanceState) {
		setTitle(getString(R.string.my_test));
		mAq = new AQuery(getActivity());
		mFragmentManager = getSupportFragmentManager();
		// The three list fragments, with arguments 0, 1 and 2 and the false flag passed to each. On
		// re-creation changeFragment shows the restored fragment of a tab instead of its new one.
		mFragments.add(TestListFragment.newInstance(0, false));
		mFragments.add(TestListFragment.newInstance(1, false));
		mFragments.add(TestListFragment.newInstance(2, false));

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new CheckChangeListener());

		// Starts on the ongoing tab's pairing (list item 1, tag "0"), the same call the ongoing
		// radio case makes.
		changeFragment(R.id.test_holder, mFragments.get(1), 0);
	}

	public void changeFragment(int main_view, Fragment fragment, int where) {
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		// Looks up a fragment already added under this tag; when one is found and held by the
		// manager, the passed fragment is ignored and the existing one is shown.
		Fragment findFragmentByTag = mFragmentManager
				.findFragmentByTag(String.valueOf(where));
		List<Fragment> fragments = mFragmentManager.getFragments();
		// getFragments gives null before anything has been added, so the first call adds the
		// fragment directly.
		if (fragments != null) {
			// Hides every fragment the manager holds, so after commit only the chosen one is
			// visible.
			for (int i = 0; i < fragments.size(); i++) {
				fragmentTransaction.hide(fragments.get(i));
			}
			if (fragments.contains(findFragmentByTag)) {
				fragmentTransaction.show(findFragmentByTag);
			} else {
				fragmentTransaction.add(main_view, fragment,
						String.valueOf(where));
			}

		} else {
			fragmentTransaction
					.add(main_view, fragment, String.valueOf(where));
		}
		fragmentTransaction.commit();

	}

	class CheckChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.test_ongoing_rb:
				changeFragment(R.id.test_holder, mFragments.get(1), 0);
				break;
			case R.id.test_begin_rb:
				changeFragment(R.id.test_holder, mFragments.get(0), 1);
				break;
			case R.id.test_completed_rb:
				changeFragment(R.id.test_holder, mFragments.get(2), 2);
				break;
			default:
				break;
			}
		}
	}

}
