/*
 * Backs the group list with one row per Group, showing name, member count, avatar and a check
 * image, and turns a tap on the check image into selecting or clearing a whole group. The click
 * handler flips the group's flag, loads the group's members from the local database and adds or
 * removes both the group and those members in the hosting NewChattingActivity. The group list is
 * shared with the fragment that created the adapter, so changes there show after
 * notifyDataSetChanged.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list object.
     */
    private List<Group> mGroups =  new ArrayList<Group>();

    public ChooseGroupAdapter(Context context, List<Group> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public Group getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through convertView, and each call rewrites every field and the click
     * listener so nothing stale from an earlier group remains.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_group_list_item, parent, false);
        }
        ImageView imgAvatar = (ImageView) ViewHolderUtils.get(convertView, R.id.img_avatar);
        ImageView imgCheckbox = (ImageView) ViewHolderUtils.get(convertView, R.id.img_checkbox);
        TextView txtGroupName = (TextView) ViewHolderUtils.get(convertView, R.id.txt_name);
        TextView txtGroupMemberNum = (TextView) ViewHolderUtils.get(convertView, R.id.txt_member_num);

        Group group = getItem(position);
        txtGroupName.setText(group.getGroup_name());
        // A count of 5 shows "(5人)", while a count of 0 shows nothing at all.
        if (group.getGroup_member_number() != 0) {
            txtGroupMemberNum.setText("("+String.valueOf(group.getGroup_member_number())+"人)");
        } else {
            txtGroupMemberNum.setText("");
        }
        String avatarUrl;
        // Any logo string that contains "http" anywhere is used as it is, and any other logo has
        // HttpAddress.GL_ADDRESS put in front of it.
        if ( !group.getGroup_logo().contains("http")) {
            avatarUrl = HttpAddress.GL_ADDRESS + group.getGroup_logo();
        } else {
            avatarUrl = group.getGroup_logo();
        }
        setCheck(imgCheckbox, group.isSelected());
        BaseApplication.getImageLoader().displayImage(avatarUrl, imgAvatar,  BaseApplication.getImageOptions(R.drawable.user_default_avator));
        // A new listener is made for each bind so that it holds the group now shown in this row.
        imgCheckbox.setOnClickListener(new CheckListener(group));
        return convertView;
    }

    private void setCheck(ImageView imgCheck, boolean isChecked) {
        if (isChecked) {
            imgCheck.setImageResource(R.drawable.event_complete);
        } else {
            imgCheck.setImageResource(R.drawable.event_uncomplete);
        }
    }

    /**
     * Holds one group and toggles it when that group's check image is tapped. The Context passed
     * to the adapter must be a NewChattingActivity for the casts below.
     */
    class CheckListener implements View.OnClickListener {
        Group group;

        CheckListener(Group group) {
            this.group =group;
        }

        @Override
        public void onClick(View v) {
            try {
                group.setIsSelected(!group.isSelected());
                // The flag is flipped before this load runs. If the load throws, the flag stays
                // flipped while the activity's group and member sets are left unchanged.
                List<Member_id_info> members = IMDbHelper.loadMemberByGroupId(group.getGroup_id());

                // Selecting a group adds every stored member of it, and clearing the group removes
                // them all again. A null member list changes only the group and the icon.
                if (group.isSelected()) {
                    ((NewChattingActivity)mContext).addGroup(group);
                    ((ImageView)v).setImageResource(R.drawable.event_complete);
                    //全部选择所有群成员
                    if (members != null) {
                        ((NewChattingActivity)mContext).addMembers(members);
                    }
                } else {
                    ((NewChattingActivity)mContext).removeGroup(group);
                    ((ImageView)v).setImageResource(R.drawable.event_uncomplete);
                    //全部反选
                    if (members != null) {
                        ((NewChattingActivity)mContext).removeMembers(members);
                    }
                }
            } catch (DbException e) {
                // A database error is only printed, and the click has no other effect.
                e.printStackTrace();
            }

        }
    }
}
