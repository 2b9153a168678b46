/*
 * Shows one page-by-page list of meetings of mType, read from the arguments set by newInstance or
 * from saved state. onCreateView restores type and finished before inflating, and onViewCreated
 * builds the adapter over mListdatas and puts the list into its refreshing state. Pulling down
 * loads offset 0 and replaces the rows. Pulling up requests the next 10 after those already loaded
 * and appends them. In both cases resolveJson adds rows in place and notifies the shared adapter.
 */
package cn.com.pelrovio.projectk.act.meetingmanager1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMainFragment extends Fragment {
	
	private PullToRefreshListView mListView;
	private View mRootView;
	private AQuery mAq;
	private MeetingMainAdapter mAdapter;
	/**
	 * Default only; initVariable replaces it before the adapter is built.
	 */
	private int mType = 1;
	private boolean mFinished = true;
	/**
	 * The same list object is given to the adapter, so it is only cleared and added to, never
	 * reassigned; a new list would leave the adapter showing the old one.
	 */
	private List<MeetingListItemBean> mListdatas = Lists.newArrayList();

	/**
	 * Values go into the arguments Bundle so they are available when the fragment is recreated.
	 */
	public static MeetingMainFragment newInstance(int type, boolean finished) {
		LogUtils.erroLog("", "");
		MeetingMainFragment fragment = new MeetingMainFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putBoolean("finished", finished);
		fragment.setArguments(args);
		LogUtils.erroLog("type_new", type + "");
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs before initWidget so the adapter and requests use the restored mType.
		initVariable(savedInstanceState);
		mRootView = inflater
				.inflate(R.layout.meeting_my_main_fragment, null);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initWidget();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.erroLog("onSaveInstanceState1", "onSaveInstanceState1");
		super.onSaveInstanceState(outState);
		// Saved values take precedence over the arguments in initVariable on recreation.
		outState.putInt("type", mType);
		outState.putBoolean("finished", mFinished);
		LogUtils.erroLog("onSaveInstanceState2", "onSaveInstanceState2");
	}

	private void initWidget() {
		mAq = new AQuery(getActivity());
		mListView=(PullToRefreshListView)mRootView.findViewById(R.id.public_listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),  
		                System.currentTimeMillis(),  
		                DateUtils.FORMAT_SHOW_TIME  
		                        | DateUtils.FORMAT_SHOW_DATE  
		                        | DateUtils.FORMAT_ABBREV_ALL);  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); 
				
				// Offset 0 makes the callback clear the list before adding the first page.
				getDataFromServer(0);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page starts after the rows already held; with 20 loaded, this requests
				// offset 20 and 10 per page.
				getDataFromServer(mListdatas.size());
			}
		});
		
		mAdapter = new MeetingMainAdapter(getActivity(), mListdatas,mType,getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setRefreshing();
	}

	private void initVariable(Bundle savedInstanceState) {
		if (savedInstanceState != null) {// Restore last state
			mType = savedInstanceState.getInt("type");
			mFinished = savedInstanceState.getBoolean("finished");
		} else {
			// Requires arguments, as set by newInstance; a missing "type" falls back to 1.
			mType = getArguments().getInt("type", 1);
			mFinished = getArguments().getBoolean("finished");
		}
	}

	public void getDataFromServer(final int offset) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("type", mType);
		params.put("offset", offset);
		params.put("per_page", 10);
		mAq.ajax(HttpAddress.MEETING_INDEX, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String jsonData,
							AjaxStatus status) {
						// Stops the refresh indicator first, whatever the outcome.
						mListView.onRefreshComplete();
						if (jsonData == null) {
							Toast.makeText(getActivity(),
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						} else {
							// Clearing waits for a non-null response, so a failed reload keeps the
							// old rows.
							if (offset == 0) {
								mListdatas.clear();
								mAdapter.notifyDataSetChanged();
							}
							
							LogUtils.erroLog("list_meet", jsonData+"");
							LogUtils.erroLog("mtype", mType+"");
							jsonData=jsonData.replace("\uFEFF","");
							try {
								JSONObject jobjet = new JSONObject(jsonData);
								if (jobjet.getInt("code") == 0) {
									// "data" holds the JSON array that resolveJson turns into
									// beans.
									String jsonData_e = jobjet.getString("data");
									resolveJson(jsonData_e);
								} else {
									ShowServiceMessage.Show(getActivity(), jobjet.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), R.string.network_request_failed_later_try_again,
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
	}
	
	public void resolveJson(String jsonData) {
		// Also ends the refresh here, so a direct call to resolveJson leaves no spinner running.
		mListView.onRefreshComplete();//完成刷新
		Gson gson = new Gson();
		List<MeetingListItemBean> mListdata = gson.fromJson(jsonData, new TypeToken<List<MeetingListItemBean>>() {}.getType());
		LogUtils.erroLog("jsonData", jsonData+"");
		LogUtils.erroLog("mListdata", (mListdata == null ? 0 : mListdata.size())+"");
		// An empty or null page on an empty list shows the failure background; if rows are already
		// shown, only a toast appears and the rows stay.
		if (mListdata == null || mListdata.size() == 0) {
			if(mListdatas.size()==0)
				mListView.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.falseload_text));
			else
				Toast.makeText(getActivity(), R.string.falseload_text, Toast.LENGTH_SHORT).show();
		} else {
			// 在这将数据解析并加到ListView
			mListdatas.addAll(mListdata);
			mAdapter.notifyDataSetChanged();
		}
	}
}
