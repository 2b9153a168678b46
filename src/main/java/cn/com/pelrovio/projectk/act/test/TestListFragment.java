/*
 * Shows a pull-to-refresh list of tests of one type and pages through it with the server.
 * newInstance stores the type and a finished flag as arguments; onCreateView restores them, taking
 * saved state before arguments, and inflates the layout. onViewCreated then builds the AQuery
 * client and wires the list. Its setRefreshing call starts the first load through the refresh
 * listener. Pulling down reloads from offset 0, pulling up requests from the current row count and
 * appends, and a tap opens TestDetailCreatActivity for that row's test id.
 */
package cn.com.pelrovio.projectk.act.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestListFragment extends Fragment {
	private View mRootView;
	/**
	 * The list type; it is sent as the type request parameter and is also handed to the adapter.
	 */
	private int mType = 0;
	private PullToRefreshListView mListView;
	private View showProess;
	private boolean mFinished = true;

	public static final String TAG = "TestListFragment";

	/**
	 * Putting the values in the arguments Bundle lets initVariable read them again when the system
	 * re-creates the fragment.
	 */
	public static TestListFragment newInstance(int type, boolean finished) {
		TestListFragment testListFragment = new TestListFragment();

		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putBoolean("finished", finished);
		testListFragment.setArguments(args);
		return testListFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initVariable(savedInstanceState);
		mRootView = inflater.inflate(R.layout.test_layout, null);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before initWidget because both the adapter and getData use mAq.
		mAq = new AQuery(getActivity());
		initWidget();

        LogUtils.erroLog(TAG, "" + mType);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", mType);
		outState.putBoolean("finished", mFinished);
	}

	/**
	 * Assumes the fragment was built through newInstance, since a missing arguments Bundle is read
	 * without a check; a missing type key falls back to 0.
	 */
	private void initVariable(Bundle savedInstanceState) {
		// When a saved state is present, the keys come from it (written by onSaveInstanceState).
		if (savedInstanceState != null) {
			mType = savedInstanceState.getInt("type");
			mFinished = savedInstanceState.getBoolean("finished");
		} else {
			mType = getArguments().getInt("type", 0);
			mFinished = getArguments().getBoolean("finished");
		}
	}

	private void initWidget() {
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
		showProess = mRootView.findViewById(R.id.nodata_wrapper);

		// getData changes mListData in place, clearing it or adding to it, instead of replacing
		// it, and then only calls notifyDataSetChanged on this adapter.
		tAdapter = new TestListAdapter(getActivity(), mAq, mListData, mType);
		mListView.setAdapter(tAdapter);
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
				// Offset 0 tells getData to clear the current rows before adding the new page.
				getData(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Asks for the next page at the current row count; with 20 rows loaded, the offset
				// is 20 and the results are appended.
				getData(mListData.size());

			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                LogUtils.erroLog("position", position + ",");
				// Example: tapping the first test gives position 1, which reads mListData index 0.
				Intent intent = new Intent(getActivity(),TestDetailCreatActivity.class);

				// the list view's first row is the pull-to-refresh header
				intent.putExtra("test_id", mListData.get(position-1).getTest_id());
				startActivityForResult(intent, 0);
			}
		});
		// Starts the first load through the refresh listener, so no separate getData call is
		// needed at startup.
		mListView.setRefreshing();
	}

	private void getData(final int offset) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("source", "3");
		params.put("version", "21");
		params.put("type", mType);
		params.put("offset", offset);

        LogUtils.erroLog("type", mType + ",");

		mAq.ajax(HttpAddress.TEST_LIST, params, String.class,
				new AjaxCallback<String>() {

					public void callback(String url, final String object_str, AjaxStatus status) {
						// Runs first, so the refresh spinner stops on every response, including
						// null and unparsable ones.
						mListView.onRefreshComplete();
                        LogUtils.erroLog("test_list_str", object_str + ",");
						// A null body, for example after a network failure, ends here with no
						// message and the list unchanged.
						if (object_str != null) {
							try {
								JSONObject object = null;
								try {
									// If this parse fails, the retry drops the first character;
									// Math.min keeps substring valid on an empty body, which then
									// fails again and returns quietly.
									object = new JSONObject(object_str);
								} catch (JSONException e) {
									// the response may carry one leading junk character
									try {
										object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
									} catch (JSONException e2) {
										e2.printStackTrace();
										return;
									}
								}
								// A nonzero code passes the code text to ShowServiceMessage and
								// leaves the current rows as they are.
								if (object.getInt("code") != 0) {
									ShowServiceMessage.Show(getActivity(),
											object.getString("code"));
									return;
								}
								Gson gson = new Gson();
								String jsons = object.getString("data");
                                LogUtils.erroLog("jsons", jsons + ",");
								// Gson builds an ArrayList for a List type, so the assignment
								// holds; a JSON null under data gives null, which the size check
								// below covers.
								ArrayList<TestListBean> mListDatas = gson
										.fromJson(
												jsons,
												new TypeToken<List<TestListBean>>() {
												}.getType());
								// The clear happens only after a successful parse, so a failed
								// pull-down keeps the old rows on screen.
								if(offset == 0) {
									mListData.clear();
								}
                                LogUtils.erroLog("mListDatas", (mListDatas == null ? 0 : mListDatas.size()) + "," + mListData.size());
								// An empty or null page adds nothing, so a pull-up past the end
								// leaves the list as it was.
								if(mListDatas != null && mListDatas.size() > 0){
									mListData.addAll(mListDatas);
								}
								tAdapter.notifyDataSetChanged();
                                LogUtils.erroLog("mListData", mListData.size() + ",");

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});

	}
	private TestListAdapter tAdapter;
	private ArrayList<TestListBean> mListData = new ArrayList<TestListBean>();
	private AQuery mAq;

}
