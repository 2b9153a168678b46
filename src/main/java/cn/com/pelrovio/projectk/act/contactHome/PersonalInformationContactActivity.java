/*
 * Shows one member's profile and lets the user delete them as a friend or send them a friend
 * request. onCreate runs four steps in order: loadData resolves the member and friend status,
 * initWidget picks the visible buttons and label, initListener attaches one shared click listener,
 * and setDetailContent fills the fields. A tap on delete opens a confirmation dialog whose OK
 * button calls delete. That posts to DELETE_FRIEND, and on code 0 mHandler closes the screen. A
 * tap on add instead opens SendFriendRequestActivity with the member and company ids.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.M_Dialog;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationContactActivity extends BaseActivity {
	/**
	 * Sent to mHandler by delete; only SUCCES_DELETE has a case there, and it closes the screen.
	 */
	private static final int SUCCES_DELETE = 100;
	private static final int FALSE_DELETE = 101;
	private AQuery mAq;
	/**
	 * 判断详情页显示内容 1:联系人 ,2:公司,3:聊天
	 */
	private int tInfor = 3;

	/**
	 * 好友按钮状态，为1时显示删除好友
	 * 
	 */
	private int typeFriends = 1;

	/**
	 * Created anew by each showExitDialog call.
	 */
	M_Dialog mDialog;
	/** The member shown: extra "UserID" (else extra "member"), or the user with "isME". */
	private Member_id_info mMember;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCES_DELETE:
				getActivity().finish();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_personinformation_layout);
		super.onCreate(savedInstanceState);
		loadData();
		initWidget();
		initListener();
		setDetailContent();
	}

	private void loadData() {
		// With "isME" true, the signed-in user's own member_id is used; otherwise the "UserID"
		// extra, which may be null.
		String id = getIntent().getBooleanExtra("isME", false) ? GlobalVar.UserInfo.member_id
				: getIntent().getStringExtra("UserID");
		try {
			mMember = IMDbHelper.loadMemberById(id);
			// The local database comes first; the serialized "member" extra is used only when no
			// stored member matches.
			if (mMember == null) mMember = (Member_id_info) getIntent().getSerializableExtra("member");
			// Starts as 2 (add) and becomes 1 (delete) only if the stored friends list contains
			// mMember under Member_id_info's equality. If a DbException comes before this line,
			// typeFriends keeps its initial 1.
			typeFriends = 2;
			List<Member_id_info> friends = IMDbHelper.loadFriends();
			if (friends != null && friends.contains(mMember)) typeFriends = 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initWidget() {
		mAq = new AQuery(getActivity());
		// The extra defaults to 1, replacing the field's initial 3 when the extra is absent.
		tInfor = getIntent().getIntExtra("tInfor", 1);
		LogUtils.erroLog("tInfor", tInfor + "");
		/**
		 * 显示顶部的几个按钮
		 */
		if (tInfor == 1) {
			// 联系人
			mAq.id(R.id.center_layout).visibility(View.GONE);
			mAq.id(R.id.centre_phonecontact_layout).visibility(View.VISIBLE);
			mAq.id(R.id.add_friends_layout).visibility(View.VISIBLE);
			mAq.id(R.id.bottom_submit_aa_layout).visibility(View.GONE);
			setAddFriendsBg(mAq.id(R.id.add_friends_tv).getTextView());
		} else if (tInfor == 2) {
			// 公司
			mAq.id(R.id.center_layout).visibility(View.VISIBLE);
			// The company view hides the friend layout, so setAddFriendsBg runs only in the two
			// views that show it.
			mAq.id(R.id.centre_phonecontact_layout).visibility(View.GONE);
			mAq.id(R.id.add_friends_layout).visibility(View.GONE);
			mAq.id(R.id.bottom_submit_aa_layout).visibility(View.VISIBLE);
		} else if (tInfor == 3) {
			// 聊天
			mAq.id(R.id.center_layout).visibility(View.GONE);
			mAq.id(R.id.centre_phonecontact_layout).visibility(View.GONE);
			mAq.id(R.id.add_friends_layout).visibility(View.VISIBLE);
			setAddFriendsBg(mAq.id(R.id.add_friends_tv).getTextView());
			mAq.id(R.id.bottom_submit_aa_layout).visibility(View.GONE);
		}
		/**
		 * 设置添加好友或删除好友按钮 typeFriends为1
		 * 
		 */
		if (this.typeFriends == 1) {
			// Depends on loadData having already set typeFriends, which onCreate's call order
			// ensures.
			mAq.id(R.id.add_friends_tv).text(getString(R.string.delete_friends));
		} else {
			mAq.id(R.id.add_friends_tv).text(getString(R.string.add_friends));
		}
	}

	private void initListener() {
		// All four views share onclickListener, which dispatches on the view id.
		mAq.id(R.id.add_friends_tv).clicked(onclickListener);
		mAq.id(R.id.bottom_sendmessage_tv).clicked(onclickListener);
		mAq.id(R.id.attention_tv).clicked(onclickListener);
		mAq.id(R.id.add_friends_tv_company).clicked(onclickListener);
	}

	View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both buttons delete a friend, or ask the member shown to be one.
			case R.id.add_friends_tv_company:
			case R.id.add_friends_tv:
				if (PersonalInformationContactActivity.this.typeFriends == 1) {
					LogUtils.erroLog("typeFriends", "1");
					showExitDialog();
				} else {
					LogUtils.erroLog("typeFriends", "bushi-1");
					Intent intent1 = new Intent(
							PersonalInformationContactActivity.this,
							SendFriendRequestActivity.class);
					// Reads mMember directly, so this path expects loadData to have found a
					// member.
					intent1.putExtra("memberId", mMember.getMember_id());
					intent1.putExtra("companyId", mMember.getCompany_id());
					startActivityForResult(intent1, 0);
				}
				break;
			// These two buttons only log.
			case R.id.bottom_sendmessage_tv:
				LogUtils.erroLog("发信息", "发信息");
				break;
			case R.id.attention_tv:
				LogUtils.erroLog("关注", "关注");
				break;

			default:
				break;
			}

		}
	};

	private void setDetailContent() {
		// With no member, the fields keep their layout text. This runs after initWidget, so its
		// hiding of add_friends_layout overrides the visibility set there.
		if (mMember == null) return;
		mAq.id(R.id.person_name_tv).text(mMember.getMember_name());
		mAq.id(R.id.person_position_tv).text(mMember.getPosition_name());
		mAq.id(R.id.person_department_tv).text(mMember.getDepartment_name());
		mAq.id(R.id.person_mobile_tv).text(mMember.getMobile());
		mAq.id(R.id.person_email_tv).text(mMember.getEmail());
		// No friend button on the user's own profile.
		if (String.valueOf(mMember.getMember_id()).equals(GlobalVar.UserInfo.member_id)) {
			mAq.id(R.id.add_friends_layout).visibility(View.GONE);
		}
	}

	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("token", Login_util.getInstance().getToken(getActivity()));
		param.put("source", "3");
		param.put("to_member_id", "");
		param.put("", "");
		mAq.ajax(HttpAddress.SEND_FRIEND_REQUEST, param, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (object == null) {
							Toast.makeText(getActivity(),
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						} else {
							LogUtils.erroLog("====SEND_REQUEST_MESSAGE========",
									object.toString());
							try {

								JSONObject responseJsonObject;
								try {
									responseJsonObject = new JSONObject(object);
								} catch (JSONException e) {

									responseJsonObject = new JSONObject(object
											.substring(Math.min(1, object.length())));

								}
								if (responseJsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(getActivity(),
											responseJsonObject
													.getString("code"));// 如果服务器返回状态非0,
									return;
								}
								responseJsonObject.getString("data");

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});
	}

	/**
	 * 
	 * 设置背景颜色
	 */
	private void setAddFriendsBg(TextView mAddFriendsBg) {
		// Requires the view's background to be a GradientDrawable, such as a shape drawable; any
		// other background makes the cast throw.
		GradientDrawable myGrad = (GradientDrawable) mAddFriendsBg
				.getBackground();
		myGrad.setColor(getResources().getColor(R.color.notice_blue_cyan));
	}

	/**
	 * 删除，需要在自己已经是好友的情况下才可用
	 * 
	 * @param dialog
	 */
	private void delete(final Dialog dialog) {
		// Sends the token and the shown member's id; the dialog is dismissed as soon as any
		// response or failure arrives.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("token", Login_util.getInstance().getToken(getActivity()));
		param.put("source", "3");
		param.put("to_member_id", mMember.getMember_id());
		mAq.ajax(HttpAddress.DELETE_FRIEND, param, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						dialog.dismiss();
						if (object == null) {
							Toast.makeText(getActivity(),
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						} else {
							LogUtils.erroLog("====DELETE_FRIEND_MESSAGE========",
									object.toString());
							try {

								JSONObject responseJsonObject;
								try {
									responseJsonObject = new JSONObject(object);
								} catch (JSONException e) {

									// Same retry as in getData: parse once more without the first
									// character, and an empty body ends in the outer catch.
									responseJsonObject = new JSONObject(object
											.substring(Math.min(1, object.length())));

								}

								if (responseJsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(getActivity(),
											responseJsonObject
													.getString("code"));// 如果服务器返回状态非0,
									return;
								}
								responseJsonObject.getString("data");
								// Resets the label to "add", then mHandler finishes the activity.
								mAq.id(R.id.add_friends_tv).text(getString(R.string.add_friends));
								mHandler.sendEmptyMessage(SUCCES_DELETE);

							} catch (JSONException e) {
								// FALSE_DELETE has no case in mHandler, so after a parse failure
								// the screen stays open.
								mHandler.sendEmptyMessage(FALSE_DELETE);
								e.printStackTrace();
							}

						}
					}

				});
	}

	private void showExitDialog() {
		mDialog = new M_Dialog(getActivity());
		mDialog.setMessage(R.string.delete_this_friends);
		mDialog.setOK(getString(R.string.more_switch_account),
				new M_Dialog.M_DialogClick() {
					@Override
					public void click(Dialog dialog, View v) {
						// The OK button disables itself, so further taps can't start another
						// delete while the first is pending.
						v.setEnabled(false);
						delete(dialog);
					}

				});
		mDialog.setCancel(R.string.main_exit_title,
				new M_Dialog.M_DialogClick() {

					@Override
					public void click(Dialog dialog, View v) {
						dialog.dismiss();
					}

				});
		mDialog.show();
	}
}
