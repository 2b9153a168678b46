/*
 * Backs a list of one group's members, showing each member's name and a check image that reflects
 * the member's selected flag. It reads the list object passed in by its caller, so changes to that
 * list show after notifyDataSetChanged. The check image is drawn through setCheck, which this
 * class inherits from ChooseBaseAdapter.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupMemberAdapter extends ChooseBaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list.
     */
    private List<Member_id_info> mMembers = new ArrayList<Member_id_info>();
    private Context mContext;

    public ChooseGroupMemberAdapter(Context context, List<Member_id_info> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mMembers == null ? 0 : mMembers.size();
    }

    @Override
    public Member_id_info getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through convertView and rewritten on each call. No click listener is set
     * here, so taps are left to the list's own item handling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_member_item, parent, false);
        }
        ImageView view = (ImageView) ViewHolderUtils.get(convertView, R.id.img_avatar);
        TextView txtName = (TextView) ViewHolderUtils.get(convertView, R.id.txt_name);
        ImageView imgCheckbox = (ImageView) ViewHolderUtils.get(convertView, R.id.img_checkbox);

        Member_id_info member = getItem(position);
        txtName.setText(member.getMember_name());
        // The context is passed along with the member and its current flag, so the inherited
        // setCheck can draw the check image.
        setCheck(member, imgCheckbox, member.isSelected(), mContext);
        return convertView;
    }
}
