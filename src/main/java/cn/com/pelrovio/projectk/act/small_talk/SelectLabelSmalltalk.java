/*
 * Adapter for label rows, shown either as read-only names with a check mark (type 0) or as
 * editable fields with a delete button (type 1). In edit mode each delete click and text watcher
 * records its change in EditLabelActivity.modifyList, keyed by the bean itself, with the bean's
 * mType set to 0 for a new label, 1 for a rename and 2 for a deletion. Because row views are
 * recycled, getView first removes the watcher of the row a field showed before, and only then does
 * textChange install the watcher for the current row.
 */
package cn.com.pelrovio.projectk.act.small_talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.service.ActivityManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLabelSmalltalk extends BaseActivity {

	/**
	 * Request code for the edit screen, matched again in onActivityResult.
	 */
	private final int TOEDITCODE = 100;
	private AQuery mAq;
	private PullToRefreshListView mListView;
	private ArrayList<LabelBean> mListData = new ArrayList<LabelBean>();
	private SelectLabelAdapter mAdapter;
	private int mType = 0; // 0选择，1编辑
	/**
	 * Label chosen earlier and passed in by the caller; after each load, the first fetched label
	 * with the same name is checked.
	 */
	private LabelBean label_bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.small_talk_select_label_layout);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstant().saveActivity(this);
		initWidget();
		initData();
	}

	private void initData() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Offset 0 clears the list before the reply is checked, so an empty reply shows
				// the failure background.
				getLabelList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A nonzero offset keeps the current rows when the reply is empty, and shows a
				// toast instead.
				getLabelList(mListData.size());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LogUtils.erroLog("position_label", position + "");
				// Everything is unchecked first, so only the clicked bean ends up checked.
				for (LabelBean b : mListData) {
					b.setCheck(false);
				}
				// The refresh list counts its header row in positions, so 1 is subtracted to index
				// the adapter.
				LabelBean bean = (LabelBean) mAdapter.getItem(position - 1);
				bean.setCheck(true);
				mAdapter.notifyDataSetChanged();

				Intent intent = new Intent(SelectLabelSmalltalk.this,
						NewSmallTaklActivity.class);
				intent.putExtra("label_bean", bean);
				// Opened from the compose screen to change its label: the choice goes back to it.
				if (getCallingActivity() != null) {
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
				startActivity(intent);
			}
		});

		// The adapter shares mListData, so each load shows up after notifyDataSetChanged.
		mAdapter = new SelectLabelAdapter(mAq, mListData, getActivity(), mType);
		mListView.setAdapter(mAdapter);

		// Starts the first load through the pull-down listener, which calls getLabelList(0).
		mListView.setRefreshing();
	}

	private void initWidget() {
		setTitle(getString(R.string.select_label));
		goneRightBtnShowRightTv();
		setRighTextviewListener(getString(R.string.edit), onclickRight);
		mAq = new AQuery(getActivity());
		mListView = (PullToRefreshListView) findViewById(R.id.public_listview);
		label_bean = (LabelBean) getIntent().getSerializableExtra("label_bean");

	}

	View.OnClickListener onclickRight = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right_tv:

				// Only beans whose getType() is 0 are handed to the edit screen.
				ArrayList<LabelBean> data = new ArrayList<LabelBean>();

				for (LabelBean b : mListData) {
					if (b.getType() == 0) {
						data.add(b);
					}
				}
				Intent intent = new Intent(getActivity(),
						EditLabelActivity.class);
				intent.putExtra("mListData", data);
				startActivityForResult(intent, TOEDITCODE);
				break;
			}

		}
	};

	private void getLabelList(final int offset) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(getActivity()));
		params.put("version", "21");
		params.put("source",
				"3");
		mAq.ajax(HttpAddress.LIST_LABEL, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String json,
							AjaxStatus status) {
						// Stopped before any check, so the refresh indicator also ends on errors.
						mListView.onRefreshComplete();
						LogUtils.erroLog("list label json = ", json
								+ ",");
						if (status.getCode() == 200
								&& json != null) {
							try {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
								} catch (JSONException e) {
									// If the first parse fails, it retries without the first
									// character; an empty reply stays empty and throws again,
									// which lands in the outer catch.
									jsonObject = new JSONObject(
											json.substring(Math.min(1, json.length())));// 去除bom头
								}

								String jsonStr = null;
								// Code 0 means success; any other code is passed to
								// ShowServiceMessage.
								if (jsonObject.getInt("code") == 0) {
									if (offset == 0) {
										mListData.clear();
										mAdapter.notifyDataSetChanged();
									}
									jsonStr = jsonObject
											.getString("data");
									Gson gson = new Gson();
									List<LabelBean> mListdatas = gson.fromJson(
											jsonStr,
											new TypeToken<List<LabelBean>>() {
											}.getType());
									// An empty or missing result never touches the rows that are
									// already shown.
									if (mListdatas == null
											|| mListdatas.size() == 0) {
										if (mListData.size() == 0) {
											mListView
													.setFailureLoadBg(
															R.drawable.pub_fauseload_icon,
															getString(R.string.falseload_text));
										} else {
											Toast.makeText(getActivity(),
													R.string.falseload_text,
													Toast.LENGTH_SHORT).show();
										}

										return;
									}
									// A non-empty result replaces the whole list, whatever the
									// offset was.
									mListData.clear();

									//如果选中了一个标签，打开此页面时，选中该标签
									if (label_bean != null) {
										for (LabelBean b : mListdatas) {
											// Matching is by name, and the loop stops at the first
											// match.
											if (label_bean.getName().equals(
													b.getName())) {
												b.setCheck(true);
												break;
											}
										}
									}

									mListData.addAll(mListdatas);
									mAdapter.notifyDataSetChanged();

								} else {
									ShowServiceMessage.Show(
											getActivity(),
											jsonObject
													.getString("code"));
								}

							} catch (JSONException e) {
								// A malformed reply is only logged, and the current rows stay as
								// they were.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.toast_public_connecterror),
									Toast.LENGTH_LONG).show();
						}

					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored. Otherwise the labels are loaded again.
		if (data != null) {
			switch (requestCode) {
			case TOEDITCODE:// 编辑标签名字
				mListView.setRefreshing();
				break;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
