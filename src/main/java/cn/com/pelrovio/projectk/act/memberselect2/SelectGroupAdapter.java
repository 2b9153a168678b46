/*
 * Fills group rows with a name, a member count, a logo and a check image. The logo is loaded
 * through the application's shared image loader with a default avatar option. The check image
 * follows the list view's checked state at that position.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class SelectGroupAdapter extends SimpleBaseAdapter<Group>{
	
	private ListView mListView = null;
	
	public SelectGroupAdapter(Context context, List<Group> items, ListView listView) {
		super(context, items);
		this.mListView = listView;
	}
	
	@Override
	public View getItemView(int position, View convertView) {
		ImageView imgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
		ImageView imgCheckbox = ViewHolderUtils.get(convertView, R.id.img_checkbox);
		TextView txtGroupName = ViewHolderUtils.get(convertView, R.id.txt_name);
		TextView txtGroupMemberNum = ViewHolderUtils.get(convertView, R.id.txt_member_num);
		Group group = getItem(position);
		txtGroupName.setText(group.getGroup_name());
		// The count shows as, for example, (12人). It is cleared when zero, so a reused row shows
		// no old value.
		if (group.getGroup_member_number() != 0) {
			txtGroupMemberNum.setText("(" + String.valueOf(group.getGroup_member_number()) + "人)");
		} else {
			txtGroupMemberNum.setText("");
		}
		String avatarUrl = null;
		// A logo that contains http anywhere is used as is, and any other logo is appended to
		// HttpAddress.GL_ADDRESS. A null logo leaves the URL null.
		if (group.getGroup_logo() != null) {
			if (group.getGroup_logo().contains("http")) {
				avatarUrl = group.getGroup_logo();
			} else {
				avatarUrl = HttpAddress.GL_ADDRESS + group.getGroup_logo();
			}
		}
		BaseApplication.getImageLoader().displayImage(avatarUrl, imgAvatar, BaseApplication.getImageOptions(R.drawable.user_default_avator));
		// The check image comes from the list view rather than group.isSelected, so positions must
		// line up with the list showing this adapter.
		if (mListView.isItemChecked(position)){
			imgCheckbox.setImageResource(R.drawable.event_complete);
		}else {
			imgCheckbox.setImageResource(R.drawable.event_uncomplete);
		}
		return convertView;
	}

	@Override
	public int getItemResource() {
		return R.layout.choose_group_list_item;
	}

}
