/*
 * Lists the members of one department in a pull-to-refresh list, fetched from the contact search
 * endpoint, with rows drawn by ContactsContactlistAdapter. The department id, name and mode come
 * from the launching intent, and the mode decides whether rows offer call and message buttons or
 * an add button. Both pull directions run getData, which replaces mListData in place and notifies
 * the adapter. Tapping a row opens that member's profile.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsContactlistActivity extends BaseActivity {

	// -----------组件----------------
	private PullToRefreshListView mListView;
	private ContactsContactlistAdapter cAdapter;
	/**
	 * Shared by reference with the adapter; it is only ever cleared and refilled, never
	 * reassigned, so the adapter sees each update.
	 */
	private List<ContactsBean> mListData = new ArrayList<ContactsBean>();

	// ------------初始化-----------------------
	private String departmentId;
	private String departmentName;

	// ---------------------网络------------------
	private AQuery mAq;

	// --------------------检索细分--------------------------------
	private int addOrShowtype = 0; // 0为查看 1为添加

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_contact_list_layout);
		super.onCreate(savedInstanceState);
		initWiget();
		initData();
	}

	private void initWiget() {
		departmentName = getIntent().getStringExtra("department_name");
		departmentId = getIntent().getStringExtra("department_id");
		addOrShowtype = getIntent().getIntExtra("addOrShowtype", 0); // 检索类型

		// An absent or empty department name falls back to the signed-in user's own department
		// name as the title.
		if (departmentName != null && !departmentName.equals("")) {
			setTitle(departmentName);

		} else {
			setTitle(GlobalVar.UserInfo.department_name);
		}

		mAq = new AQuery(getActivity());

		mListView = (PullToRefreshListView) findViewById(R.id.lsitview_departmentlist_contacts);

		mListView.setRefreshing();
	}

	private void initData() {
		mListData.clear();

		cAdapter = new ContactsContactlistAdapter(this,mListData,addOrShowtype);

		mListView.setAdapter(cAdapter);

		// Pull down and pull up both do a full reload; there is no paging, and each successful
		// reply replaces the whole list.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData();
			}

		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), PersonInfoAct.class);
				// Position runs one ahead of the data index here: position 1 reads mListData
				// element 0, as the list counts a row ahead of the data.
				intent.putExtra("UserID", mListData.get(position-1).getMember_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the token, source "3" and the department id. A null reply means the request failed and
	 * only shows a toast; either way the refresh spinner is stopped first.
	 */
	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("department_id", departmentId);

		mAq.ajax(HttpAddress.CONTACT_SEACH, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object_str, AjaxStatus status) {
				if (object_str == null) {
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				} else {

					mListView.onRefreshComplete();

					LogUtils.erroLog("====SEARTECH_member_list========", object_str.toString());

					JSONObject object = null;
					try {
						object = new JSONObject(object_str);
					} catch (JSONException e) {
						// If the text does not parse, it is retried without its first character;
						// Math.min keeps the offset at 0 for an empty string. If both attempts
						// fail, object stays null and the list is left as it was.
						try {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
					try {
						if (object != null) {
							if (object.getInt("code") == 0) {

								Gson gson = new Gson();

								String jsons = object.getString("data");

								// The list is cleared only after code 0 is confirmed, so an error
								// reply keeps the rows already shown.
								mListData.clear();

								List<ContactsBean> moredata = gson.fromJson(jsons,
										new TypeToken<List<ContactsBean>>() {
										}.getType());
								// In add mode, the signed-in user's own entry is removed from the
								// results, matched by member id string.
								if (addOrShowtype == 1) {

									// 去自已
									for (Iterator<ContactsBean> it = moredata.iterator(); it.hasNext();) {
										if (it.next().getMember_id().equals(GlobalVar.UserInfo.member_id)) {
											it.remove();
										}
									}
								}
								mListData.addAll(moredata);
								cAdapter.notifyDataSetChanged();

							} else {
								ShowServiceMessage.Show(getActivity(), object.getString("code"));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only redraws the rows; in add mode the adapter rechecks the local friend list for each
		// row, so a friend added from a launched screen shows as added without a new request.
		if (resultCode == RESULT_OK) {
			cAdapter.notifyDataSetChanged();
		}
	}
}
