/*
 * Shows one department level, chosen by a pid argument, as sub-departments followed by direct
 * members loaded through IMDbHelper. The hosting NewChattingActivity owns the selected-member,
 * disabled-member and selected-department sets, and this fragment reads and updates them. Tapping
 * a department opens a new instance for it, and tapping a member toggles it. refreshData copies
 * the activity's sets back into each item's selected flag. It reruns when the fragment is shown
 * again or a Member_id_info event arrives.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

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

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseDepartmentAndMemberFragment extends Fragment {
	@Bind(R.id.listview)
	ListView mListview;
	private List<Department>  mDepartments = new ArrayList<>();
	private List<Member_id_info> mMembers = new ArrayList<>();
	private NewChattingActivity mChattingActivity;
	private ChooseDepartmentAndMemberAdapter mAdapter;
	private int mPid;
	/**
	 * The pid goes into the bundle after setArguments, which still works because the fragment
	 * keeps that same Bundle object.
	 */
	public static ChooseDepartmentAndMemberFragment newInstance(int pid){
		Bundle bundle = new Bundle();
		ChooseDepartmentAndMemberFragment fragment = new ChooseDepartmentAndMemberFragment();
		fragment.setArguments(bundle);
		bundle.putInt("pid", pid);
		return fragment;
	}
	/**
	 * Member flags are set first. Then each department is added to or removed from the activity's
	 * selected departments, and only after that is its own flag read back from that set.
	 */
	private void refreshData() throws DbException {
		for (int i = 0; i < mMembers.size(); i++){
			Member_id_info member_id_info = mMembers.get(i);
			if (mChattingActivity.getSelectedMemberSets().contains(member_id_info))
				member_id_info.setIsSelected(true);
			else
				member_id_info.setIsSelected(false);
		}
		for (int i = 0; i < mDepartments.size(); i++){
			Department department = mDepartments.get(i);
			int count = IMDbHelper.loadMemberSize(department.getDepartment_id());
			int selectCount = getSelectedMemberCount(department.getDepartment_id());
			// A department with 0 members is never auto-selected. With a count of 4, 3 selected
			// plus 1 disabled member found under it selects it.
			if (count != 0 && count == selectCount)
				mChattingActivity.addDepartment(department);
			else
				mChattingActivity.removeDepartment(department);
			if (mChattingActivity.getSelectedDepartment().contains(department))
				department.setIsSelected(true);
			else
				department.setIsSelected(false);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A set counts a member once, even when it is both selected and disabled.
	 */
	private int getSelectedMemberCount(int department_id) throws DbException {
		Set<Member_id_info> member_id_infoSet = new HashSet<>();

		loadMemberCountByDepartment(member_id_infoSet, department_id);
		return member_id_infoSet.size();
	}
	/**
	 * Walks the sub-departments depth-first through IMDbHelper.loadDepartment, adding each level's
	 * matching selected and disabled members to the shared set.
	 */
	private void loadMemberCountByDepartment(Set<Member_id_info> memberCountSet, int department_id) throws DbException {
		loadSelectedDepartmentMember(memberCountSet, department_id);

		List<Department> department_infos = IMDbHelper.loadDepartment(department_id);
		for (Department department_info1 : department_infos){
			loadMemberCountByDepartment(memberCountSet , department_info1.getDepartment_id());

		}
	}
	private void loadSelectedDepartmentMember(Set<Member_id_info> memberCountSet, int department_id){
		for (Member_id_info selected_member_id_info : mChattingActivity.getSelectedMemberSets()){
			// Members carry their department id as a string, so the int id is compared as decimal
			// text; for example, 12 matches "12".
			if (selected_member_id_info.getDepartment_id().equals(String.valueOf(department_id)))
			{
				memberCountSet.add(selected_member_id_info);
			}
		}
		for (Member_id_info disable_member_id_info : mChattingActivity.getDisableMembers()){
			if (disable_member_id_info.getDepartment_id().equals(String.valueOf(department_id)))
				memberCountSet.add(disable_member_id_info);
		}
	}

	private void initData() {
		mListview.setAdapter(mAdapter);
		try {
			addData();
			refreshData();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The lists are refilled in place rather than reassigned because the adapter holds these same
	 * list objects. A null result leaves the old contents in place.
	 */
	private void addData() throws DbException {
		List<Department> department_infos = IMDbHelper.loadDepartment(mPid);
		List<Member_id_info> memberLists = IMDbHelper.loadMembers(mPid);
		if(department_infos != null){
			mDepartments.clear();
			mDepartments.addAll(department_infos);
		}
		if (memberLists != null) {
			mMembers.clear();
			mMembers.addAll(memberLists);
		}
	}

	private void initListener() {

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int type = mAdapter.getItemViewType(position);
				if (type == 0) {
					Department department = mDepartments.get(position);
					int pid = department.getDepartment_id();
					// Hands the activity this fragment and a new one for the child id, tagged
					// "department" plus that id.
					mChattingActivity.showFragment(ChooseDepartmentAndMemberFragment.this, newInstance(pid), "department" + pid);
				} else {
					Member_id_info member = mMembers
							.get(position - (mDepartments == null ? 0 : mDepartments.size())); 
					// Disabled members cannot be toggled, and returning here also skips the
					// redraw.
					if(mChattingActivity.getDisableMembers().contains(member))
						return;
					member.setIsSelected(!member.isSelected());
					if (member.isSelected())
						mChattingActivity.addMember(member);
					else
						mChattingActivity.removeMember(member);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		ListViewAnimationUtils.setListViewAnimation(getActivity(), mListview);
	}
	/**
	 * A saved pid takes priority over the arguments so the level survives re-creation, and 0 is
	 * used when neither has one.
	 */
	private void initVariable(Bundle savedInstanceState){
		if (savedInstanceState != null)
			mPid = savedInstanceState.getInt("pid", 0);
		else
			mPid = getArguments().getInt("pid", 0);
		mChattingActivity = ((NewChattingActivity)getActivity());
		mAdapter = new ChooseDepartmentAndMemberAdapter(getActivity(), mListview, mDepartments, mMembers);
	}

	/**
	 * Any Member_id_info posted on the EventBus while this fragment is registered leads to a full
	 * refresh from the activity's sets.
	 */
	@Subscribe
	public void onEventMainThread(final  Member_id_info changeMember){
		Collections2.filter(mMembers, new Predicate<Member_id_info>() {
			@Override
			public boolean apply(Member_id_info member_id_info) {
				return member_id_info.equals(changeMember);
			}
		});
		try {
			refreshData();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.listview_layout, container, false);
		// Binding must come first because initVariable passes mListview to the adapter.
		// initVariable must run before initListener and initData, since both use mAdapter and
		// mChattingActivity.
		ButterKnife.bind(this, rootView);
		initVariable(savedInstanceState);
		initView();
		initListener();
		initData();
		return rootView;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered from attach until detach, so events still arrive while the fragment is
		// hidden.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Becoming visible again re-syncs the flags with the activity's shared sets.
		if (!hidden) {
			try {
				refreshData();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pid", mPid);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
