/*
 * Lists the groups the logged-in user belongs to in a pull-to-refresh list and opens a group chat
 * when a row is tapped. A refresh in either direction posts the token with is_group_member=1 to
 * the group endpoint. A non-empty result replaces mGroups, which is the same list the adapter
 * holds, and then starts a second request for pending join applications. Their count is shown in a
 * banner that opens the application list. The "+" menu opens a popup to start a new group chat or
 * to search for a group. initVariable must supply mHttpUtils and the adapter before initData sets
 * the adapter and starts the first refresh.
 */
package cn.com.pelrovio.projectk.act.group;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.ChattingActivity;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.im.selectmember.NewChattingActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Group;
import cn.com.pelrovio.projectk.domain.JoinMember;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends FrameActivity {
	/**
	 * The order matters: positions 0 and 1 are matched by the switch in onOptionsMenu1Click.
	 */
	public static final String[] OPTIONS_MENU_TITLES = { "新建群组", "加入群组" };

	@Bind(R.id.listview)
	PullToRefreshListView mListview;
	@Bind(R.id.txt_new_msg)
	TextView mTxtNewMsg;
	@Bind(R.id.nodata_wrapper)
	View mNoDataWrapper;

	private PopupWindow mPopupWindow;
	private List<Group> mGroups = new ArrayList<Group>();
	private GroupAdapter mAdapter;

	private HttpUtils mHttpUtils;

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up does exactly what pull-down does: both reload the whole list, with no
				// paging.
				String label = DateUtils.formatDateTime(GroupActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GroupActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData();
			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部, 位置需减一
				Group group = mGroups.get(position - 1);
				Intent intent = new Intent(GroupActivity.this, ChattingActivity.class);
				// The chat is opened with the group's IM id, not its list position.
				intent.putExtra("to_id", group.getIm_group_id());
				startActivity(intent);
			}
		});

		mTxtNewMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupActivity.this, GroupJoinApplyListActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initData() {

		mListview.setAdapter(mAdapter);
		// setRefreshing shows the refresh header and fires the refresh listener, which is what
		// starts the first loadData.
		mListview.setRefreshing();
	}

	public void showPopupWindow(String[] menus, View v, AdapterView.OnItemClickListener l) {
		// The popup is built once, from the first menus and listener passed; later calls reuse it
		// and ignore the arguments passed to them.
		if (mPopupWindow == null) {
			mPopupWindow = getPopupWindow(menus, l);
		}

		mPopupWindow.showAsDropDown(v);

	}

	private void loadData() {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("token", Login_util.getInstance().getToken(GroupActivity.this));
		rp.addBodyParameter("is_group_member", "1");
		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.GET_GROUP, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The refresh is ended before parsing, so the spinner stops even if the body turns
				// out to be bad JSON.
				mListview.onRefreshComplete();
				String json = responseInfo.result;
				Log.i("zj", "GET_GROUP=" + json);
				if (json != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(json);
						int code = obj.getInt("code");
						// Any non-zero code is passed on as a string, for example 3 becomes "3";
						// the empty state is shown, but the groups already in the adapter stay.
						if (code != 0) {
							ShowServiceMessage.Show(GroupActivity.this, obj.getString("code"));
							mNoDataWrapper.setVisibility(View.VISIBLE);
						} else {
							String data = obj.getString("data");
							// "", "[]" or an empty parsed list all count as no groups. mGroups is
							// cleared in these cases.
							if (data == null || "".equals(data) || "[]".equals(data)) {
								mGroups.clear();
								mAdapter.notifyDataSetChanged();
								mNoDataWrapper.setVisibility(View.VISIBLE);
							} else {
								// A null or empty result from json2List is treated like the "" and
								// "[]" cases above.
								List<Group> groups = Group.json2List(data);
								if (groups == null || groups.size() == 0) {
									mGroups.clear();
									mAdapter.notifyDataSetChanged();
									mNoDataWrapper.setVisibility(View.VISIBLE);
								} else {
									mGroups.clear();
									mGroups.addAll(groups);
									mNoDataWrapper.setVisibility(View.GONE);
									mAdapter.notifyDataSetChanged();

									// Join applications are fetched only when there are groups;
									// otherwise the banner keeps whatever visibility it had.
									loadApplyData();

								}
							}
						}
					} catch (JSONException e) {
						// A JSON error leaves the list and the empty state as they were.
						e.printStackTrace();
					}

				} else {
					mNoDataWrapper.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mListview.onRefreshComplete();
				mNoDataWrapper.setVisibility(View.VISIBLE);
			}
		});
	}

	void loadApplyData() {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("token", Login_util.getInstance().getToken(this));
		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.GROUP_JOIN_LIST, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mListview.onRefreshComplete();
				if (responseInfo.result != null) {
					try {

						JSONObject obj = new JSONObject(responseInfo.result);
						int code = obj.getInt("code");
						if (code != 0) {
							ShowServiceMessage.Show(GroupActivity.this, obj.getString("code"));
							// On a service error code the banner is hidden.
							mTxtNewMsg.setVisibility(View.GONE);
						} else {
							String dataString = obj.getString("data");
							if (dataString == null || "".equals(dataString) || "[]".equals(dataString)) {
								mTxtNewMsg.setVisibility(View.GONE);
							} else {
								List<JoinMember> members = JoinMember.json2List(dataString);
								// If the parsed list is null or empty, the banner is left in its
								// previous state.
								if (members == null || members.size() == 0) {

								} else {
									// For three applications the banner reads "您有3条待处理入群申请, 点击查看".
									mTxtNewMsg.setText("您有" + members.size() + "条待处理入群申请, 点击查看");
									mTxtNewMsg.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mTxtNewMsg.setVisibility(View.GONE);
					}

				} else {
					// A null body shows a generic service error, and the banner is left unchanged.
					Toast.makeText(GroupActivity.this, R.string.error_service, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mListview.onRefreshComplete();
				mTxtNewMsg.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initVariable() {

		// The HttpUtils instance comes from the application object rather than being created here.
		mHttpUtils = BaseApplication.getInstance().getHttpUtils();
		mAdapter = new GroupAdapter(this, mGroups);
	}

	@Override
	protected void onActionBarLeftClick() {
		finish();
	}

	@Override
	protected void onOptionsMenu1Click() {
		// The popup is anchored below mImgRight1, the first option icon.
		showPopupWindow(OPTIONS_MENU_TITLES, mImgRight1, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						Intent intent = new Intent(GroupActivity.this, NewChattingActivity.class);
						// member_id is held as a string and parsed here, so a non-numeric id
						// throws NumberFormatException; the current user becomes the first member
						// of the new chat.
						Member_id_info me = new Member_id_info(Integer.parseInt(GlobalVar.UserInfo.member_id), GlobalVar.UserInfo.department_id, GlobalVar.UserInfo.member_name,
								GlobalVar.UserInfo.avatar);
						ArrayList<Member_id_info> members = new ArrayList<Member_id_info>();
						members.add(me);
						intent.putParcelableArrayListExtra("members", members);
						startActivity(intent);
						break;
					case 1:
						Intent i = new Intent(GroupActivity.this, SearchGroupActivity.class);
						startActivity(i);
						break;
					default:
						break;
				}
				// The popup is dismissed after every choice, including positions the switch
				// ignores.
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	protected int getActionBarLeft() {
		return R.drawable.ic_back;
	}

	@Override
	protected int getOptionsMenu1() {
		// The add icon fills the first option slot, and its clicks go to onOptionsMenu1Click.
		return R.drawable.ic_add;
	}

	@Override
	protected int getOptionsMenu2() {
		return 0;
	}

	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {
		mTxtTitle.setText("我的群组");
	}

	@Override
	protected int getContentView() {
		return R.layout.group_list_layout;
	}

}
