/*
 * Hosts a chain of fragments for picking members, departments and groups, and keeps the running
 * selection in three sets. initVariable seeds the sets from intent extras. Objects that arrive on
 * the default EventBus then add or remove entries by their isSelected flag and rebuild the summary
 * text. Clicking the summary opens SelectedActivity with the sets as lists, and confirming returns
 * to MemberSelectActivity. showFragment pushes fragments onto the back stack, and the back button
 * pops them before it finishes.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectMemberByDepartmentActivity extends FrameActivity {

	/** 已选的成员、部门、群组都通过这里传递 **/
	private Set<Member_id_info> mMembers = Sets.newHashSet();
	/**
	 * Hash sets ignore a second equal object and remove by equality, so selection relies on the
	 * domain classes' equals and hashCode.
	 */
	protected Set<Department> mDepartments = Sets.newHashSet();
	protected Set<Group> mGroups = Sets.newHashSet();

	@Bind(R.id.txt_select_content)
	TextView mTxtSelectContent;

	void setSelectContent() {
		// Two members and one group give 已选择：2个人，1个群组. With nothing selected, only the prefix is
		// left.
		StringBuilder builder = new StringBuilder("已选择：");
		if (mMembers.size() != 0) {
			builder.append(mMembers.size() + "个人");
		}
		if (mDepartments.size() != 0) {
			appendSeparator(builder);
			builder.append(mDepartments.size() + "个部门");
		}
		if (mGroups.size() != 0) {
			appendSeparator(builder);
			builder.append(mGroups.size() + "个群组");
		}
		mTxtSelectContent.setText(builder.toString());
	}

	private void appendSeparator(StringBuilder builder) {
		// The prefix is 4 characters long, so a longer builder already holds a count and needs a
		// separator first.
		if (builder.length() > 4) {
			builder.append("，");
		}
	}

	public void addGroup(Group group) {
		// A null argument is ignored without a refresh. Otherwise the sender's flag decides
		// between adding and removing.
		if (group != null) {
			if (group.isSelected()) {
				mGroups.add(group);
			} else {
				mGroups.remove(group);
			}
			setSelectContent();
		}
	}

	public void addDepartment(Department department) {
		if (department != null) {
			if (department.isSelected()) {
				mDepartments.add(department);
			} else {
				mDepartments.remove(department);
			}
			setSelectContent();
		}
	}

	public void addMember(Member_id_info member) {
		if (member != null) {
			if (member.isSelected()) {
				mMembers.add(member);
			} else {
				mMembers.remove(member);
			}
			setSelectContent();
		}
	}

	@OnClick({ R.id.txt_confirm,R.id.txt_select_content })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_confirm:
			// Stays on this screen while all three sets are empty.
			if ((mMembers == null || mMembers.size() == 0) && (mDepartments == null || mDepartments.size() == 0) && (mGroups == null || mGroups.size() == 0)){
				Toast.makeText(this, "请至少选择一个人员", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(SelectMemberByDepartmentActivity.this, MemberSelectActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing MemberSelectActivity in this task to
			// the front and finishes the activities above it. The intent goes to its onNewIntent,
			// and the activity is not recreated.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.txt_select_content:
			Intent selectedIntent = new Intent(this, SelectedActivity.class);
			// The sets are copied into ArrayLists because the parcelable list extra needs one, and
			// their order follows set iteration. The keys match those read in initVariable.
			ArrayList<Member_id_info> members = new ArrayList<Member_id_info>();
			ArrayList<Department> departments = Lists.newArrayList();
			ArrayList<Group> groups = Lists.newArrayList();
			members.addAll(mMembers);
			departments.addAll(mDepartments);
			groups.addAll(mGroups);
			selectedIntent.putParcelableArrayListExtra("members",members);
			selectedIntent.putParcelableArrayListExtra("departments", departments);
			selectedIntent.putParcelableArrayListExtra("groups", groups);
			startActivity(selectedIntent);
			break;
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// This dereferences the summary view, so it must run after binding. The first fragment is
		// added without the back stack, so back never pops it.
		setSelectContent();
		getSupportFragmentManager().beginTransaction().add(R.id.replace_holder, SelectMemberByDepartmentFragment.newInstance(0)).commit();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initVariable() {
		// onDestroy undoes this registration so the bus stops holding the activity. Each of the
		// three extras may be absent, hence the null checks.
		EventBus.getDefault().register(this);
		List<Member_id_info> members = getIntent().getParcelableArrayListExtra("members");
		List<Department> departments = getIntent().getParcelableArrayListExtra("departments");
		List<Group> groups = getIntent().getParcelableArrayListExtra("groups");
		if (members != null) {
			mMembers.addAll(members);
		}
		if (departments != null) {
			mDepartments.addAll(departments);
		}
		if (groups != null) {
			mGroups.addAll(groups);
		}
	}

	/**
	 * Dispatches by runtime type and ignores objects of any other type.
	 */
	private void handleEvent(Object object) {
		if (object instanceof Member_id_info) {
			Member_id_info member = (Member_id_info) object;
			addMember(member);
		} else if (object instanceof Department) {
			Department department = (Department) object;
			addDepartment(department);
		} else if (object instanceof Group) {
			Group group = (Group) object;
			addGroup(group);
		}
	}

	@Subscribe
	public void onEventMainThread(Object object) {
		handleEvent(object);
	}

	@Override
	protected void onActionBarLeftClick() {
		// Entries come from showFragment. A pop removes the shown fragment and shows the hidden
		// one again, and with no entries left the activity finishes.
		int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackEntryCount != 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	protected void onOptionsMenu1Click() {

	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	protected int getActionBarLeft() {
		return R.drawable.pub_back;
	}

	@Override
	protected int getOptionsMenu1() {
		return 0;
	}

	@Override
	protected int getOptionsMenu2() {
		return 0;
	}

	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {
		mTxtTitle.setText(GlobalVar.UserInfo.company_name);
	}

	@Override
	protected int getContentView() {
		return R.layout.select_member_by_department_layout;
	}

	/**
	 * Returns the live set, so changes made through it skip the summary refresh.
	 */
	public Set<Member_id_info> getMembers() {
		return this.mMembers;
	}

	/**
	 * 展示fragment
	 * 
	 * @param hideFragment
	 * @param showFragment
	 * @param tag
	 */
	public void showFragment(Fragment hideFragment, Fragment showFragment, String tag) {
		// Hiding instead of replacing keeps the previous fragment's state, and the back stack
		// entry lets one pop undo both the hide and the add.
		getSupportFragmentManager().beginTransaction().hide(hideFragment).add(R.id.replace_holder, showFragment, tag).addToBackStack(null).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
