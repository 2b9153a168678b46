/*
 * Shows a pull-to-refresh list of announcements loaded from the server, with an offline fallback
 * to the last cached first page. Pulling down calls getNoitifies with an empty min_id, which
 * reloads the list. Pulling up passes the last row's announce_id as min_id, so the next page is
 * appended. getDataFromServer posts the request and hands the returned data array to resolveJson,
 * which fills listdata and resets the list's pull modes. listdata is the same list object the
 * adapter reads, so every change is followed by notifyDataSetChanged. Tapping a row marks it read
 * on the server when it is unread, then opens the detail screen.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Noticeslist_bean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.CachePreferencesUtils;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
	private final static int APP_ID_NOTICE = 1000;
	private final static int SUB_ID_NOTICE = 15;
	NoticeAdapter addapter;

	PullToRefreshListView noticeList;
	/**
	 * The same instance is passed to NoticeAdapter, so it is only ever cleared or appended to,
	 * never replaced.
	 */
	private List<Noticeslist_bean> listdata = new ArrayList<Noticeslist_bean>();

	AQuery aq;
	ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.noticemain);
		super.onCreate(savedInstanceState);
		setTitle(R.string.main_center_notice);
		// The create button appears only for users whose announce_create flag is 1; its screen is
		// started with request code 1.
		if (GlobalVar.UserInfo.announce_create == 1) {
			setRightButtonListener(R.drawable.notice_create_new,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									NoticeCreateNewActivity.class);
							startActivityForResult(intent, 1);
						}
					});

		}
		aq = new AQuery(this);
		noticeList = (PullToRefreshListView) findViewById(R.id.notice_listview);
		noticeList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// An empty min_id means a full reload: the list is replaced and the raw
						// data is cached.
						getNoitifies("");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no rows there is no cursor to page from, but resolveJson already
						// limits an empty list to pull-down only.
						if (listdata.size() > 0) {
							getNoitifies(listdata.get(listdata.size() - 1)
									.getAnnounce_id());
						}

					}
				});
		// Starts the first load through the pull-down listener, just as a manual pull would.
		noticeList.setRefreshing();
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions from this list include the pull-to-refresh header row, so listdata
				// index 0 arrives as position 1, hence every position - 1.
				cleanRedPoint(listdata.get(position - 1).getIs_read(), listdata
						.get(position - 1).getAnnounce_id(), listdata
						.get(position - 1));
				Intent intent = new Intent();
				intent.putExtra("announce_id", listdata.get(position - 1)
						.getAnnounce_id());
				intent.putExtra("NoticeBean",
						(Serializable) listdata.get(position - 1));
				intent.setClass(getBaseContext(),
						NoticeCreateNewActivity.class);
				// An edit or delete there returns RESULT_OK, which reloads the list.
				startActivityForResult(intent, 2);
			}
		});
		addapter = new NoticeAdapter(this, listdata);
		noticeList.setAdapter(addapter);
		NotificationUtil.getInstance(this).clearGongGaoNotification();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any request code that comes back with RESULT_OK triggers a full reload through the
		// pull-down path.
		if (resultCode == RESULT_OK) {
			addapter.notifyDataSetChanged();
			noticeList.setRefreshing();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getNoitifies(String min_id) {
		// When offline, the first page is rebuilt from the "announcement" cache; a page-more
		// request only stops the spinner, since nothing beyond the first page is cached.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {// 没网络读缓存
			if ("".equals(min_id)) {
				String jsonData = CachePreferencesUtils
						.getCache(getActivity(), "announcement");// 读缓存
				resolveJson("", jsonData);// 解析json
			} else {
				noticeList.onRefreshComplete();
			}
		} else {// 有网络从网络获取数据
			getDataFromServer(min_id);
		}
	}

	public void getDataFromServer(final String min_id) {
		// max_id is always empty, and min_id is empty for the first page or the last shown
		// announce_id when paging.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("max_id", "");
		params.put("min_id", min_id);
		aq.ajax(HttpAddress.NOTIC_GET_LIST, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String object_str,
										 AjaxStatus status) {
						// The spinner is stopped first so it ends on every outcome, including
						// parse failures below.
						noticeList.onRefreshComplete();
						// A null body means the request failed; the mode is cut to pull-down only
						// so the user can retry but not page.
						if (object_str == null) {
							noticeList
									.setFailureLoadBg(R.drawable.pub_connectfailed,
											getString(R.string.load_error_txt));
							noticeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							Toast.makeText(
									getApplicationContext(),
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject object = null;
								try {
									// If the body does not parse, the parse is retried with its
									// first character dropped. Math.min keeps substring valid for
									// an empty body: substring(0) gives "", and that parse then
									// throws into the catch below.
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									object = new JSONObject(
											object_str.substring(Math.min(1, object_str.length())));
								}
								int code = object.getInt("code");
								// A nonzero code is shown through ShowServiceMessage, and the rows
								// stay as they were.
								if (code != 0) {
									ShowServiceMessage.Show(getActivity(), code
											+ "");
								} else {
									String jsonData = object.getString("data");
									LogUtils.erroLog("list_jsonData", jsonData
											+ "|");
									// Only the first page is cached, so offline mode shows just
									// the newest page.
									if (min_id.equals("")) {
										CachePreferencesUtils.writeCache(getActivity(), "announcement", jsonData);
									}
									resolveJson(min_id, jsonData);
								}
							} catch (JsonSyntaxException e1) {
								e1.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});

	}

	/**
	 * Parses data as a JSON array of beans. With an empty min_id, a non-null result replaces all
	 * rows and a null result keeps the old ones. With a cursor, new beans are appended after the
	 * existing rows. Any parse error is caught, and the pull modes and redraw below still run.
	 */
	public void resolveJson(String min_id, String data) {
		Gson gson = new Gson();
		try {
			if (min_id.equals("")) {// 下拉刷新
				LogUtils.erroLog("min_id", min_id + "|");
				LogUtils.erroLog("listdata", listdata.size() + "|");
				LogUtils.erroLog("data", data);
				List<Noticeslist_bean> moredata = gson.fromJson(data,
						new TypeToken<List<Noticeslist_bean>>() {
						}.getType());// 新数据
				if (moredata != null) {
					listdata.clear();
					listdata.addAll(moredata);
				}
			} else {// 上拉加载
				if (listdata != null) {
					List<Noticeslist_bean> moredata = gson.fromJson(data,
							new TypeToken<List<Noticeslist_bean>>() {
							}.getType());
					for (Noticeslist_bean bean : moredata) {
						listdata.add(bean);
					}
					// An empty page leaves the rows as they were and only shows the no-more-data
					// toast.
					if (moredata.size() == 0) {
						Toast.makeText(getActivity(), R.string.no_more_data,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list shows the empty background and allows pull-down only. Any rows enable both
		// directions, which makes paging possible.
		if (listdata.size() == 0) {
			noticeList.setFailureLoadBg(R.drawable.pub_fauseload_icon,
					getString(R.string.no_more_data));
			noticeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			noticeList.setMode(PullToRefreshBase.Mode.BOTH);
		}

		noticeList.onRefreshComplete();

		addapter.notifyDataSetChanged();
	}

	/**
	 * 将红点设置为已阅读状态（0：未读，1：已读）
	 */
	private void cleanRedPoint(int state, String announce_id,
							   final Noticeslist_bean noticeListBean) {
		// State 0 means unread, and only then is the server told. On code 0 the bean's is_read
		// becomes 1 and the redraw hides its red dot. Since the bean is the object held in
		// listdata, the adapter sees the change. A nonzero code is only logged.
		if (state == 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(this));
			params.put("announce_id", announce_id);
			aq.ajax(HttpAddress.NOTIC_SET_READ, params, String.class,
					new AjaxCallback<String>() {
						public void callback(String url, String object_str,
											 AjaxStatus status) {
							if (object_str == null) {
								Toast.makeText(getApplicationContext(),
										R.string.toast_public_connecterror,
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject object = null;
									try {
										object = new JSONObject(object_str);
									} catch (JSONException e) {
										object = new JSONObject(
												object_str.substring(Math.min(1, object_str.length())));
									}
									int code = object.getInt("code");
									if (code != 0) {
										LogUtils.erroLog("code", code + "");
									} else {
										noticeListBean.setIs_read(1);
										addapter.notifyDataSetChanged();
									}
								} catch (JsonSyntaxException e1) {
									e1.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
}
