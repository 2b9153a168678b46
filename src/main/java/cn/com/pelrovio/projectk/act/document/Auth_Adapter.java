/*
 * Fills a list widget with one row per Auth_bean, each showing an avatar, a member name and a
 * department. The adapter keeps the caller's list and context by reference, and getDatas hands
 * back that same list.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.pelrovio.projectk.domain.Auth_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.List;

public class Auth_Adapter extends BaseAdapter {
	List<Auth_bean> list_Datas;
	Context context;

	public Auth_Adapter(List<Auth_bean> list_Datas, Context context) {
		this.list_Datas = list_Datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list_Datas.size();
	}

	@Override
	public Object getItem(int position) {
		return list_Datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they follow the list's order rather than the items.
		return position;
	}

	/**
	 * Reuses convertView when one is given. The context must be an Activity, because its inflater
	 * is reached through a cast. The avatar address is the server prefix plus the bean's path,
	 * with user_default_avator as the fallback image.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.docment_auth_list_item, null);
		}
		Auth_bean auth = (Auth_bean) getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.id(convertView.findViewById(R.id.auth_id)).image(HttpAddress.GL_ADDRESS + auth.getAvatar(), false, true, 0, R.drawable.user_default_avator);
		aq.id(R.id.auth_name).text(auth.getMember_name());
		aq.id(R.id.auth_departmen).text(auth.getDepartment_name());
		return convertView;
	}

	public List<Auth_bean> getDatas() {
		return list_Datas;
	}
}
