/*
 * Shows a group chat's members in a grid, each cell with an avatar and a name taken from one
 * member record. When the delete option is on, the grid gains two trailing cells, an add icon and
 * then a delete icon. A delete mode flag changes how every cell looks: the two icons hide, and a
 * delete badge appears on each member except the signed-in user. Callers switch that mode with
 * setDeleteMode, which asks the grid to redraw.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.util.AvatarUtils;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class ChattingSettingGridViewAdapter extends BaseAdapter {
	private List<Member_id_info> mMembers = new ArrayList<Member_id_info>();
	private Context mContext;
	/**
	 * Adds the two trailing add and delete cells when true; it is set only in the constructor.
	 */
	private boolean mShowDelete;
	private boolean mDeleteMode; // 是否是删除模式

	public ChattingSettingGridViewAdapter(Context context,
			List<Member_id_info> members, boolean showDelete) {
		this.mContext = context;
		this.mMembers = members;
		this.mShowDelete = showDelete;
	}

	public void setDeleteMode(boolean mode) {
		this.mDeleteMode = mode;
		notifyDataSetChanged();
	}

	public boolean isDeleteMode() {
		return mDeleteMode;
	}

	@Override
	public int getCount() {
		// With the delete option on, 3 members give 5 cells: positions 0 to 2 are members, 3 is
		// add and 4 is delete.
		return mShowDelete ? mMembers.size() + 2 : mMembers.size();
	}

	@Override
	public Member_id_info getItem(int position) {
		return mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A cell is inflated only when no recycled view is offered, and a recycled view may
			// have been a member, add or delete cell, so the branches below set the avatar, name
			// and badge for the kind it now shows.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.chatting_setting_member_item, parent, false);
		}
		ImageView imgAvatar = ViewHolderUtils.get(view, R.id.img_avatar);
		ImageView imgDel = ViewHolderUtils.get(view, R.id.img_del);
		TextView txtMemberName = ViewHolderUtils.get(view,
				R.id.txt_membername);
		if(mShowDelete){
			if(position == getCount() - 1){
				txtMemberName.setText("");
				imgDel.setVisibility(View.GONE);
				setAddDelIcon(imgAvatar, R.drawable.del_circle);
			}else if(position == getCount() - 2){
				txtMemberName.setText("");
				imgDel.setVisibility(View.GONE);
				setAddDelIcon(imgAvatar, R.drawable.add_circle);
			}else{
				Member_id_info memberIdInfo = getItem(position);
				imgAvatar.setVisibility(View.VISIBLE);
				BaseApplication.getImageLoader().displayImage(AvatarUtils.getAvatarUrl(memberIdInfo.getAvatar()), imgAvatar,
						BaseApplication.getImageOptions(R.drawable.user_default_avator));
				txtMemberName.setText(memberIdInfo.getMember_name());
				if(mDeleteMode){
					// Member ids are compared as strings, so the signed-in user's own cell gets no
					// delete badge.
					if(!GlobalVar.UserInfo.member_id.equals(String.valueOf(memberIdInfo.getMember_id()))){
						imgDel.setVisibility(View.VISIBLE);
					}else{
						imgDel.setVisibility(View.GONE);
					}
				}else{
					imgDel.setVisibility(View.GONE);
				}
			}
		}else{
			Member_id_info member_id_info = getItem(position);
			txtMemberName.setText(member_id_info.getMember_name());
			BaseApplication.getImageLoader().displayImage(AvatarUtils.getAvatarUrl(member_id_info.getAvatar()), imgAvatar,
					BaseApplication.getImageOptions(R.drawable.user_default_avator));
		}
		return view;
	}

	/**
	 * In delete mode the add and delete icons are cleared and made invisible, so they keep their
	 * grid slot but show nothing; otherwise the given drawable is shown.
	 */
	private void setAddDelIcon(ImageView imgAvatar, int count) {
		if(mDeleteMode){
			imgAvatar.setImageResource(0);
			imgAvatar.setVisibility(View.INVISIBLE);
		}else{
			imgAvatar.setImageResource(count);
			imgAvatar.setVisibility(View.VISIBLE);
		}
	}
}
