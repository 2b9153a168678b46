/*
 * Feeds the contacts home list. Row 0 is a header of directory entries, freshly inflated on every
 * call. Each later row shows one Member_id_info from the caller's list, with avatar, name,
 * position, a dial button and a message button. The caller keeps a null placeholder at index 0, so
 * getCount includes the header and getView never reads element 0. All header entries share one
 * listener that switches on the view id to open a directory screen. Row buttons get new listeners
 * on every bind, each capturing that row's member.
 */
package cn.com.pelrovio.projectk.act.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.contactHome.ContactMyFriendsActivity;
import cn.com.pelrovio.projectk.act.contactHome.ContactsContactlistActivity;
import cn.com.pelrovio.projectk.act.contactHome.ContactsDepartmentListActivity;
import cn.com.pelrovio.projectk.act.contactHome.MyAttentionActivity;
import cn.com.pelrovio.projectk.act.group.GroupActivity;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter {

	List<Member_id_info> listdatas;
	ImageOptions options = new ImageOptions();
	Context context;
	AQuery aq;
	ImageView image;
	private final int HANDLER_LAYOUT_SUB = 0;
	private long titleTouchTime = 0;
	private int currentClickItem = 0;
	PullToRefreshListView listview;
	private boolean isFirstPage;// 是否是普通通讯录生成的适配器。

	/**
	 * Avatars load with corners rounded by 10, are cached in memory and on disk, and fall back to
	 * the default avatar drawable.
	 */
	ContactsListAdapter(Context context, List<Member_id_info> listdatas,
			PullToRefreshListView listview, boolean isfirstPage) {
		this.context = context;
		this.isFirstPage = isfirstPage;
		aq = new AQuery(context);
		options.round = 10;
		options.memCache = true;
		options.fileCache = true;
		options.fallback = R.drawable.user_default_avator;
		// The list is stored by reference, so the owner's in-place changes show up after
		// notifyDataSetChanged.
		this.listdatas = listdatas;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		// Counts the header placeholder too, so a list holding only the placeholder yields a
		// single header row.
		return listdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read listdatas directly by position rather than through getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Reassigned on every non-header bind to the holder of the row being bound.
	 */
	Holder holder;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case HANDLER_LAYOUT_SUB:
				break;
			default:
				break;
			}
		};
	};

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 第一行是通讯录入口头部，其余为常用联系人
		if (position == 0) {
			// convertView is ignored here, so the header's labels and listeners are rebuilt from
			// GlobalVar on every bind.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.contact_home_top_linearlayout, null);
			initListener(convertView);
		} else {
			// A recycled view may be the tagless header, so only a view carrying a Holder tag is
			// reused as a contact row; anything else gets a new row inflated.
			if (convertView != null && convertView.getTag() != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.contact_frequent_adapter, null);
				holder = new Holder();
				holder.title = (RelativeLayout) convertView
						.findViewById(R.id.contact_org_addapter_t_layout);
				holder.SubViewLayout = (FrameLayout) convertView
						.findViewById(R.id.contact_org_addapter_t_listview);
				holder.content = (LinearLayout) convertView
						.findViewById(R.id.contact_org_addapter_layout);
				convertView.setTag(holder);
			}
			holder.content.setVisibility(View.VISIBLE);
			final Member_id_info bean = listdatas.get(position);
			TextView title = (TextView) convertView
					.findViewById(R.id.contact_org_addapter_name);
			title.setText(bean.getMember_name());
			TextView person_position = (TextView) convertView
					.findViewById(R.id.contact_org_addapter_position);
			person_position.setText(bean.getPosition_name());
			String avator = bean.getAvatar();
			// Relative avatar paths get the server address prefixed, e.g. "img/a.png" becomes
			// HttpAddress.GL_ADDRESS + "img/a.png"; null, empty and http-prefixed values pass
			// through unchanged.
			if (avator != null && !avator.equals("")
					&& !avator.startsWith("http"))
				avator = HttpAddress.GL_ADDRESS + bean.getAvatar();
			aq.id(convertView.findViewById(R.id.img_avatar)).image(avator,
					options);
			// Captured as final so this bind's listeners dial or text this member's number. A
			// recycled row gets fresh listeners on its next bind.
			final String phoneNum = bean.getMobile();
			ImageButton phone_b = (ImageButton) convertView
					.findViewById(R.id.contact_org_addapter_phone);
			ImageButton email_b = (ImageButton) convertView
					.findViewById(R.id.contact_org_addapter_message);
			phone_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phoneNum));
					context.startActivity(intent);

				}
			});
			email_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 无网络时改发短信，否则进入即时聊天
					if (!Basic_Util.isNetworkConnected(context)) {
						// With no network, an smsto: intent opens the messaging app addressed to
						// the number with an empty body.
						Uri uri = Uri.parse("smsto:" + phoneNum);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", "");
						context.startActivity(it);
					} else {
						// The numeric member id is turned into a string so it can be compared with
						// the logged-in user's id; messaging yourself shows an error toast instead
						// of opening a chat.
						String UserId = bean.getMember_id() + "";
						if (UserId.equals(GlobalVar.UserInfo.member_id)) {
							Toast.makeText(context, R.string.error_40002,
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(context,
									ChattingActivity.class);
							// The chat screen receives the member id as a string extra under
							// "to_id".
							intent.putExtra("to_id",
									String.valueOf(bean.getMember_id()));
							context.startActivity(intent);
						}

					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and stored as the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class Holder {
		RelativeLayout title;
		LinearLayout content;
		FrameLayout SubViewLayout;
	}

	/**
	 * @param imageOril
	 *            设置imageview控件；类型是（android.widget.ImageView）
	 */
	public void setImage(ImageView imageOril) {
		this.image = imageOril;
	}

	/**
	 * One listener serves every header entry; a click from any other id matches no case and does
	 * nothing.
	 */
	View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.contact_linerlayout:
				Intent intent = new Intent(context,
						ContactsDepartmentListActivity.class);
				context.startActivity(intent);
				break;
			case R.id.external_contacts_linearlayout:
				Intent intent1 = new Intent(context,
						ContactsContactlistActivity.class);
				// The external-contacts entry opens the contact list scoped to the logged-in
				// user's department.
				intent1.putExtra("department_id",
						GlobalVar.UserInfo.department_id);
				context.startActivity(intent1);
				break;
			case R.id.organization_structure_linearlayout:
				Intent intent2 = new Intent(context, MyAttentionActivity.class);
				context.startActivity(intent2);
				break;
			case R.id.project_team_linearlayout:
				Intent intent3 = new Intent(context, ContactMyFriendsActivity.class);
				context.startActivity(intent3);
				break;
			case R.id.my_group_linearlayout:
				Intent intent4 = new Intent(context, GroupActivity.class);
				context.startActivity(intent4);
				break;
			}
		}
	};

	/**
	 * Fills the header from the logged-in user's GlobalVar data, then attaches the shared listener
	 * to all five entries.
	 */
	private void initListener(View convertView) {
		TextView contacts_companyname_tv = (TextView) convertView
				.findViewById(R.id.contacts_companyname_tv);
		contacts_companyname_tv
				.setText(GlobalVar.UserInfo.company_name);
		// An empty department name hides the department entry. Otherwise the circle shows the
		// first character of the trimmed name, e.g. "  Sales" gives "S".
		if(GlobalVar.UserInfo.department_name.equals("")){
			convertView.findViewById(R.id.external_contacts_linearlayout).setVisibility(View.GONE);
		}else{
			((TextView) convertView
					.findViewById(R.id.contacts_mydepartment_circle_tv))
					.setText(GlobalVar.UserInfo.department_name.trim()
							.substring(0, 1));
			convertView.findViewById(R.id.external_contacts_linearlayout)
					.setVisibility(View.VISIBLE);
			((TextView) convertView
					.findViewById(R.id.contacts_mydepartment_tv))
					.setText(GlobalVar.UserInfo.department_name);
			// The circle badge is styled through Basic_Util after its text is set.
			Basic_Util
					.getInstance()
					.setColorTextView(
							context,
							(TextView) convertView
									.findViewById(R.id.contacts_mydepartment_circle_tv),
							0);
		}

		convertView
				.findViewById(R.id.contact_linerlayout)
				.setOnClickListener(onclickListener);
		// Attached even when the entry was hidden above; a GONE view receives no clicks, so the
		// listener only matters while it is visible.
		convertView.findViewById(R.id.external_contacts_linearlayout)
				.setOnClickListener(onclickListener);

		convertView.findViewById(R.id.organization_structure_linearlayout)
				.setOnClickListener(onclickListener);
		convertView.findViewById(R.id.my_group_linearlayout)
				.setOnClickListener(onclickListener);
		convertView.findViewById(R.id.project_team_linearlayout)
				.setOnClickListener(onclickListener);
	}

}
