/*
 * Backs one search result list that shows members, then departments, then groups, as three blocks
 * of rows in a row. getItemViewType finds a row's block from the list sizes. getItem subtracts the
 * sizes of the earlier blocks to index into the right list, and getView inflates and fills the
 * layout for that block. The first row of each block also shows a header label, and each row's
 * check image follows the item's own isSelected flag.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter{
	private Context mContext;
	private List<Member_id_info> mMembers = new ArrayList<Member_id_info>();
	private List<Department> mDepartments = new ArrayList<Department>();
	private List<Group> mGroups = new ArrayList<Group>();

	public SearchAdapter(Context context, List<Member_id_info> members, List<Department> departments, List<Group> groups){
		this.mContext = context;
		// The lists are held by reference, not copied, so later changes the caller makes to them
		// reach getCount and getItem; any of them may be null and is then counted as empty.
		this.mMembers = members;
		this.mDepartments = departments;
		this.mGroups = groups;
	}
	@Override
	public int getCount() {
		// The row count is the sum of the three sizes, with null as zero: 3 members, 2 departments
		// and 4 groups give 9 rows.
		int count = 0;
		if (this.mMembers != null){
			count += this.mMembers.size();
		}
		if (this.mDepartments != null){
			count += this.mDepartments.size();
		}
		if (this.mGroups != null){
			count += this.mGroups.size();
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		Object object = null;
		// The view type picks the list and the offset to subtract. Type 0 only occurs when the
		// position is below a non-zero member count, so the member list is non-null there.
		switch (getItemViewType(position)) {
		case 0:
			object = this.mMembers.get(position);
			break;
		case 1:
			object = this.mDepartments.get(position - (this.mMembers != null ? this.mMembers.size() : 0));
			break;
		case 2:
			// The group index is position minus members minus departments: with 3 members and 2
			// departments, position 6 reads group 1.
			object = this.mGroups.get(position - (this.mMembers == null ? 0 : this.mMembers.size()) - (this.mDepartments != null ? this.mDepartments.size() : 0));
			break;
		}
		return object;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three values getItemViewType returns, because ListView only hands back as
		// convertView a recycled view of the same type.
		return 3;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int memberCount = this.mMembers != null ? this.mMembers.size() : 0;
		int departmentCount = this.mDepartments != null ? this.mDepartments.size() : 0;
		// With 3 members and 2 departments, positions 0-2 are type 0, positions 3-4 are type 1,
		// and position 5 onward is type 2.
		return position < memberCount ? 0 
				: (position >= memberCount && position < memberCount + departmentCount) ? 1
				: 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Inflating only when nothing is recycled relies on per-type recycling, so a reused view
		// already has this type's layout and the ids looked up below.
		if (convertView == null){
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.member_list_item, parent, false);
				break;
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_department_item, parent, false);
				break;
			case 2:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_group_list_item, parent, false);
				break;
			}
		}
		switch (type) {
		case 0:
			ImageView imgMemberAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
			ImageView checkbox = ViewHolderUtils.get(convertView, R.id.img_member_checked);
			TextView txtName = ViewHolderUtils.get(convertView, R.id.txt_name);
			TextView txtPosition = ViewHolderUtils.get(convertView, R.id.txt_sub_name);
			TextView txtMemberCatalog = ViewHolderUtils.get(convertView, R.id.txt_member_catalog);
			Member_id_info member =  (Member_id_info) getItem(position);
			imgMemberAvatar.setImageResource(R.drawable.doge);
			txtName.setText(member.getMember_name());
			// A null or empty position name hides the text. Otherwise it is made visible again,
			// because a recycled row may have hidden it.
			if (member.getPosition_name() != null && !"".equals(member.getPosition_name())){
				txtPosition.setVisibility(View.VISIBLE);
				txtPosition.setText(member.getPosition_name());
			}else {
				txtPosition.setVisibility(View.GONE);
			}
			setCheck(member.isSelected(), checkbox);
			// Only the first member row shows the header. The else branch hides it on recycled
			// rows that showed it before.
			if (position == 0){
				txtMemberCatalog.setText("联系人");
				txtMemberCatalog.setVisibility(View.VISIBLE);
			}else {
				txtMemberCatalog.setVisibility(View.GONE);
			}			
			break;
		case 1:
			TextView txtDepartmentName = ViewHolderUtils.get(convertView, R.id.txt_department_name);
			TextView txtDepartmentCount = ViewHolderUtils.get(convertView, R.id.txt_department_count);
			ImageView departmentCheckbox = ViewHolderUtils.get(convertView, R.id.department_checkbox);
			TextView txtDepartmentCatalog = ViewHolderUtils.get(convertView, R.id.txt_department_catalog);
			Department department = (Department) getItem(position);
			txtDepartmentName.setText(department.getDepartment_name());
			// A zero child count clears the text, so a reused row does not keep an earlier
			// department's count.
			if (department.getChildNum() != 0){
				txtDepartmentCount.setText("（" + department.getChildNum() + "）");
			}else {
				txtDepartmentCount.setText("");
			}
			setCheck(department.isSelected(), departmentCheckbox);
			// The first department row sits at the member count, e.g. position 3 with 3 members.
			if (position == (this.mMembers != null ? this.mMembers.size() : 0)){
				txtDepartmentCatalog.setText("部门");
				txtDepartmentCatalog.setVisibility(View.VISIBLE);
			}else {
				txtDepartmentCatalog.setVisibility(View.GONE);
			}			
			break;
		case 2:
			ImageView imgGroupAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
			ImageView imgGroupCheckbox = ViewHolderUtils.get(convertView, R.id.img_checkbox);
			TextView txtGroupName = ViewHolderUtils.get(convertView, R.id.txt_name);
			TextView txtGroupMemberNumber = ViewHolderUtils.get(convertView, R.id.txt_member_num);
			TextView txtGroupCatalog = ViewHolderUtils.get(convertView, R.id.txt_group_catalog);
			Group group = (Group) getItem(position);
			imgGroupAvatar.setImageResource(R.drawable.doge);
			txtGroupName.setText(group.getGroup_name());
			if (group.getGroup_member_number() != 0){
				txtGroupMemberNumber.setText("（" + group.getGroup_member_number() + "）");
			}else {
				txtGroupMemberNumber.setText("");
			}
			setCheck(group.isSelected(), imgGroupCheckbox);
			// The first group row sits at members plus departments, e.g. position 5 with 3 and 2.
			if (position == (this.mMembers != null ? this.mMembers.size() : 0) + (this.mDepartments != null ? this.mDepartments.size() : 0)){
				txtGroupCatalog.setText("群组");
				txtGroupCatalog.setVisibility(View.VISIBLE);
			}else {
				txtGroupCatalog.setVisibility(View.GONE);
			}			
			break;
		}
		return convertView;
	}
	
	/**
	 * Shows event_complete when checked and event_uncomplete otherwise.
	 */
	void setCheck(boolean isChecked, ImageView imgCheck){
		if (isChecked){
			imgCheck.setImageResource(R.drawable.event_complete);
		}else {
			imgCheck.setImageResource(R.drawable.event_uncomplete);
		}		
	}
	
}
