/*
 * Fills member rows with a name, a fixed avatar and a check image from the list view's checked
 * state. A letter header appears on the first row of each run of members that share a first sort
 * letter. A row shows the header when its position equals the first position found for its letter.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.SimpleBaseAdapter;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.List;

public class SelectMemberAdapter extends SimpleBaseAdapter<Member_id_info>{

	private ListView mListView = null;
	
	@SuppressWarnings("rawtypes")
	public SelectMemberAdapter(Context context, List items, ListView listView) {
		super(context, items);
		this.mListView = listView;
	}
	
	/**
	 * Returns the char code of the first sort letter unchanged, e.g. 'B' gives 66. Sort letters
	 * must be non-empty, or charAt(0) throws.
	 */
	public int getSectionForPosition(int position) {
		return mItems.get(position).getSortLetters().charAt(0);
	}
	
	public int getPositionForSection(int section) {
		// Scans from the top on each call, upper-casing each first letter, and returns the first
		// match or -1. Each row bind therefore costs time linear in the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mItems.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getItemView(int position, View convertView) {
		TextView txtCatalog = ViewHolderUtils.get(convertView, R.id.txt_catalog);
		ImageView imgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
		TextView txtMemberName = ViewHolderUtils.get(convertView, R.id.txt_member_name);
		ImageView checkbox = ViewHolderUtils.get(convertView, R.id.checkbox);
		Member_id_info member = getItem(position);
		int section = getSectionForPosition(position);
		// With sort letters A, A, B, rows 0 and 2 show headers A and B. Row 1 finds position 0 and
		// hides its header. Members must be grouped by letter to get one header per group.
		if (position == getPositionForSection(section)) {
			txtCatalog.setVisibility(View.VISIBLE);
			txtCatalog.setText(member.getSortLetters());
		} else {
			txtCatalog.setVisibility(View.GONE);
		}
		if (mListView.isItemChecked(position)){
			checkbox.setImageResource(R.drawable.event_complete);
		}else {
			checkbox.setImageResource(R.drawable.event_uncomplete);
		}
		imgAvatar.setImageResource(R.drawable.doge);
		txtMemberName.setText(member.getMember_name());
		return convertView;
	}

	@Override
	public int getItemResource() {
		return R.layout.choose_friend_item;
	}

}
