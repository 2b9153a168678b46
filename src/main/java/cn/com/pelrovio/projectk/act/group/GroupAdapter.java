/*
 * Fills each row of the group list for SimpleBaseAdapter, which inflates choose_group_list_item
 * and hands over the row: the group's name, its member count and its logo, loaded through the
 * app's image loader with the default avatar drawable in its options.
 */
package cn.com.pelrovio.projectk.act.group;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.util.AvatarUtils;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

/** The user's groups: logo, name and member count. */
public class GroupAdapter extends SimpleBaseAdapter<Group> {

	public GroupAdapter(Context context, List<Group> groups) {
		super(context, groups);
	}

	@Override
	public View getItemView(int position, View convertView) {
		Group group = getItem(position);
		ImageView logo = ViewHolderUtils.get(convertView, R.id.img_avatar);
		TextView name = ViewHolderUtils.get(convertView, R.id.txt_name);
		TextView number = ViewHolderUtils.get(convertView, R.id.txt_member_num);
		// The row layout has a checkbox that this list does not use, so it is hidden on every row,
		// recycled ones included.
		ViewHolderUtils.get(convertView, R.id.img_checkbox).setVisibility(View.GONE);
		name.setText(group.getGroup_name());
		// A count of 12 is shown as "(12人)".
		number.setText("(" + group.getGroup_member_number() + "人)");
		BaseApplication.getImageLoader().displayImage(AvatarUtils.getAvatarUrl(group.getGroup_logo()), logo,
				BaseApplication.getImageOptions(R.drawable.user_default_avator));
		return convertView;
	}

	@Override
	public int getItemResource() {
		return R.layout.choose_group_list_item;
	}
}
