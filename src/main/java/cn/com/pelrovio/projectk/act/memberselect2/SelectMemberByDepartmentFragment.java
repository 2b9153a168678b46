/*
 * Shows one level of a department tree: the departments and members that IMDbHelper loads for the
 * "pid" argument, kept in lists that the adapter shares. Tapping a department asks the activity to
 * show a new instance for that department's id. Tapping a member flips its selected flag and posts
 * the member on EventBus. Every registered instance receives that post and copies the flag onto
 * its own equal member, which keeps all the levels in step. onCreateView binds the views, builds
 * the adapter, sets the animation and the listener, and then loads the data and marks the members
 * that the activity already holds.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ListViewAnimationUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberByDepartmentFragment extends Fragment {
	private static final String TAG = "zj";
	private static final boolean DEBUG = true;
	@Bind(R.id.listview)
	ListView mListView;
	private List<Department> mDepartments = new ArrayList<>();
	private List<Member_id_info> mMembers = new ArrayList<>();
	private SelectMemberByDepartmentActivity mActivity;
	private SelectMemberByDepartmentAdapter mAdapter;
	private int mPid;

	/**
	 * A member is marked selected only when the activity's getMembers() contains it by equals, so
	 * a reloaded level shows the current selection before the list is redrawn.
	 */
	private void refreshData() throws DbException {
		for (int i = 0; i < mMembers.size(); i++) {
			Member_id_info member = mMembers.get(i);
			if (mActivity.getMembers().contains(member)) {
				member.setIsSelected(true);
			} else {
				member.setIsSelected(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The lists are filled in place with clear and addAll because the adapter holds these same
	 * list objects, and a null result leaves the old contents as they were.
	 */
	void addData() throws DbException {
		List<Department> departments = IMDbHelper.loadDepartment(mPid);
		List<Member_id_info> members = IMDbHelper.loadMembers(mPid);
		if (departments != null) {
			mDepartments.clear();
			mDepartments.addAll(departments);
		}
		if (members != null) {
			mMembers.clear();
			mMembers.addAll(members);
		}
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int itemType = mAdapter.getItemViewType(position);

				if (itemType == 0) {
					// Departments come first in the adapter, so a department position indexes
					// mDepartments directly.
					Department department = mDepartments.get(position);
					int pid = department.getDepartment_id();
					// The new fragment's tag is the department id as a string.
					mActivity.showFragment(SelectMemberByDepartmentFragment.this,
							newInstance(pid), String.valueOf(pid));
				} else {
					// This subtracts the department count in the same way the adapter's getItem
					// does.
					Member_id_info member = mMembers
							.get(position
									- (mDepartments == null ? 0 : mDepartments
											.size()));
					member.setIsSelected(!member.isSelected());
					// The post reaches onEventMainThread in every registered fragment, this one
					// included.
					EventBus.getDefault().post(member);
				}
			}
		});
	}

	void initView() {
		ListViewAnimationUtils.setListViewAnimation(getActivity(), mListView);
	}

	private void initVariable(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A "pid" in the saved state takes priority, and the argument is only the fallback.
			mPid = savedInstanceState.getInt("pid", getArguments().getInt("pid", 0));
		} else {
			mPid = getArguments().getInt("pid", 0);
		}
		// The host must be a SelectMemberByDepartmentActivity, or this cast throws a
		// ClassCastException.
		mActivity = (SelectMemberByDepartmentActivity) getActivity();
		mAdapter = new SelectMemberByDepartmentAdapter(getActivity(),
				mDepartments, mMembers);
	}

	private void initData() {
		mListView.setAdapter(mAdapter);
		try {
			addData();
			refreshData();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void onEventMainThread(Member_id_info changeMember) {
		// Members that are not on this level, compared by equals, are ignored.
		if (!mMembers.contains(changeMember)) {
			return;
		}
		for (int i = 0; i < mMembers.size(); i++) {
			Member_id_info member = mMembers.get(i);
			if (member.equals(changeMember)) {
				member.setIsSelected(changeMember.isSelected());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The department id is stored under "pid", which initVariable reads back.
	 */
	public static SelectMemberByDepartmentFragment newInstance(int pid) {
		Bundle args = new Bundle();
		SelectMemberByDepartmentFragment fragment = new SelectMemberByDepartmentFragment();
		fragment.setArguments(args);
		args.putInt("pid", pid);
		return fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The fragment unregisters here to match the register in onAttach, so the bus stops
		// delivering to a detached fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_layout, container, false);
		ButterKnife.bind(this, view);
		initVariable(savedInstanceState);
		initView();
		initListener();
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
