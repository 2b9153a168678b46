/*
 * Shows the company's department tree as a pull-to-refresh list that is drilled into in place.
 * Pulling in either direction calls getData, which asks the server for the top-level departments
 * only while `page` is 1. parseJson then refills the shared `mListDate` with department rows and
 * appends members loaded from the local database. Clicking a department with children replaces the
 * list with those children and sets `page` to 2. A childless department opens the contact list,
 * and a member row opens the person screen. Because the adapter holds `mListDate` itself, every
 * change to it is followed by notifyDataSetChanged.
 */
package cn.com.pelrovio.projectk.act.contactHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.person.PersonInfoAct;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录--部门
 */
public class ContactsDepartmentListActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private ContactsDepartmentListAdapter cAdapter;
	private AQuery mAq;
	/**
	 * The same list instance is given to the adapter; it is cleared and refilled in place and
	 * never reassigned, so the adapter sees each change.
	 */
	private List<ContactsDepartListBean> mListDate = new ArrayList<ContactsDepartListBean>();
	/**
	 * 1 means the top level is showing. The first drill-in sets it to 2, and no shown code sets it
	 * back, so later pulls stop querying the server.
	 */
	int page = 1;
	/**
	 * Name of the last clicked department. It is used as the title once `page` is not 1 and is
	 * passed on as `department_name`.
	 */
	private String titleStr = "";
	/**
	 * Read from the launching intent. A value of 1 hides the current user from member rows; the
	 * value is also passed to the adapter and to the contact list screen.
	 */
	private int addOrShowtype=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_department_list_layout);
		super.onCreate(savedInstanceState);
		initWiget();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initWiget() {
		mAq = new AQuery(getActivity());
		
		addOrShowtype = getIntent().getIntExtra("addOrShowtype", 0);
		LogUtils.erroLog("addOrShowtype_depart", addOrShowtype+".");
		listView = (PullToRefreshListView) findViewById(R.id.lsitview_departmentlist_contacts);
		listView.setRefreshing();
		setTitle(GlobalVar.UserInfo.company_name);

	}

	private static final int REFRESH_TITLE = 100;
	private static final int REFRESH_LIST = 200;

	/**
	 * REFRESH_TITLE picks the company name on page 1 and otherwise the clicked department's name.
	 * REFRESH_LIST only ends the refresh animation.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_TITLE:
				if (page == 1) {
					setTitle(GlobalVar.UserInfo.company_name);
				} else {
					setTitle(titleStr);
				}
				break;
			case REFRESH_LIST:
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Needed when getData sends no request (page 2), since nothing else would stop the
				// spinner.
				listView.onRefreshComplete();
				break;
			}

		};
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		mListDate.clear();
		cAdapter = new ContactsDepartmentListAdapter(getActivity(), mListDate,addOrShowtype);
		listView.setAdapter(cAdapter);
		// Both pull directions behave the same: stamp the current date and time as the
		// last-updated label, then call getData.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				getData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pull-to-refresh list counts its header as position 0, so data index =
				// position - 1; the first department row, at position 1, is `mListDate.get(0)`.
				if (mListDate.get(position - 1).getMember_id_info() == null) {

					titleStr = mListDate.get(position - 1).getDepartment_name();
					
					/**
					 * 是否有下一级部门
					 */
					if (mListDate.get(position - 1).getChilds()!=null && mListDate.get(position - 1).getChilds().length() > 0 ) {
						page = 2;
						LogUtils.erroLog("-------", mListDate.get(position - 1).getChilds()+"");
						String departID=mListDate.get(position - 1).getDepartment_id();
						JSONArray jsons = mListDate.get(position - 1).getChilds();
						//还需要解析本部门成员
						parseJson(jsons,mListDate,departID);
						// `page` is already 2 here, so the handler sets the title to `titleStr`.
						mHandler.sendEmptyMessage(REFRESH_TITLE);
						cAdapter.notifyDataSetChanged();
					} else {
						LogUtils.erroLog("b-------", mListDate.get(position - 1).getChilds()+"");
						Intent intent = new Intent(getActivity(),ContactsContactlistActivity.class);
						intent.putExtra("department_id", mListDate.get(position - 1).getDepartment_id());
						intent.putExtra("department_name", titleStr);	
						intent.putExtra("addOrShowtype", addOrShowtype);
						startActivity(intent);						
					}

				} else{
					
					Intent intent = new Intent(getActivity(), PersonInfoAct.class);
					intent.putExtra("UserID", mListDate.get(position - 1).getMember_id_info().getMember_id()+"");
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 获取数据
	 */
	@SuppressWarnings("unused")
	private void getData() {
		// Only the top level is fetched from the server. Department id "0" requests the root
		// departments, and `source` is sent as "3".
		if (page == 1) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(getActivity()));
			params.put("source", "3");
			params.put("department_id", "0");
			LogUtils.erroLog("====token========",  Login_util.getInstance().getToken(getActivity()));
			mAq.ajax(HttpAddress.CONTACT_SEACH_DEPART, params, String.class,
					new AjaxCallback<String>() {

						@Override
						public void callback(String url, String object_str,
								AjaxStatus status) {

							// Called before the response is examined, so the spinner stops on
							// errors and early returns too.
							listView.onRefreshComplete();
							if (object_str == null) {
								Toast.makeText(getActivity(),R.string.toast_public_connecterror,
										Toast.LENGTH_SHORT).show();
							} else {
								LogUtils.erroLog("====SEARTECH_department_list========", object_str
										.toString());
								try {
									JSONObject object = null;
									try {
										object = new JSONObject(object_str);
									} catch (JSONException e) {
										// If the whole body is not valid JSON, parsing is retried
										// without its first character. Math.min keeps the
										// substring index within the string's length.
										try {
											object = new JSONObject(
													object_str.substring(Math.min(1, object_str.length())));
										} catch (JSONException e1) {
											e = e1;
											e.printStackTrace();
											return;
										}
									}

									// A non-zero code shows the server message for that code and
									// leaves the current rows unchanged.
									if (object.getInt("code") != 0) {
										ShowServiceMessage
												.Show(getActivity(), object
														.getString("code"));
										return;
									}
									Gson gson = new Gson();
									JSONArray jsons = object.getJSONArray("data");
									// An empty id makes parseJson load members for id 0.
									parseJson(jsons,mListDate,"");
									
									cAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					});
		}else{
			// Past the top level there is no request, only the end of the refresh animation.
			mHandler.sendEmptyMessage(REFRESH_LIST);
		}
	}

	
	/**
	 * 解析部门
	 */
	private void parseJson(JSONArray jsons,List<ContactsDepartListBean> list,String department_id){
		list.clear();
		try {
			
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject job = jsons.getJSONObject(i);

				ContactsDepartListBean orgs = new ContactsDepartListBean();
				orgs.setChilds(job.getJSONArray("childs"));
				orgs.setCompany_id(job.getString("company_id"));
				orgs.setDepartment_id(job.getString("department_id"));	
				orgs.setDepartment_name(job.getString("department_name"));
				orgs.setDepartment_leader_id(job.getString("department_leader_id"));
				orgs.setDepartment_leader_name(job.getString("department_leader_name"));
				orgs.setDeep_level(job.getInt("deep_level"));
				orgs.setIs_department_member(job.getString("is_department_member"));
				orgs.setDepartment_order(job.getString("department_order"));
				
				orgs.setDepartment_pid(job.getString("department_pid"));
				
				list.add(orgs);
		
			}
			// 解析本部门成员
			try {
				ArrayList<Member_id_info> listMe = (ArrayList<Member_id_info>) IMDbHelper
						.loadMembers(department_id.equals("")?0:Integer.valueOf(department_id));
				for (int i = 0; i < listMe.size(); i++) {
					ContactsDepartListBean orgs=new ContactsDepartListBean();
					orgs.setMember_id_info(listMe.get(i));
					if(addOrShowtype == 1){
						// The member id is compared as a string because
						// `GlobalVar.UserInfo.member_id` is compared as one. This drops only the
						// logged-in user when `addOrShowtype` is 1.
						if (!(listMe.get(i).getMember_id()+"").equals(GlobalVar.UserInfo.member_id)) {
							list.add(orgs);
						} 
					}else{
						list.add(orgs);
					}
					
				}
				// Callers in this class also notify after this returns; this call covers the
				// member rows.
				cAdapter.notifyDataSetChanged();
			} catch (Exception er) {
				er.printStackTrace();
			}
			
		} catch (Exception er) {
			er.printStackTrace();
		}

	}
  
	/**
	 * 获取部门下成员
	 */
	@SuppressWarnings("unused")
	private void getMembers(String department_id, final List<ContactsDepartListBean> list) {
		// Requests the members of one department and appends them to `list` without clearing it.
		// Each returned contact becomes a row with only `contactsBean` set.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("department_id", department_id);
		mAq.ajax(HttpAddress.CONTACT_SEACH_BY_DEPARTID, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object_str,
							AjaxStatus status) {

						if (object_str == null) {
							LogUtils.erroLog("====SEARTECH_PERSON========", object_str == null ? "true"
									: "false");
							Toast.makeText(getActivity(),
									R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
									.show();
						} else {
							LogUtils.erroLog("====SEARTECH_PERSON========", object_str.toString());
							try {
								JSONObject object = null;
								try {
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									try {
										object = new JSONObject(object_str
												.substring(Math.min(1, object_str.length())));
									} catch (JSONException e1) {
										e = e1;
										e.printStackTrace();
										return;
									}
								}

								if (object.getInt("code") != 0) {
									ShowServiceMessage
											.Show(getActivity(), object
													.getString("code"));
									return;
								}
								Gson gson = new Gson();

								
								String jsons = object.getString("data");
								LogUtils.erroLog("jsons---contactlist",
										jsons);

								// The TypeToken preserves the generic element type, so Gson builds
								// `ContactsBean` objects rather than plain maps.
								List<ContactsBean> moreDatalist = gson.fromJson(
										jsons,
										new TypeToken<List<ContactsBean>>() {
										}.getType());

								for (int i = 0; i < moreDatalist.size(); i++) {
									ContactsDepartListBean orgs = new ContactsDepartListBean();
									orgs.setContactsBean(moreDatalist.get(i));

									list.add(orgs);

								}
								cAdapter.notifyDataSetChanged();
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
		// On RESULT_OK the existing rows are only redrawn; nothing is reloaded from the server or
		// the database.
		if(resultCode==RESULT_OK){
			cAdapter.notifyDataSetChanged();
		}
	}
	
}
