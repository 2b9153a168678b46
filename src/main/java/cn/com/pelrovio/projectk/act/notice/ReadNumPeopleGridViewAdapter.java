/*
 * Shows each member of a supplied list as a rounded avatar with the member's name, reusing a
 * recycled cell when one is passed in. The list is held by reference, so its owner adds members
 * and calls notifyDataSetChanged to update the grid.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ViewHolderUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ReadNumPeopleGridViewAdapter extends BaseAdapter {
	private Context mContext;

	private List<Member_id_info> mMembers = new ArrayList<Member_id_info>();
	private AQuery mAq;

	ImageOptions options = new ImageOptions();

	public ReadNumPeopleGridViewAdapter(Context context,
			List<Member_id_info> members, AQuery aq) {
		this.mContext = context;
		this.mMembers = members;
		this.mAq = aq;
		// Avatars use a corner radius of 10, memory and file caching, and the default avatar
		// drawable as the fallback image.
		options.round = 10;
		options.memCache = true;
		options.fileCache = true;
		options.fallback = R.drawable.user_default_avator;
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

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chatting_setting_member_item, parent, false);
		}
		TextView txtMemberName = ViewHolderUtils.get(convertView,
				R.id.txt_membername);
		Member_id_info member = getItem(position);
		String avator = member.getAvatar();
		// relative avatar paths are resolved against the server address
		if (avator != null && !avator.equals("") && !avator.startsWith("http")) {
			// For example, a path such as "/a.png" gets GL_ADDRESS prepended, while values
			// starting with http, empty values and null pass through unchanged.
			avator = HttpAddress.GL_ADDRESS + member.getAvatar();
		}
		mAq.id(convertView.findViewById(R.id.img_avatar)).image(avator, options);
		txtMemberName.setText(member.getMember_name());
		return convertView;
	}

	@Override
	public int getCount() {
		return mMembers.size();
	}

}
