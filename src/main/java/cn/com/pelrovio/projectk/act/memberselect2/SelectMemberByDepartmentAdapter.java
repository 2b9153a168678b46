/*
 * Shows one list with the departments first and the members after them, so each position maps to a
 * department or, once past the department count, to a member. getView picks one of two row layouts
 * by view type, inflating only when no recycled view is given, and then fills in either the
 * department name and child count or the member name, a fixed avatar and a check image taken from
 * the member's selected flag. The constructor keeps the caller's lists as they are, so the caller
 * changes their contents and then calls notifyDataSetChanged.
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
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberByDepartmentAdapter extends BaseAdapter {
	private Context mContext;
	private List<Department> mDepartments = new ArrayList<>();
	private List<Member_id_info> mMembers = new ArrayList<>();

	public SelectMemberByDepartmentAdapter(Context context,
			List<Department> departments, List<Member_id_info> members) {
		mContext = context;
		mDepartments = departments;
		mMembers = members;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a department row and type 1 is a member row; with 3 departments, position 3 is
		// the first member.
		return position < mDepartments.size() ? 0 : 1;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mDepartments != null) count += mDepartments.size();
		if (mMembers != null) count += mMembers.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Member positions are shifted by the department count: with 2 departments and 5 members,
		// position 4 returns mMembers.get(2).
		return position < mDepartments.size() ? mDepartments.get(position)
				: mMembers.get(position
						- (mDepartments == null ? 0 : mDepartments.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, so that ListView only recycles a
		// view into a row of the same type.
		return 2;
	}

	/**
	 * A selected member shows the complete drawable and any other member shows the uncomplete
	 * drawable.
	 */
	void setCheck(ImageView imgCheck, boolean isChecked) {
		if (isChecked) {
			imgCheck.setImageResource(R.drawable.event_complete);
		} else {
			imgCheck.setImageResource(R.drawable.event_uncomplete);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		// Because there are two view types, a recycled convertView already has the layout that the
		// setters below look up by id.
		if (convertView == null) {
			convertView = getConvertView(convertView, parent, itemType);
		}
		if (itemType == 0) {
			setDepartmentView(position, convertView);
		} else {
			setMemberView(position, convertView);
		}
		return convertView;
	}

	private View getConvertView(View convertView, ViewGroup parent, int itemType) {
		if (convertView == null) {
			if (itemType == 0) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.select_member_department_item, parent, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.group_chatting_list_item, parent, false);
			}
		}
		return convertView;
	}

	private void setMemberView(int position, View convertView) {
		ImageView imgAvatar = ViewHolderUtils.get(convertView,
				R.id.img_avatar);
		ImageView imgCheckbox = ViewHolderUtils.get(convertView,
				R.id.img_member_checked);
		TextView txtMemberName = ViewHolderUtils.get(convertView,
				R.id.txt_group_name);
		Member_id_info member = (Member_id_info) getItem(position);
		txtMemberName.setText(member.getMember_name());
		imgAvatar.setImageResource(R.drawable.doge);
		setCheck(imgCheckbox, member.isSelected());
	}

	private void setDepartmentView(int position, View convertView) {
		TextView txtDepartmentName = ViewHolderUtils.get(convertView,
				R.id.txt_department_name);
		TextView txtDepartmentCount = ViewHolderUtils.get(convertView,
				R.id.txt_department_count);
		Department department = (Department) getItem(position);
		txtDepartmentName.setText(department.getDepartment_name());
		// A count of zero shows blank text rather than "0", and the text is always set because a
		// recycled row may still hold another department's count.
		if (department.getChildNum() != 0) {
			txtDepartmentCount.setText(String.valueOf(department.getChildNum()));
		} else {
			txtDepartmentCount.setText("");
		}
	}
}
