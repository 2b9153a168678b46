/*
 * Backs one level of the department tree as a single list, with department rows first and member
 * rows after, each using its own layout. Check icons come from the inherited setCheck and each
 * item's selected flag. Tapping a department's check icon toggles that department, and the members
 * IMDbHelper loads for it, in the hosting NewChattingActivity, which holds the selection shared
 * across levels.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Department;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ChooseDepartmentAndMemberAdapter extends ChooseBaseAdapter {
	private Context mContext;
	private List<Department> mDepartments = new ArrayList<>();
	private List<Member_id_info> mMembers = new ArrayList<>();
	private ListView mListView;
	public ChooseDepartmentAndMemberAdapter(Context context,ListView listView, List<Department> department_infos, List<Member_id_info> memberLists) {
		this.mContext = context;
		this.mListView = listView;
		// The lists are stored by reference, not copied, so the fragment's later clear and addAll
		// on them show up here.
		this.mDepartments = department_infos;
		this.mMembers = memberLists;
	}
	@Override
	public int getItemViewType(int position){
		// Type 0 is a department and type 1 is a member. For example, with 3 departments, position
		// 3 is the first member. This must agree with getViewTypeCount returning 2.
		return position < mDepartments.size() ? 0 : 1;
	}

 	@Override
	public int getCount() {
 		int count = 0;
		if (mDepartments != null)
			count += mDepartments.size();
		if (mMembers != null)
			count += mMembers.size();
		return count;
	}



	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The ListView recycles views per view type, so convertView already has the right layout
		// and only needs inflating when none is given.
		if (convertView == null) {
			if (type == 0)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.choose_department_item, parent, false);
			else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.group_chatting_list_item, parent, false);
			}
		}
		if (type == 0) {
			TextView txtName = ViewHolderUtils.get(convertView,
					R.id.txt_name);
			ImageView imgCheck = ViewHolderUtils.get(convertView,
					R.id.img_group_check);
			Department department_info = mDepartments.get(position);
			txtName.setText(department_info.getDepartment_name());
			// A Department is not a Member_id_info, so setCheck never gives it the preselected
			// icon.
			setCheck(department_info, imgCheck, department_info.isSelected(), mContext);

			// A new listener is made on every bind and tied to the department now shown, so a
			// recycled row never toggles the department it showed before.
			imgCheck.setOnClickListener(new CheckDepartmentListener(department_info));
		} else {
			TextView txtGroupName = ViewHolderUtils.get(convertView,
					R.id.txt_group_name);
			TextView txtPositionName = ViewHolderUtils
					.get(convertView, R.id.txt_position_name);
			ImageView ImgCheck = ViewHolderUtils.get(convertView,
					R.id.img_member_checked);
			ImageView imgAvatar = ViewHolderUtils.get(convertView,
					R.id.img_avatar);
			// Skip past the department rows. For example, with 3 departments, position 5 is member
			// index 2.
			Member_id_info member = mMembers.get(position - (mDepartments == null ? 0 : mDepartments.size()));
			String url = member.getAvatar();
			// Relative avatar paths get HttpAddress.GL_ADDRESS in front, while null and URLs
			// starting with "http" pass through unchanged.
			if (url != null && !url.startsWith("http"))
				url = HttpAddress.GL_ADDRESS + url;
			BaseApplication.getImageLoader().displayImage(url, imgAvatar,
					BaseApplication.getImageOptions(R.drawable.user_default_avator));
			if (member.getPosition_name() == null || member.getPosition_name().equals(""))
				txtPositionName.setVisibility(View.GONE);
			else
			{
				txtPositionName.setText(member
						.getPosition_name());
				txtPositionName.setVisibility(View.VISIBLE);
			}
			txtGroupName.setText(member.getMember_name());

			setCheck(member, ImgCheck, member.isSelected(), mContext);
		}

		return convertView;
	}

	/**
	 * Handles only the check icon; the row's item click is handled by the fragment, which opens
	 * the sub-department instead.
	 */
	class CheckDepartmentListener implements View.OnClickListener {
		Department department;
		public CheckDepartmentListener(Department department){
			this.department = department;
		}

		@Override
		public void onClick(View view) {
			try {
				// The flag flips first, so the branch below acts on the new state.
				department.setIsSelected(!department.isSelected());
				// The members load before the branch, so adding and removing use the same list. A
				// null result skips the member step, but the department still changes.
				List<Member_id_info> list = IMDbHelper.loadAllMembersByDepartment(department.getDepartment_id());
				if (department.isSelected()){
					((NewChattingActivity)(mContext)).addDepartment(department);
					((ImageView)view).setImageResource(R.drawable.event_complete);
					if (list != null)
					((NewChattingActivity)(mContext)).addMembers(list);
				}
				else {
					((NewChattingActivity)(mContext)).removeDepartment(department);
					((ImageView)view).setImageResource(R.drawable.event_uncomplete);
					if (list != null)
					((NewChattingActivity)(mContext)).removeMembers(list);
				}
			} catch (DbException e) {
				// On a database error only the stack trace is printed, and by then the selected
				// flag has already flipped.
				e.printStackTrace();
			}
		}
	}
}
