/*
 * Friend list for the member picker, where each row shows an avatar, a name and a check icon. The
 * first row of each sort-letter group also shows that letter as a header. Section lookups scan
 * mMembers in order, so headers group correctly only when the list arrives sorted by sort letters.
 * updateListView swaps in a whole new list and redraws.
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
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendAdapter extends ChooseBaseAdapter {
	private Context mContext;
	private List<Member_id_info> mMembers = new ArrayList<>();
	private ListView mListView;

	public ChooseFriendAdapter(Context context, List<Member_id_info> memberLists, ListView listview) {
		this.mContext = context;
		this.mMembers = memberLists;
		this.mListView = listview;
	}

	public void updateListView(List<Member_id_info> list) {
		mMembers = list;
		notifyDataSetChanged();
	}

	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter; for example, 'B' gives 66. Sort
		// letters must be non-empty.
		return mMembers.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top and returns the first position whose upper-cased first sort letter equals
	 * section, or -1 if none does. getView calls this once per row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mMembers.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.choose_friend_item, parent, false);
		}
		TextView txtCatalog = ViewHolderUtils.get(convertView,
				R.id.txt_catalog);
		ImageView imgAvatar = ViewHolderUtils.get(convertView, R.id.img_avatar);
		TextView txtMemberName = ViewHolderUtils.get(convertView,
				R.id.txt_member_name);
		ImageView checkbox = ViewHolderUtils.get(convertView, R.id.checkbox);
		Member_id_info member = getItem(position);
		int section = getSectionForPosition(position);
		// Only the first row of a letter group shows the header. Other rows hide it so a recycled
		// view keeps no stale letter.
		if (position == getPositionForSection(section)) {
			txtCatalog.setVisibility(View.VISIBLE);
			txtCatalog.setText(member.getSortLetters());
		} else {
			txtCatalog.setVisibility(View.GONE);
		}
		
		setCheck(member, checkbox, member.isSelected(),mContext);
		txtMemberName.setText(member.getMember_name());
		String url = member.getAvatar();
		// Uses the same avatar rule as the department adapter: relative paths get
		// HttpAddress.GL_ADDRESS in front.
		if (url != null && !url.startsWith("http"))
			url = HttpAddress.GL_ADDRESS + url;
		BaseApplication.getImageLoader().displayImage(url,
				imgAvatar,BaseApplication.getImageOptions(R.drawable.user_default_avator));

		return convertView;
	}

}
