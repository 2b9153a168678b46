/*
 * Shows a list of beans where each item is drawn as either a department row or a contact row,
 * chosen per position by whether the item carries member info. Department rows show a name and a
 * child count. Contact rows load an avatar through AQuery and wire dial, message and
 * friend-request buttons. The int given to the constructor picks between the dial and message pair
 * (0) and the add-or-status area (1). In mode 1 every binding reads the local friend list to
 * decide which of the two to show.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：部门列表适配器
 */
public class ContactsDepartmentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactsDepartListBean> mList;
	AQuery aq;

	/**
	 * Shared by every avatar load; the full constructor sets rounded corners of 10, memory and
	 * file caching, and the default avatar as fallback.
	 */
	ImageOptions options = new ImageOptions();
	private int addOrShowtype;

	/**
	 * Keeps the given list reference, so later changes to that list show up after
	 * notifyDataSetChanged.
	 */
	public ContactsDepartmentListAdapter(Context mContext, List<ContactsDepartListBean> mList, int addOrShowtype) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.addOrShowtype = addOrShowtype;
		aq = new AQuery(mContext);
		options.round = 10;
		options.memCache = true;
		options.fileCache = true;
		options.fallback = R.drawable.user_default_avator;
	}

	/**
	 * Leaves the context, list and AQuery null and the image options without the settings the
	 * other constructor applies.
	 */
	public ContactsDepartmentListAdapter() {
		super();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		 final int index = position;
		// The layout is inflated once per new row, and its child lookups are cached in the holder
		// stored as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_department_list_adapter, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.contact_departmentlist_a_name_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.contact_departmentlist_a_num_tv);
			holder.departmentListitemLayout = (RelativeLayout) convertView.findViewById(R.id.departlist_item_layout);

			// 通讯录
			holder.civ = (CircleImageView) convertView.findViewById(R.id.img_avatar);
			holder.contactNameTv = (TextView) convertView.findViewById(R.id.contact_org_addapter_name);
			holder.contactPositionTv = (TextView) convertView.findViewById(R.id.contact_org_addapter_position);
			holder.imgPhoneBtn = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_phone);
			holder.imgMessageBtn = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_message);
			holder.contactListitemLayout = (RelativeLayout) convertView.findViewById(R.id.contact_org_addapter_layout);
			// 发出与接受的请求
			holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			holder.phone_emmage_layout = (LinearLayout) convertView.findViewById(R.id.phone_emmage_layout);

			holder.add_accept_ibt = (Button) convertView.findViewById(R.id.add_accept_ibt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null member info marks a department row. Both halves are toggled because a recycled
		// view may last have shown the other kind.
		if (mList.get(position).getMember_id_info() == null) {
			holder.departmentListitemLayout.setVisibility(View.VISIBLE);
			holder.contactListitemLayout.setVisibility(View.GONE);

			holder.nameTv.setText(mList.get(position).getDepartment_name());
			// The count shows the number of children, so three children give "3". A null or empty
			// child set leaves the label blank, which also clears a recycled value.
			if (mList.get(position).getChilds() != null && mList.get(position).getChilds().length() > 0) {
				holder.numTv.setText("" + mList.get(position).getChilds().length());
			} else {
				holder.numTv.setText("");
			}
		} else {
			holder.departmentListitemLayout.setVisibility(View.GONE);
			holder.contactListitemLayout.setVisibility(View.VISIBLE);
			final Member_id_info contactB = mList.get(position).getMember_id_info();
			String avator = contactB.getAvatar();
			final String phoneNum = contactB.getMobile();
			// Relative avatar paths get the server base prefix, so "/u/a.png" becomes GL_ADDRESS +
			// "/u/a.png". Null, empty and "http…" values pass through unchanged.
			if (avator != null && !avator.equals("") && !avator.startsWith("http")) {
				avator = HttpAddress.GL_ADDRESS + avator;
			}
			// The row's image view is passed directly, so the load targets this row even after aq
			// has been rebound to another row in add mode.
			aq.id(convertView.findViewById(R.id.img_avatar)).image(avator, options);
			holder.contactNameTv.setText(contactB.getMember_name());
			holder.contactPositionTv.setText(contactB.getPosition_name());
			// The dial action opens the dialer with the number filled in and does not place the
			// call.
			holder.imgPhoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:" + phoneNum));
					mContext.startActivity(intent);
				}
			});
			holder.imgMessageBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a network connection it falls back to the SMS composer with an empty
					// body. With a connection it opens in-app chat, keyed by the member id as a
					// string.
					if (!Basic_Util.isNetworkConnected(mContext)) {
						Uri uri = Uri.parse("smsto:" + phoneNum);
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.putExtra("sms_body", "");
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ChattingActivity.class);
						intent.putExtra("to_id", String.valueOf(contactB.getMember_id()));
						mContext.startActivity(intent);
					}
				}
			});
			holder.add_accept_ibt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SendFriendRequestActivity.class);
					// Reads the item again through the captured index when the button is clicked,
					// so it uses whatever the list holds at that position at that moment.
					intent.putExtra("memberId", mList.get(index).getMember_id_info().getMember_id());
					intent.putExtra("companyId", mList.get(index).getMember_id_info().getCompany_id());
					mContext.startActivity(intent);
				}
			});
			LogUtils.erroLog("addOrShowtype",addOrShowtype+",");
			// Any value other than 0 or 1 leaves both areas as the recycled view last had them.
			if(addOrShowtype==0){
				holder.right_layout.setVisibility(View.GONE);
				holder.phone_emmage_layout.setVisibility(View.VISIBLE);
			}else if(addOrShowtype==1){
				holder.right_layout.setVisibility(View.VISIBLE);
				holder.phone_emmage_layout.setVisibility(View.GONE);
				ArrayList<Member_id_info> listM = null;
				// Rebinds aq to this row so id lookups find this row's status label and button.
				// The field stays bound to it afterwards, and later aq calls in this class,
				// including in addFriends, act on the last row bound this way.
				aq = new AQuery(convertView);
				// Resets to the "not yet a friend" state before the friend check, so a recycled
				// row never keeps another contact's status.
				aq.id(R.id.status_tv).visibility(View.GONE);
				aq.id(R.id.add_accept_ibt).visibility(View.VISIBLE);
				try {
					// The friend list is read from the local database each time a contact row is
					// bound. On DbException listM stays null and the add button shows.
					listM = (ArrayList<Member_id_info>) IMDbHelper.loadFriends();
				} catch (DbException e) {
					e.printStackTrace();
				}
				// A match shows the "added" label and stops the loop, while each non-matching
				// entry resets to the add button. For friend ids [5, 9] and contact 9, the first
				// pass resets and the second shows the label.
				if (listM != null && listM.size() > 0) {
				for (Member_id_info bean : listM) {
					if (contactB.getMember_id() == bean.getMember_id()) {
						aq.id(R.id.status_tv).visibility(View.VISIBLE);
						aq.id(R.id.add_accept_ibt).visibility(View.GONE);
						aq.id(R.id.status_tv).text(mContext.getResources().getString(R.string.have_added));
						break;
					} else {
						aq.id(R.id.status_tv).visibility(View.GONE);
						aq.id(R.id.add_accept_ibt).visibility(View.VISIBLE);
					}
				}
			}
		}
		}
		return convertView;
	}
	/**
	 * Posts the login token, source "3" and a deal result of 1 to the friend-request address. A
	 * null body means no response, and a connection-error toast is shown.
	 */
	private void addFriends(String request_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(mContext));
		params.put("source", "3");
		params.put("deal_result ", 1);
		aq.ajax(HttpAddress.SEND_FRIEND_REQUEST, params, String.class, new AjaxCallback<String>() { 
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				if (object == null) {
					Toast.makeText(mContext, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
					return;
				} else {
					LogUtils.erroLog("添加好友", object.toString());
					try {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(object);
						} catch (JSONException e) {
							// When the body does not parse, it retries without its first
							// character. Math.min keeps an empty body in range; the retry then
							// throws too and is caught below.
							jsonObject = new JSONObject(object.substring(Math.min(1, object.length())));
						}
						// Code 0 shows the validation text and hides the add button on the row aq
						// is bound to. Any other code goes to ShowServiceMessage.
						if (jsonObject.getInt("code") == 0) {
							aq.id(R.id.status_tv).visibility(View.VISIBLE);
							aq.id(R.id.add_accept_ibt).visibility(View.GONE);
							aq.id(R.id.status_tv).text(mContext.getString(R.string.validation___));
						} else {
							ShowServiceMessage.Show(mContext, jsonObject.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
	/**
	 * Holds views for both row kinds, because one inflated layout contains both the department and
	 * the contact halves.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView numTv;
		RelativeLayout departmentListitemLayout;

		// 通讯录
		CircleImageView civ;
		TextView contactNameTv;
		TextView contactPositionTv;
		ImageButton imgPhoneBtn;
		ImageButton imgMessageBtn;
		RelativeLayout contactListitemLayout;
		// 发出与接受的请求
		LinearLayout right_layout, phone_emmage_layout;
		Button add_accept_ibt;

	}

}
