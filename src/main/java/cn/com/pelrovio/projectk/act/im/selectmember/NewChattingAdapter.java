/*
 * Builds a chat-member picker list with three fixed category rows at positions 0 to 2, a divider
 * at position 3, and one row per member from position 4 on. getItemViewType, getCount and getItem
 * all rely on that offset of four, so they must change together. getView inflates one of three
 * layouts by row type and fills the views that row type uses. Member rows get their name, optional
 * position, avatar and check icon, with the check icon drawn by the base class's setCheck.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class NewChattingAdapter extends ChooseBaseAdapter {

    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1, 2), or the list
     * could recycle a row into the wrong layout.
     */
    private int ITEM_SIZE = 3;
    private Context mContext;
    /**
     * The constructor replaces this list with the caller's list, so later changes the caller makes
     * show up after notifyDataSetChanged.
     */
    private List<Member_id_info> mMembers = new ArrayList<>();


    public NewChattingAdapter(Context context, List<Member_id_info> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 5, for example, gives type 2, and getItem maps it to member index 1.
        if (position < 3) {
            return 0;
        } else if (position == 3) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getCount() {
        // The four header rows are always counted, so a null list gives 4 and a list of two
        // members gives 6.
        return mMembers == null ? 4 : (mMembers.size() + 4);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_SIZE;
    }

    @Override
    public Member_id_info getItem(int position) {
        // Valid only for positions 4 and up, because it subtracts the four header rows; position 2
        // would give index -2 and throw.
        return mMembers.get(position - 4);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A recycled convertView always matches this position's layout, because row types are kept
        // apart, so only a null view needs inflating.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.new_chatting_type_item, parent, false);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.new_chatting_listview_divider, parent, false);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chatting_list_item, parent, false);
                    break;
            }
        }
        // Every lookup runs for every row type, but the branches below touch only the views that
        // belong to the current position's layout.
        ImageView imgType = (ImageView) ViewHolderUtils.get(convertView, R.id.img_type);
        ImageView imgAvatar = (ImageView) ViewHolderUtils.get(convertView, R.id.img_avatar);
        TextView txtTypeName = (TextView) ViewHolderUtils.get(convertView, R.id.txt_type_name);
        TextView txtMemberName = (TextView) ViewHolderUtils.get(convertView, R.id.txt_group_name);
        TextView txtPositionName = (TextView) ViewHolderUtils.get(convertView, R.id.txt_position_name);
        ImageView imgCheck = (ImageView) ViewHolderUtils.get(convertView, R.id.img_member_checked);
        View line = ViewHolderUtils.get(convertView, R.id.line);
        // Position 1 leaves the line view in whatever visibility it already has.
        if (position == 0) {
            imgType.setImageResource(R.drawable.contact_main_company_img);
            txtTypeName.setText(GlobalVar.UserInfo.company_name);
            line.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            imgType.setImageResource(R.drawable.contact_main_mygourp_img);
            txtTypeName.setText("我的群组");
        } else if (position == 2) {
            imgType.setImageResource(R.drawable.contact_main_friend_img);
            txtTypeName.setText("我的好友");
            line.setVisibility(View.GONE);
        }

        // The divider at position 3 falls through both blocks and is returned as inflated.
        if (position > 3) {
            Member_id_info member = getItem(position);
            txtMemberName.setText(member.getMember_name());
            // The position text is set visible again in the other branch because a recycled row
            // may still have it hidden.
            if (member.getPosition_name() == null || "".equals(member.getPosition_name())) {
                txtPositionName.setVisibility(View.GONE);
            } else {
                txtPositionName.setText(member.getPosition_name());
                txtPositionName.setVisibility(View.VISIBLE);
            }
            String avatarUrl = member.getAvatar();
            // A relative path gets HttpAddress.GL_ADDRESS in front of it. A value starting with
            // "http" or a null value is passed to the image loader unchanged.
            if (avatarUrl != null && !avatarUrl.startsWith("http")) {
                avatarUrl = HttpAddress.GL_ADDRESS + avatarUrl;
            }
            BaseApplication.getImageLoader().displayImage(avatarUrl, imgAvatar,
                    BaseApplication.getImageOptions(R.drawable.user_default_avator));
            setCheck(member,imgCheck,member.isSelected(),mContext);
        }
        return convertView;
    }

}
