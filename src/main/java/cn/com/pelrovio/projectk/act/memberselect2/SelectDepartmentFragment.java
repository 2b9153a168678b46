/*
 * Lists every department from the local database with multiple choice and checks the ones the
 * hosting MemberSelectActivity already holds. A tap copies the row's checked state onto its
 * Department and posts that Department on the default EventBus. The fragment also subscribes to
 * Department events, so a toggle made elsewhere, such as on the search screen, checks or unchecks
 * the matching row here. onCreateView casts the host to MemberSelectActivity, so this fragment
 * must be placed in that activity.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/** The picker's "选部门" page: every department of the company, multi-choice. */
public class SelectDepartmentFragment extends Fragment {

	private ListView mListview;
	private final List<Department> mDepartments = new ArrayList<Department>();

	public static Fragment newInstance() {
		return new SelectDepartmentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_layout, container, false);
		mListview = (ListView) view.findViewById(R.id.listview);
		// Multiple-choice mode makes the ListView track each row's checked state, which the click
		// handler reads back.
		mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListview.setAdapter(new SelectDepartmentAdapter(getActivity(), mDepartments, mListview));
		try {
			List<Department> all = IMDbHelper.loadAllDepartment();
			// The list is cleared only after the load succeeds, so if the load throws, departments
			// from an earlier view creation stay listed.
			mDepartments.clear();
			if (all != null) mDepartments.addAll(all);
		} catch (DbException e) {
			e.printStackTrace();
		}
		MemberSelectActivity activity = (MemberSelectActivity) getActivity();
		for (int i = 0; i < mDepartments.size(); i++) {
			// The initial checks come from contains on the activity's department list, so they
			// follow Department.equals.
			mListview.setItemChecked(i, activity.getDepartments().contains(mDepartments.get(i)));
		}
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Department department = mDepartments.get(position);
				// The ListView toggles the row before it calls this listener, so isItemChecked
				// already gives the new state.
				department.setIsSelected(mListview.isItemChecked(position));
				EventBus.getDefault().post(department);
			}
		});
		return view;
	}

	@Subscribe
	public void onEventMainThread(Department changed) {
		// indexOf finds the row by equals, so an event that carries a different but equal instance
		// still updates this row; departments not in this list are ignored, and this page's own
		// posts come back here and set the state the row already has.
		int i = mDepartments.indexOf(changed);
		if (i >= 0) mListview.setItemChecked(i, changed.isSelected());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment registers on attach and unregisters in onDetach, so its subscription lasts
		// exactly as long as it is attached to an activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}
}
