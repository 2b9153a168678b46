/*
 * Lists who has read one announcement. It takes the announcement id and a read count from the
 * launching intent and shows the count in a header. loadData fetches the reader ids and looks each
 * one up in the local member database, collecting the ones not found. getDataEmployee then fetches
 * all of those in one request and appends them. Both steps write into memberListData, the same
 * list the grid adapter draws from, so each notifyDataSetChanged redraws whatever has arrived so
 * far.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

public class NoticeReadpeopleNumActivity extends BaseActivity {

	private AQuery mAq;
	private GridView mGridView;
	private ReadNumPeopleGridViewAdapter mGridAdapter;
	private final int SUCCES = 100;
	private String announce_id;
	/**
	 * Read count passed in by the caller; the header shows it as given, not the size of the list
	 * loaded here.
	 */
	private String num = "";
	/**
	 * Handed to the adapter as its backing list, so adding here and then notifying the adapter is
	 * how the grid is updated.
	 */
	private ArrayList<Member_id_info> memberListData = new ArrayList<Member_id_info>();

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCES:

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.notice_readpeople_layout);
		super.onCreate(savedInstanceState);
		initWidget();
		initData();
		loadData();
	}

	private void initWidget() {
		setTitle(getString(R.string.read_people));
		mAq = new AQuery(getActivity());
		// announce_id is sent unchanged in the request, while num only feeds the header text.
		announce_id = getIntent().getStringExtra("announce_id");
		num = getIntent().getStringExtra("num");
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridAdapter = new ReadNumPeopleGridViewAdapter(this, memberListData,
				mAq);
	}

	private void initData() {
		mGridView.setAdapter(mGridAdapter);
		mAq.id(R.id.read_num_tv)
				.text(getString(R.string.now_read_people_num_) + num
						+ getString(R.string.people));

	}

	private void loadData() {
		// The dialog is dismissed at the start of the callback, whether or not a response arrived.
		showProgreessDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("announce_id", announce_id);
		LogUtils.erroLog("announce_id", announce_id + ",");

		mAq.ajax(HttpAddress.NOTIC_READPEOPLE, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object_str,
							AjaxStatus status) {
						dismissProgressDialog();
						LogUtils.erroLog("object_str", object_str + ",");
						JSONArray jsonArray;
						if (object_str == null) {
							Toast.makeText(getApplicationContext(),
									R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								JSONObject object = null;
								// If the shortened retry also fails to parse, its JSONException
								// reaches the outer catch and the response is only logged.
								try {
									object = new JSONObject(
											object_str);
								} catch (JSONException e1) {
									// retry without the first character (e.g. a leading BOM)
									object = new JSONObject(
											object_str
													.substring(Math.min(1, object_str.length())));
								}
								int code = object.getInt("code");
								if (code == 0) {
									// Clears before refilling so the list reflects only this
									// response.
									memberListData.clear();
									JSONObject data = object
											.getJSONObject("data");
									jsonArray = data.getJSONArray("readed_member");
									Gson gson = new Gson();
									List<Member_id_info> mem = gson
											.fromJson(
													jsonArray.toString(),
													new TypeToken<List<Member_id_info>>() {
													}.getType());
									LogUtils.erroLog("mem.size", mem.size()
											+ ",");
									// Next free slot in jsonArrayMember. It is kept apart from i
									// because only readers missing locally are stored; for
									// example, if only the second of three readers is missing, it
									// lands at slot 0.
									int index = 0;
									// members not found locally, fetched from the server afterwards
									JSONArray jsonArrayMember = new JSONArray();
									// Locally found readers are added in server order and missing
									// ones are appended later, so readers A, B, C with only B
									// missing end up as A, C, B. A DbException for one reader
									// skips it: it is neither shown nor queued.
									for (int i = 0; i < mem.size(); i++) {
										LogUtils.erroLog("memberid", mem.get(
												i).getMember_id()
												+ ",");
										Member_id_info m = null;

										try {
											m = IMDbHelper
													.loadMemberById(mem.get(i)
															.getMember_id());

											if (m != null) {
												memberListData.add(m);

												LogUtils.erroLog("i", i + ",");

											} else {
												LogUtils.erroLog("index", index
														+ ",");
												JSONObject job = new JSONObject();
												try {

													job.put("company_id",
															mem.get(i)
																	.getCompany_id());
													job.put("member_id",
															mem.get(i)
																	.getMember_id());

													jsonArrayMember
															.put(index, job);
													index++;
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										} catch (DbException e) {

											e.printStackTrace();
										}

									}
									LogUtils.erroLog("mlit.size", mem.size()
											+ ",");
									// Redraws now so the locally known readers appear before the
									// server lookup returns.
									mGridAdapter.notifyDataSetChanged();
									// The second request goes out only when at least one reader
									// was missing locally.
									if (jsonArrayMember != null
											&& jsonArrayMember.length() != 0)
										getDataEmployee(jsonArrayMember);

								} else {
									ShowServiceMessage.Show(
											getActivity(),
											"" + object.getInt("code"));
									LogUtils.erroLog("code",
											"" + object.getInt("code"));
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Posts the missing readers as request_member, an array of {company_id, member_id} objects,
	 * and appends each returned member. No progress dialog is shown here, and a null response is
	 * ignored.
	 */
	private void getDataEmployee(JSONArray jsonArray) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("request_member", jsonArray);

		mAq.ajax(HttpAddress.GET_DIFERENT_COMPANYEMPLOYEE, params,
				String.class, new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object_str,
							AjaxStatus status) {
						if (object_str != null) {
							LogUtils.erroLog(
									"====取不同公司员工数据========",
									object_str.toString());
							try {
								JSONObject object = null;
								try {
									object = new JSONObject(
											object_str);
								} catch (JSONException e1) {
									object = new JSONObject(
											object_str
													.substring(Math.min(1, object_str.length())));
								}
								int code = object.getInt("code");
								if (code == 0) {
									Gson gson = new Gson();
									// data is read as text and parsed again, and all_member is
									// treated as an object whose values are each a member record;
									// the keys themselves are not used.
									String jsons = object.getString("data");
									JSONObject oAllmember = new JSONObject(
											jsons);
									LogUtils.erroLog("oAllmember",
											oAllmember + ",");
									String datao = oAllmember
											.getString("all_member");
									JSONObject dataStr = new JSONObject(datao);
									Iterator it = dataStr.keys();
									while (it.hasNext()) {
										Member_id_info b = gson.fromJson(
												dataStr.getString(it.next()
														.toString()),
												Member_id_info.class);
										// Appends without clearing, so these members follow the
										// locally found ones that loadData added.
										memberListData.add(b);
									}

									mGridAdapter.notifyDataSetChanged();

								} else {
									ShowServiceMessage
											.Show(getActivity(), object
													.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

}
