/*
 * Lists friend requests and offers ways to add friends by search, phone contacts or company
 * departments. getData loads the requests into mList, then getFriendsInfo looks up the member on
 * the other side of each request in the local database. Members not found there are gathered into
 * one batch that getDataEmployee fetches from the server, and its reply is matched back onto
 * mList. The adapter is created once over mList and refreshed after each step, so mList is the
 * state every step shares.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsListActivity extends BaseActivity {
	/**
	 * Created once in initWidget over mList; later steps change mList in place and call
	 * notifyDataSetChanged rather than replacing the adapter.
	 */
	private NewFriendsListAdapter adapter;
	/**
	 * Requests shown in the list, replaced on each successful load.
	 */
	private List<NewFriendsBean> mList = new ArrayList<NewFriendsBean>();
	private ListView mListView;
	private AQuery mAq;
	private ClearEditText mClearEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_newfriends_layout);
		super.onCreate(savedInstanceState);
		initWidget();
		initLisenter();
		getData();
	}

	private void initWidget() {
		setTitle(getString(R.string.new_friend));
		mAq = new AQuery(this);
		mListView = (ListView) findViewById(R.id.micro_chat_memberlist);
		adapter = new NewFriendsListAdapter(NewFriendsListActivity.this, mList);
		mListView.setAdapter(adapter);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
	}

	private void initLisenter() {
		goneRightBtnShowRightTv();
		// Replaces the right title button with a text button that opens AddFriendsActivity.
		setRighTextviewListener(getString(R.string.add_friends), new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(getActivity(), AddFriendsActivity.class);
                startActivityForResult(mIntent, 0);

			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mAq.id(R.id.add_phone_contact).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(getActivity(), ExternalContactActivity.class);
				// addOrShowtype 1 is passed to both the phone contact and company contact screens.
				mIntent.putExtra("addOrShowtype", 1);
				NewFriendsListActivity.this.startActivityForResult(mIntent, 0);
			}

		});
		mAq.id(R.id.add_company_contact).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(getActivity(), ContactsDepartmentListActivity.class);
				mIntent.putExtra("addOrShowtype", 1);
				NewFriendsListActivity.this.startActivityForResult(mIntent, 0);

			}

		});
		// The filter field acts as a button; tapping it opens the search screen instead of
		// filtering this list.
		mClearEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(NewFriendsListActivity.this, SeachContactActivity.class);
				NewFriendsListActivity.this.startActivityForResult(mIntent, 0);
			}
		});
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		mAq.ajax(HttpAddress.CONTACT_GET_FRIENDREQUEST, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				if (object_str == null) { // 网络链接错误
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.erroLog("====好友列表========", object_str.toString());
					JSONObject object;
					try {
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							// retry without the first character
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						// A nonzero code shows the server message and leaves mList and the adapter
						// unchanged.
						if (object.getInt("code") != 0) { // 服务器返回错误
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
							return;
						}
						Gson gson = new Gson();
						// The data field is read as a string and parsed again, so it may arrive
						// either as an object or as a string holding encoded JSON.
						String jsons = object.getString("data");
						JSONObject data = new JSONObject(jsons);

						JSONArray datao = data.getJSONArray("request_list");

						mList.clear();
						// Gson maps each element of request_list onto NewFriendsBean by field
						// name.
						List<NewFriendsBean> moredata = gson.fromJson(datao.toString(),
								new TypeToken<List<NewFriendsBean>>() {
								}.getType());
						mList.addAll(moredata);
						// Runs only after mList is filled; the list is redrawn once getFriendsInfo
						// calls notifyDataSetChanged.
						getFriendsInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void getFriendsInfo() {
		JSONArray jsonArray = new JSONArray();
		Member_id_info member_id_info;
		for (int i = 0; i < mList.size(); i++) {
			member_id_info = null;
			try {
				// Any failure here, including an id that is not a number, leaves member_id_info
				// null, so that request goes into the server batch.
				member_id_info = IMDbHelper.loadMemberById(Integer.valueOf(otherSide(mList.get(i))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (DbException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (member_id_info != null) {
				LogUtils.erroLog("member_id_info != null", "member_id_info != null");
				mList.get(i).setFrom_member_id_info(member_id_info);
				LogUtils.erroLog("bean_", member_id_info.getMember_name() + "," + member_id_info.getMember_id());
			} else {
				// members not found locally are requested from the server
				JSONObject job = new JSONObject();
				try {
					// One entry per request whose member is not in the local database; for example
					// 3 requests with 1 local hit give a batch of 2.
					job.put("company_id", mList.get(i).getFrom_company_id());
					job.put("member_id", otherSide(mList.get(i)));
					jsonArray.put(job);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Refreshes the list now so local results show before any server reply.
		adapter.notifyDataSetChanged();
		LogUtils.erroLog("jsonArray != null", (jsonArray != null) + "," + jsonArray.length());
		// No server request is made when every member was found locally.
		if (jsonArray != null && jsonArray.length() != 0)
			getDataEmployee(jsonArray);
	}

	/** The member on the other side of a request: the recipient of the user's own requests. */
	private String otherSide(NewFriendsBean bean) {
		// For example, with the user's own member_id "12", a request from "12" to "40" gives "40",
		// and a request from "40" to "12" also gives "40".
		return bean.getFrom_member_id().equals(GlobalVar.UserInfo.member_id) ? bean.getMember_id() : bean.getFrom_member_id();
	}

	/**
	 * Fetches members from other companies. Each value under all_member is parsed as a
	 * Member_id_info and attached to the requests with that member on the other side.
	 */
	private void getDataEmployee(final JSONArray jsonArray) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		// The whole batch goes in one request as a single JSONArray parameter.
		params.put("request_member", jsonArray);
		mAq.ajax(HttpAddress.GET_DIFERENT_COMPANYEMPLOYEE, params, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				if (object_str == null) { // 网络链接错误
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.erroLog("====取不同公司员工数据========", object_str.toString());
					JSONObject object;
					try {
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							// retry without the first character
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						if (object.getInt("code") != 0) { // 服务器返回错误
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
							return;
						}
						Gson gson = new Gson();
						String jsons = object.getString("data");
						JSONObject oAllmember = new JSONObject(jsons);
						LogUtils.erroLog("oAllmember", oAllmember + ",");
						// all_member is an object keyed per member; each value is read as a string
						// and parsed into a Member_id_info.
						String datao = oAllmember.getString("all_member");
						JSONObject dataStr = new JSONObject(datao);
						Member_id_info b;
						for (Iterator it = dataStr.keys(); it.hasNext();) {
							// A value that fails to parse is skipped on its own so the remaining
							// members are still attached.
							try {
								b = gson.fromJson(dataStr.getString(it.next().toString()), Member_id_info.class);
								for (NewFriendsBean request : mList) {
									// Ids are compared as strings, so one reply entry fills every
									// request that has that member on the other side.
									if (otherSide(request).equals(String.valueOf(b.getMember_id()))) request.setFrom_member_id_info(b);
								}
							} catch (Exception er) {
								er.printStackTrace();
							}
						}
						// Redrawn once, after all entries have been attached.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
