/*
 * Shows a pull-to-refresh feed of posts for one tab, optionally narrowed to one group. Pulling
 * down, or any call to setRefreshing, reloads from offset 0. Pulling up asks for the rows after
 * the ones already held. Online loads fetch the follow list and the feed in two separate requests.
 * Offline, only an offset-0 load works, and it reads the tab's cached JSON. Both paths end in
 * resolveJson, which fills listDatas through getChatBeanSmalltalk and redraws the adapter. Opened
 * posts come back through onActivityResult, which replaces or drops the edited row, and a
 * successful post event on the bus triggers a full reload.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.legwork.BusProvider;
import cn.com.pelrovio.projectk.act.micro_chat.MicroSubmitStatus;
import cn.com.pelrovio.projectk.domain.AttentionBean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.CachePreferencesUtils;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment") public class SmallTalkFragment extends Fragment {
	PullToRefreshListView mListview;
	SmallTalkAdapter adapter;
	/**
	 * Sent as the tab request parameter and used as the suffix of the offline cache key "weibo_" +
	 * tab. Tabs 6 and 7 also add WEILIAO_TYPE 1 to opened posts.
	 */
	private int tab = 0;// 标签类型
	private String title_str = null;

	TextView title_text, txtPublishStatus;

	AQuery aq;

	/**
	 * -1 means no group, and group_id is then left out of the feed request.
	 */
	private int id = -1;// 群组的uid

	/**
	 * Both lists are handed to the adapter in initView; after that this fragment only changes them
	 * in place and then calls notifyDataSetChanged.
	 */
	List<SmalltalkListBean> listDatas = new ArrayList<SmalltalkListBean>();
	List<AttentionBean> attentionList = new ArrayList<AttentionBean>();
	/**
	 * Keeps tab 0 and id -1, so it loads the ungrouped tab 0 feed.
	 */
	public SmallTalkFragment() {

	}

	public SmallTalkFragment(int tab, int id, String title_str) {
		super();
		this.tab = tab;
		this.title_str = title_str;
		this.id = id;
	}

	/**
	 * id stays -1 here, so the requests carry no group_id.
	 */
	public SmallTalkFragment(int tab, String title_str) {
		super();
		this.tab = tab;
		this.title_str = title_str;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.small_talk_list_frament, null);

		initView(v);
		return v;
	}

	public void initView(View v) {
		// aq is set only here, and getMicro_Chats and attentionList both use it, so neither may
		// run before initView.
		aq = new AQuery(getActivity());
		mListview = (PullToRefreshListView) v.findViewById(R.id.listview);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Offset 0 asks for the feed from the start, and resolveJson clears the list
				// before adding the rows.
				getMicro_Chats(0);
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The row count held is the offset. For example, 20 rows held asks for posts after
				// the 20th, and resolveJson appends them.
				getMicro_Chats(listDatas.size());
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
				Intent intent = new Intent();
				// The click position runs one ahead of the adapter index, so position - 1 picks
				// the bean.
				SmalltalkListBean bean = (SmalltalkListBean) adapter.getItem(position - 1);

				intent.putExtra("microChatBean", bean);

				if (tab == 6 || tab == 7)
					intent.putExtra("WEILIAO_TYPE", 1);

				// Only posts whose expand_type is not 1 get a target. For type 1 the intent has no
				// component, so the check below starts nothing.
				if (bean.getExpand_type() != 1) {
					intent.setClass(getActivity(), SmallTalkDetailActivity.class);
				}

				// The request code is position + 10000 so onActivityResult can find the row again.
				// For example, position 3 gives 10003, which maps back to index 2. Inside the home
				// tab the request goes through the tab's fragment, which hands the result on: the
				// support library returns results to top-level fragments only.
				if (intent.getComponent() != null)
					(getParentFragment() != null ? getParentFragment() : SmallTalkFragment.this).startActivityForResult(intent, position + 10000);
			}
		});
		adapter = new SmallTalkAdapter(getActivity(), listDatas, attentionList);
		mListview.setAdapter(adapter);
		// setRefreshing fires onPullDownToRefresh, which makes the first load at offset 0.
		mListview.setRefreshing();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			// requestCode - 10000 - 1 gives the list index, so 10003 becomes 2. The row is removed
			// first. Unless the Delete extra is 1, the returned bean goes back at the same index,
			// replacing the old row.
			listDatas.remove(requestCode - 10000 - 1);
			if (data.getIntExtra("Delete", 0) != 1)
				listDatas.add(requestCode - 10000 - 1, (SmalltalkListBean) data.getSerializableExtra("microChatBean"));
			adapter.notifyDataSetChanged();
		}

	}

	public void getMicro_Chats(final int offset) {
		try {
			// Offline, only a first-page load can be served, from the tab's cache. A pull-up just
			// stops the spinner, posted through the list view.
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				if (offset == 0) {
					String jsonData = CachePreferencesUtils.getCache(getActivity(), "weibo_" + String.valueOf(tab));
					resolveJson(offset, jsonData);
				} else {
					mListview.post(new Runnable() {
						@Override
						public void run() {
							mListview.onRefreshComplete();
						}
					});
				}
			} else {
				// The two requests run on their own, and the feed does not wait for the follow
				// list.
				attentionList();
				loadDataFromServer(offset);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();

			// A cached text that fails to parse lands here, and the spinner is stopped one second
			// later on the main thread.
			new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
				// 将该线程post到Looper.getMainLooper() 也既是主线程, 这样handler处理的东西也会在主线程中显示;

				@Override
				public void run() {
					mListview.onRefreshComplete();
				}
			}, 1000);
		}
	}

	public void loadDataFromServer(final int offset) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("offset", offset);
		params.put("tab", tab);

		LogUtils.erroLog("tab", String.valueOf(tab));
		if (id != -1) {
			params.put("group_id", id);
		}
		aq.ajax(HttpAddress.MICRO_CHAT_LIST, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				LogUtils.erroLog("result", result);
				// Any answer, even a failed one, allows both pull directions again and stops the
				// spinner. resolveJson may narrow the mode again when the list ends up empty.
				mListview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
				mListview.onRefreshComplete();

				if (result != null) {
					try {
						JSONObject object;
						try {
							object = new JSONObject(result);
						} catch (Exception e) {
							// If the body does not parse, its first character is dropped and the
							// parse is tried again. Math.min keeps substring in range when the
							// body is empty.
							object = new JSONObject(result.substring(Math.min(1, result.length())));
						}
						// A non-zero code shows a message for that code and leaves listDatas
						// unchanged.
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), object.getString("code"));
							return;
						} else {
							String jsonData = object.getString("data");
							resolveJson(offset, jsonData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 更新通知的数量
	public void refreshNotificationCount() {
		// Redraws the rows so the adapter picks up the refreshed attentionList.
		adapter.notifyDataSetChanged();
	}

	// JSON封装处理所有微聊信息
	static SmalltalkListBean getChatBeanSmalltalk(JSONObject job) {
		// Copies one post object into a bean. optString and optInt give an empty string or 0 for
		// absent keys, so a partial object still yields a bean. avatar alone stays null when it is
		// empty. A nested parent object goes through this same method, so reply and forward chains
		// nest as deep as the JSON does. Any other failure still returns the partly filled bean.
		SmalltalkListBean bean = new SmalltalkListBean();
		try {
			if (job.optString("avatar") != null && !job.optString("avatar").equals("")) {
				bean.setAvatar(job.optString("avatar"));
			}
			bean.setNickname(job.optString("nickname"));
			bean.setCompany_id(job.optInt("company_id"));
			bean.setContent(job.optString("content"));
			bean.setCreate_date(job.optString("create_date"));
			bean.setCreate_time(job.optLong("create_time"));
			bean.setIchat_id(job.optInt("ichat_id"));
			bean.setIsDiged(job.optInt("isDiged"));
			bean.setIsFaved(job.optInt("isFaved"));
			bean.setMdig(job.optInt("mdig"));
			bean.setMember_id(job.optInt("member_id"));
			bean.setMember_name(job.optString("member_name"));
			bean.setMfav(job.optInt("mfav"));
			bean.setMreply(job.optInt("mreply"));
			bean.setAddress(job.optString("address"));
			bean.setParent_id(job.optInt("parent_id"));
			bean.setSource(job.optString("source"));
			bean.setTransnum(job.optInt("transnum"));
			bean.setViewnum(job.optInt("viewnum"));
			bean.setExpand_type(job.optInt("expand_type"));
			bean.setExpand_id(job.optInt("expand_id"));
			bean.setTag_id(job.optInt("tag_id"));
			bean.setTag_name(job.optString("tag_name"));
			try {
				// media, images and files keep their raw JSON text, and an empty array "[]" is
				// stored as an empty string. A missing key throws in getString and leaves that
				// field null. Each key has its own try, so one missing key does not skip the rest.
				bean.setMedia((job.getString("media").equals("[]")) ? ("") : job.getString("media"));
			} catch (Exception er) {
				er.printStackTrace();
			}
			try {
				bean.setImages((job.getString("images").equals("[]")) ? ("") : job.getString("images"));
			} catch (Exception er) {
				er.printStackTrace();
			}
			try {
				bean.setFiles((job.getString("files").equals("[]")) ? ("") : job.getString("files"));
			} catch (Exception er) {
				er.printStackTrace();
			}
			// The server key media_type fills is_media.
			bean.setIs_media(job.optInt("media_type"));

			if (job.optJSONObject("parent") != null) {
				try {
					bean.setParent(getChatBeanSmalltalk(job.getJSONObject("parent")));
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public void onPause() {
		// Releases the adapter's media player before the fragment leaves the foreground.
		adapter.releaseMediaPlayer();
		super.onPause();
		
	}

	/*
	 * 更新 微聊
	 */
	public void notifyDataSetChanged() {
		// Jumps to the top and starts a pull-down refresh, which reloads from offset 0.
		mListview.getRefreshableView().setSelection(0);
		mListview.setRefreshing();
	}
	/*
	 * 加载JSON
	 */
	public void resolveJson(int offset, String jsonData) throws JSONException {
		
		mListview.onRefreshComplete();
		mListview.setVisibility(View.VISIBLE);
		Gson g = new Gson();
		JSONArray json_data = new JSONArray(jsonData);
		// Offset 0 replaces the list, and any other offset appends to it.
		if (offset == 0)
			listDatas.clear();
		for (int i = 0; i < json_data.length(); i++) {
			listDatas.add(this.getChatBeanSmalltalk(json_data.getJSONObject(i)));
		}
		// With no rows at all, only pull-down stays allowed and a failure image with text is
		// shown.
		if(listDatas.size() == 0)
		{
			mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListview.setFailureLoadBg(R.drawable.pub_fauseload_icon, this.getString(R.string.falseload_text));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on attach and unregistered in onDetach, so the bus holds the listener only
		// while the fragment is attached.
		BusProvider.getInstance().register(submitListener);
	}

	/** A post sent (or forwarded) from this app: the feed is loaded again to show it. */
	private final Object submitListener = new Object() {
		@Subscribe
		public void onSubmitStatus(MicroSubmitStatus status) {
			// mListview is null until onCreateView, but the listener is already registered in
			// onAttach.
			if (status == MicroSubmitStatus.SUCCESS && mListview != null) {
				notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		BusProvider.getInstance().unregister(submitListener);
	}

	private void attentionList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("version", "21");
		params.put("source", "3");
		params.put("member_id", GlobalVar.UserInfo.member_id);
		params.put("type", 1);
		aq.ajax(HttpAddress.MICRO_CHAT_ATTENTION_LIST, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				LogUtils.erroLog("attention_list_str", result + ",");

				if (result != null) {
					JSONObject object;
					try {
						try {
							object = new JSONObject(result);
						} catch (JSONException e) {
							object = new JSONObject(result.substring(Math.min(1, result.length())));
						}
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), "" + object.getInt("code"));
							return;
						} else {
							String data = object.getString("data");
							{
								// The list is cleared before parsing, so an answer with no entries
								// empties it. Gson returns null for a JSON null, which the check
								// below handles.
								attentionList.clear();

								Gson gson = new Gson();
								List<AttentionBean> bean = gson.fromJson(data, new TypeToken<List<AttentionBean>>() {
								}.getType());
								LogUtils.erroLog("bean_bean", (bean != null ? bean.size() : 0) + "," + attentionList.size());
								if (bean != null && bean.size() > 0) {
									attentionList.addAll(bean);
								}

								LogUtils.erroLog("attentionList", attentionList.size() + ",");
								refreshNotificationCount();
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
