/*
 * Draws one department member per row for ContactsContactlistActivity, over the same list instance
 * that activity fills. In view mode (0) a row offers dial and message buttons. In add mode (1) it
 * shows either an add button or an already-added status, decided by checking the member id against
 * friends loaded from the local IM database each time the row is drawn. The add button opens
 * SendFriendRequestActivity with the member and company ids.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsContactlistAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactsBean> mList;
	private AQuery mAq;
	/**
	 * Avatar loading settings shared by all rows: rounded corners of 10, memory and file caching,
	 * and the default avatar as fallback.
	 */
	ImageOptions options = new ImageOptions();
	private int addOrShowtype;

	public ContactsContactlistAdapter(Context mContext, List<ContactsBean> mList, int addOrShowtype) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.addOrShowtype = addOrShowtype;
		mAq = new AQuery(mContext);
		options.round = 10;
		options.memCache = true;
		// 设置1：当本地不存在头像文件时候，是否将下载的头像保存到本地
		options.fileCache = true;

		options.fallback = R.drawable.user_default_avator;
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
		// Every row reports id 0; the activity's click handler works from the position instead.
		return 0;
	}

	class ViewHolder {
		TextView name;
		TextView person_position;
		ImageButton phone_b;
		ImageButton email_b;
		Button add_accept_ibt;
		LinearLayout right_layout;
		LinearLayout phone_emmage_layout;
	}
	public ContactsContactlistAdapter() {
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled, and view lookups happen once per new view and are kept in a
		// ViewHolder tag. So every field set below must be set on each call, or a recycled row
		// shows stale values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.contact_contact_list_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.contact_org_addapter_name);
			holder.person_position = (TextView) convertView.findViewById(R.id.contact_org_addapter_position);
			holder.phone_b = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_phone);
			holder.email_b = (ImageButton) convertView.findViewById(R.id.contact_org_addapter_message);
			holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			holder.phone_emmage_layout = (LinearLayout) convertView.findViewById(R.id.phone_emmage_layout);
			holder.add_accept_ibt = (Button) convertView.findViewById(R.id.add_accept_ibt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactsBean bean = mList.get(position);

		String avator = bean.getAvatar();
		// Relative avatar paths get the server base prepended, for example "/a.png" becomes
		// GL_ADDRESS + "/a.png". Paths already starting with "http", and null or empty ones, are
		// passed on as they are.
		if (avator != null && !avator.equals("")) {
			if (!avator.startsWith("http")) {
				avator = HttpAddress.GL_ADDRESS + bean.getAvatar();
			}
		}
		mAq.id(convertView.findViewById(R.id.img_avatar)).image(avator, options);

		holder.name.setText(bean.getMember_name());
		holder.person_position.setText(bean.getPosition_name());

		// Listeners are reattached on each call and capture this row's phone number and bean, so a
		// recycled view acts for its current member.
		final String phoneNum = bean.getMobile();
		holder.phone_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; no call is placed
				// until the user places it.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phoneNum));
				mContext.startActivity(intent);
			}
		});

		holder.email_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 无网络时改发短信，否则进入聊天
				if (Basic_Util.isNetworkConnected(mContext) == false) {

					Uri uri = Uri.parse("smsto:" + phoneNum);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					mContext.startActivity(intent);
				} else {
					String UserId = bean.getMember_id() + "";
					// Messaging oneself is refused with the error_40002 toast; the check compares
					// id strings.
					if (UserId.equals(GlobalVar.UserInfo.member_id)) {
						Toast.makeText(mContext, R.string.error_40002, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext, ChattingActivity.class);
						intent.putExtra("to_id", String.valueOf(bean.getMember_id()));
						mContext.startActivity(intent);
					}
				}
			}
		});

		// 右邊加按鈕
		holder.add_accept_ibt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtils.erroLog("Superior_id", bean.getSuperior_id() + ",");

				Intent intent = new Intent(mContext, SendFriendRequestActivity.class);
				// The member id must be a decimal integer string, since it is passed on as an int;
				// a non-numeric id makes parseInt throw.
				intent.putExtra("memberId", Integer.parseInt(mList.get(position).getMember_id()));
				intent.putExtra("companyId", mList.get(position).getCompany_id());
				mContext.startActivity(intent);

			}
		});

		LogUtils.erroLog("addOrShowtype", addOrShowtype + ",");
		// Each branch sets both layouts, because a recycled row may carry the other layout's
		// visibility.
		if (addOrShowtype == 0) {
			holder.right_layout.setVisibility(View.GONE);
			holder.phone_emmage_layout.setVisibility(View.VISIBLE);

		} else if (addOrShowtype == 1) {
			holder.right_layout.setVisibility(View.VISIBLE);
			holder.phone_emmage_layout.setVisibility(View.GONE);

			List<Member_id_info> listM = null;
			// mAq is rebound to this row's view so the id lookups below find this row's status
			// text and add button.
			mAq = new AQuery(convertView);
			// The row defaults to not-added; if the friend query fails or returns nothing, the add
			// button stays visible.
			mAq.id(R.id.status_tv).visibility(View.GONE);
			mAq.id(R.id.add_accept_ibt).visibility(View.VISIBLE);
			try {
				listM = IMDbHelper.loadFriends();
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (listM != null && listM.size() > 0) {
				// Stops at the first friend whose id matches and shows the have_added text;
				// non-matching entries before it only reapply the default.
				for (Member_id_info mbean : listM) {
					if (bean.getMember_id().equals(String.valueOf(mbean.getMember_id()))) {

						mAq.id(R.id.status_tv).visibility(View.VISIBLE);
						mAq.id(R.id.add_accept_ibt).visibility(View.GONE);
						mAq.id(R.id.status_tv).text(mContext.getResources().getString(R.string.have_added));
						break;
					} else {
						mAq.id(R.id.status_tv).visibility(View.GONE);
						mAq.id(R.id.add_accept_ibt).visibility(View.VISIBLE);
					}
				}

			}
		}
		return convertView;
	}

	private void addFriends(String request_id) {

		// Posts the token, source "3" and a deal_result entry of 1; parsing the reply mirrors
		// getData in the activity, including the retry without the first character.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(mContext));
		params.put("source", "3");
		params.put("deal_result ", 1);

		mAq.ajax(HttpAddress.ADD_FRIENDS_CONTACT, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {

				if (object_str == null) {
					Toast.makeText(mContext, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				} else {

					LogUtils.erroLog("添加好友", object_str.toString());

					JSONObject object = null;
					try {
						object = new JSONObject(object_str);
					} catch (JSONException e) {
						try {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
					try {
						if (object != null) {
							// On code 0, the status_tv found through mAq shows the validation___
							// text and the add button is hidden; other codes go to
							// ShowServiceMessage.
							if (object.getInt("code") == 0) {

								mAq.id(R.id.status_tv).visibility(View.VISIBLE);
								mAq.id(R.id.add_accept_ibt).visibility(View.GONE);
								mAq.id(R.id.status_tv).text(mContext.getString(R.string.validation___));

							} else {
								ShowServiceMessage.Show(mContext, object.getString("code"));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
}
