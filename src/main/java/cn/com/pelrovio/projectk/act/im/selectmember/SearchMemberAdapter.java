/*
 * Maps each member one to one onto a group_chatting_list_item row with a name and a check icon.
 * setCheck picks one of three icons, for a disabled member, a selected member or an unselected
 * one. The search fragment also calls setCheck directly to redraw a single clicked row.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this with the fragment's list, which the fragment clears and
     * refills in place before calling notifyDataSetChanged.
     */
    private List<Member_id_info> mMembers = new ArrayList<>();


    public SearchMemberAdapter(Context context, List<Member_id_info> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public int getCount() {
        return mMembers.size();
    }

    @Override
    public Member_id_info getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one row type, so any recycled view can be reused as is.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chatting_list_item, parent, false);
        }
        ImageView view = (ImageView) ViewHolderUtils.get(convertView, R.id.img_avatar);
        TextView txtName = (TextView) ViewHolderUtils.get(convertView, R.id.txt_group_name);
        ImageView imgMemberChecked = (ImageView) ViewHolderUtils.get(convertView, R.id.img_member_checked);

        Member_id_info member = getItem(position);
        txtName.setText(member.getMember_name());
        setCheck(imgMemberChecked, member.isSelected(), member);
        return convertView;
    }


    public void setCheck(ImageView imgCheck, boolean isChecked, Member_id_info member) {
        // mContext must be a NewChattingActivity. The disabled check comes first, so a disabled
        // member always shows the default-selected icon whatever its flag says.
        if (((NewChattingActivity)mContext).getDisableMembers().contains(member)) {
            imgCheck.setImageResource(R.drawable.selected_by_default);
        } else if (isChecked) {
            imgCheck.setImageResource(R.drawable.event_complete);
        } else {
            imgCheck.setImageResource(R.drawable.event_uncomplete);
        }
    }
}
