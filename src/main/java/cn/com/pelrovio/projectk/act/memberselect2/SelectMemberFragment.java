/*
 * Lists every member from IMDbHelper.loadMembers(), sorted by the first letter of its pinyin, with
 * a side letter bar that jumps to the first row for a letter. The selection is held in the
 * ListView's checked rows. A click copies the checked state into the member's flag and posts the
 * member on EventBus, and posts from other screens set the matching row's checked state. The
 * starting checks come from the activity's getMembers(). The check_member view opens
 * SelectMemberByDepartmentActivity and passes it the activity's current members, departments and
 * groups as parcelable lists.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.CharacterParser;
import com.example.androidwidgetlibrary.sortlistview.GB2Alpha;
import com.example.androidwidgetlibrary.sortlistview.SideBar;
import com.google.common.collect.Lists;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectMemberFragment extends Fragment {
	@Bind(R.id.check_member)
	View mCheckMember;
	@Bind(R.id.dialog)
	TextView mDialog;
	@Bind(R.id.listview)
	ListView mListview;
	@Bind(R.id.sidebar)
	SideBar mSidebar;

	private SelectMemberAdapter mAdapter;
	private List<Member_id_info> mMembers = Lists.newArrayList();
	private CharacterParser mCharacterParser = CharacterParser.getInstance();
	/**
	 * "#" sorts after every letter, two "#" entries compare equal, and letters compare ignoring
	 * case, so "B" comes before "Z", which comes before "#".
	 */
	private Comparator mPinyinComparator = new Comparator<Member_id_info>() {

		public int compare(Member_id_info o1, Member_id_info o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			if (("#").equals(o1.getSortLetters())) {
				return ("#").equals(o2.getSortLetters()) ? 0 : 1;
			} else if (("#").equals(o2.getSortLetters())) {
				return -1;
			} else {
				return o1.getSortLetters().compareToIgnoreCase(
						o2.getSortLetters());
			}
		}

	};
	/**
	 * The host activity must be a MemberSelectActivity, because initVariable casts it.
	 */
	private MemberSelectActivity mActivity;

	void initData() {
		// The adapter is set first: setAdapter clears any checked items
		mListview.setAdapter(mAdapter);
		try {
			List<Member_id_info> members = IMDbHelper.loadMembers();
			// A null or empty result leaves the current list and its checked rows as they were.
			if (members != null && members.size() != 0) {
				mMembers.clear();
				mMembers.addAll(members);
				// The spelling is set before sorting because the comparator reads the sort letters
				// that setSpellInfo writes.
				setSpellInfo();
				sortMembers();
				mAdapter.notifyDataSetChanged();
				// Checks are applied after sorting, so index i is the row's position in the list.
				for (int i = 0; i < mMembers.size(); i++) {
					Member_id_info member = mMembers.get(i);
					if (mActivity.getMembers().contains(member)) {
						mListview.setItemChecked(i, true);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void setSpellInfo() {
		if (mMembers == null) {
			return;
		}
		for (int i = 0; i < mMembers.size(); i++) {
			Member_id_info member = mMembers.get(i);
			String pinyin = GB2Alpha.getInstance().String2Alpha(
					member.getMember_name()).toUpperCase();
			String fullSpell = mCharacterParser.getSelling(
					member.getMember_name()).toUpperCase();
			// If String2Alpha gives "ZS", the sort letter is "Z"; an empty result, or a first
			// character outside A to Z such as "3", gives "#".
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			if (sortString.matches("[A-Z]")) {
				member.setSortLetters(sortString.toUpperCase());
			} else {
				member.setSortLetters("#");
			}
			// firstSpell is the uppercased String2Alpha result, and fullSpell is the uppercased
			// result of getSelling.
			member.setFirstSpell(pinyin);
			member.setFullSpell(fullSpell);
		}
	}

	private void initView() {
		mSidebar.setTextView(mDialog);
		// The choice mode makes the ListView keep the checked rows that the click handler reads;
		// a single-choice picker (is_multi false) keeps one.
		mListview.setChoiceMode(getActivity().getIntent().getBooleanExtra("is_multi", true)
				? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
	}

	private void initVariable() {
		mActivity = (MemberSelectActivity) getActivity();
		// This must run before initData, which uses both mAdapter and mActivity.
		mAdapter = new SelectMemberAdapter(getActivity(), mMembers, mListview);
	}

	private void initListener() {
		// 设置右侧SideBar触摸监听
		mSidebar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = mAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							mListview.setSelection(position);
						}

					}
				});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header rows, so the position indexes mMembers directly.
				Member_id_info member = mMembers.get(position);
				// In a choice mode, ListView has already toggled the row's checked state before it
				// calls this listener, so isItemChecked gives the new state.
				if (mListview.isItemChecked(position)) {
					member.setIsSelected(true);
				} else {
					member.setIsSelected(false);
				}
				EventBus.getDefault().post(member);
			}
		});

		mCheckMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						SelectMemberByDepartmentActivity.class);
				// The values are copied into ArrayLists because putParcelableArrayListExtra
				// accepts only ArrayList.
				ArrayList<Member_id_info> members = Lists.newArrayList();
				ArrayList<Department> departments = Lists.newArrayList();
				ArrayList<Group> groups = Lists.newArrayList();
				members.addAll(mActivity.getMembers());
				departments.addAll(mActivity.getDepartments());
				groups.addAll(mActivity.getGroups());
				intent.putParcelableArrayListExtra("members", members);
				intent.putParcelableArrayListExtra("departments", departments);
				intent.putParcelableArrayListExtra("groups", groups);
				startActivity(intent);
			}
		});
	}

	private void sortMembers() {
		Collections.sort(mMembers, mPinyinComparator);
	}

	public static SelectMemberFragment newInstance() {
		Bundle args = new Bundle();
		SelectMemberFragment fragment = new SelectMemberFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Subscribe
	public void onEventMainThread(Member_id_info changeMember) {
		// A null mListview means the view was unbound while the fragment was still attached, and
		// the event is dropped.
		if (mListview == null || !mMembers.contains(changeMember)) {
			return;
		}
		for (int i = 0; i < mMembers.size(); i++) {
			Member_id_info member = mMembers.get(i);
			if (member.equals(changeMember)) {
				// Setting the check here does not fire onItemClick, so no new event is posted.
				mListview.setItemChecked(i, changeMember.isSelected());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering on attach and unregistering on detach keeps this fragment on the bus while
		// it is attached, whether or not its view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.select_member_layout, container,
				false);
		ButterKnife.bind(this, view);
		initVariable();
		// initView must run before initData because setItemChecked has no effect while the
		// ListView's choice mode is none.
		initView();
		initData();
		initListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
