/*
 * Presents three lists from the caller as one flat list: members first, then departments, then
 * groups, with each section's label shown on its first row. getItemViewType and getItem turn a
 * flat position into an item kind and an index within its own list, using the member and
 * department counts; a null list counts as zero. getView inflates one of three row layouts to
 * match. removeItem removes from the same list objects the adapter was given, so the caller's
 * lists shrink too.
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

import java.util.List;

public class SelectedAdapter extends BaseAdapter {
    private List<Member_id_info> mMembers;
    private List<Department> mDepartments;
    private List<Group> mGroups;
    private Context mContext;

    public SelectedAdapter(Context context, List<Member_id_info> members, List<Department> departments, List<Group> groups) {
        mContext = context;
        mMembers = members;
        mDepartments = departments;
        mGroups = groups;
    }

    /**
     * The object is resolved before removal. List.remove(Object) drops the first element equal to
     * it, which is the row at position unless an equal item sits earlier in that list.
     */
    public void removeItem(int position) {
        Object obj = getItem(position);
        if (obj instanceof Member_id_info) {
            Member_id_info member = (Member_id_info) obj;
            mMembers.remove(member);
        } else if (obj instanceof Department) {
            Department department = (Department) obj;
            mDepartments.remove(department);
        } else if (obj instanceof Group) {
            Group group = (Group) obj;
            mGroups.remove(group);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mMembers != null)
            count += mMembers.size();
        if (mDepartments != null)
            count += mDepartments.size();
        if (mGroups != null)
            count += mGroups.size();
        return count;
    }

    /**
     * Three view types, one per section, make the ListView recycle a row only into a row of the
     * same layout. getView relies on this when it reuses convertView without inflating.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Example: 2 members and 3 departments give positions 0 to 1 type 0, 2 to 4 type 1, and 5
     * onward type 2. Groups are never counted here, so any position past the departments is
     * reported as a group.
     */
    @Override
    public int getItemViewType(int position) {
        int memberCount = mMembers != null ? mMembers.size() : 0;
        int departmentCount = mDepartments != null ? mDepartments.size() : 0;
        return position < memberCount ? 0 : position >= memberCount && position < memberCount + departmentCount ? 1 : 2;
    }

    /**
     * Subtracts the sizes of the earlier sections. With 2 members and 3 departments, position 3
     * maps to mDepartments.get(1) and position 5 to mGroups.get(0).
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        switch (getItemViewType(position)) {
            case 0:
                o = mMembers.get(position);
                break;
            case 1:
                o = mDepartments.get(position - (mMembers != null ? mMembers.size() : 0));
                break;
            case 2:
                o = mGroups.get(position - (mMembers == null ? 0 : mMembers.size()) - (mDepartments != null ? mDepartments.size() : 0));
                break;
        }
        return o;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled convertView already has the layout for this type, so only new rows are
        // inflated.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_member_list_item, parent, false);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_department_list_item, parent, false);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_group_list_item, parent, false);
                    break;
            }
        }
        switch (type) {
            case 0:
                TextView txtMemberCatalog = ViewHolderUtils.get(convertView, R.id.txt_member_catalog);
                final ImageView imgMemberAvatar = ViewHolderUtils.get(convertView, R.id.img_member_avatar);
                TextView txtMemberName = ViewHolderUtils.get(convertView, R.id.txt_member_name);
                TextView txtMemberSubName = ViewHolderUtils.get(convertView, R.id.txt_member_sub_name);
                ImageView imgDel = ViewHolderUtils.get(convertView, R.id.img_member_del);
                Member_id_info member = (Member_id_info) getItem(position);

                // Only a section's first row shows the header. The else branches hide it again,
                // because a recycled row may earlier have been a first row.
                if (position == 0) {
                    txtMemberCatalog.setText("联系人");
                    txtMemberCatalog.setVisibility(View.VISIBLE);
                } else {
                    txtMemberCatalog.setVisibility(View.GONE);
                }
                imgMemberAvatar.setImageResource(R.drawable.doge);
                txtMemberName.setText(member.getMember_name());
                // The subtitle is hidden when null or empty, so a recycled row doesn't keep an
                // earlier subtitle.
                if (member.getPosition_name() != null && !member.getPosition_name().equals("")) {
                    txtMemberSubName.setVisibility(View.VISIBLE);
                    txtMemberSubName.setText(member.getPosition_name());
                } else {
                    txtMemberSubName.setVisibility(View.GONE);
                }
                break;
            case 1:
                TextView txtDepartmentCatalog = ViewHolderUtils.get(convertView, R.id.txt_department_catalog);
                TextView txtDepartmentName = ViewHolderUtils.get(convertView, R.id.txt_department_name);
                TextView txtDepartmentCount = ViewHolderUtils.get(convertView, R.id.txt_department_count);
                ImageView imgDepartmentDel = ViewHolderUtils.get(convertView, R.id.img_department_del);

                Department department = (Department) getItem(position);

                // Departments start right after the members, at index memberCount; for example, 2
                // members put the department header at position 2.
                if (position == (mMembers != null ? mMembers.size() : 0)) {
                    txtDepartmentCatalog.setText("部门");
                    txtDepartmentCatalog.setVisibility(View.VISIBLE);
                } else {
                    txtDepartmentCatalog.setVisibility(View.GONE);
                }
                txtDepartmentName.setText(department.getDepartment_name());
                // A zero child count clears the text rather than showing a zero, which also wipes
                // any count left in a recycled row.
                if (department.getChildNum() != 0) {
                    txtDepartmentCount.setText("（" + department.getChildNum() + "）");
                } else {
                    txtDepartmentCount.setText("");
                }
                break;
            case 2:
                TextView txtGroupCatalog = ViewHolderUtils.get(convertView, R.id.txt_group_catalog);
                final ImageView imgGroupAvatar = ViewHolderUtils.get(convertView, R.id.img_group_avatar);
                TextView txtGroupName = ViewHolderUtils.get(convertView, R.id.txt_group_name);
                TextView txtGroupNum = ViewHolderUtils.get(convertView, R.id.txt_group_num);
                ImageView imgGroupDel = ViewHolderUtils.get(convertView, R.id.img_group_del);
                Group group = (Group) getItem(position);

                // Groups start after both earlier sections; 2 members and 3 departments put the
                // group header at position 5.
                if (position == (mMembers != null ? mMembers.size() : 0) + (mDepartments != null ? mDepartments.size() : 0)) {
                    txtGroupCatalog.setText("群组");
                    txtGroupCatalog.setVisibility(View.VISIBLE);
                } else {
                    txtGroupCatalog.setVisibility(View.GONE);
                }
                imgGroupAvatar.setImageResource(R.drawable.doge);
                txtGroupName.setText(group.getGroup_name());
                if (group.getGroup_member_number() != 0) {
                    txtGroupNum.setText("（" + group.getGroup_member_number() + "）");
                } else {
                    txtGroupNum.setText("");
                }
                break;
        }
        return convertView;
    }
}
