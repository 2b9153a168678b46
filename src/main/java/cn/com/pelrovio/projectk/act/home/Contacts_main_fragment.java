/*
 * Hosts the contacts home tab. Its pull-to-refresh list shows the directory header as row 0 and
 * recent contacts from IMDbHelper below it. A search icon opens the search screen with all stored
 * members. onViewCreated runs initView before initData, because initData needs the list view that
 * initView finds. Either pull direction posts REFRESH_LIST to mHandler, which rebuilds listdatas
 * in place and notifies the adapter that holds the same list object.
 */
package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import cn.com.pelrovio.projectk.act.contactHome.SeachContactActivity;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class Contacts_main_fragment extends Fragment {

	private final int REFRESH_LIST = 200;
	private final String keyword_time = "frequently";

	private ImageView title_right_im;// 搜索键
	public static ScrollView scrollView;
	private PullToRefreshListView contactsListview;// 常用联系人列表

	private AQuery mAq;
	private View mRootView;

	List<Member_id_info> listdatas = new ArrayList<Member_id_info>();
	ContactsListAdapter contactsListAdapter;
	ProgressBar progressbar;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so list changes and adapter
	 * updates happen on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_LIST:
				try {
					// 首项为空，留给通讯录入口头部
					listdatas.clear();
					listdatas.add(null);
					// A null or empty result leaves only the header placeholder; for example, no
					// recent members gives a one-row list containing just the header.
					if (IMDbHelper.loadRecentMember() != null
							&& IMDbHelper.loadRecentMember().size() > 0) {
						listdatas.addAll(IMDbHelper.loadRecentMember());
					}
				} catch (Exception e) {
					// If loading fails, the list keeps at least the placeholder added above, and
					// the refresh indicator is stopped both here and after the try.
					contactsListview.onRefreshComplete();
					e.printStackTrace();
				}
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				contactsListview.onRefreshComplete();
				// Needed because listdatas was changed in place and the adapter reads that same
				// list.
				contactsListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		mRootView = inflater.inflate(R.layout.contact_main_layout, null);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAq = new AQuery(this.getActivity());
		initView();
		initData();
	}

	private void initView() {
		contactsListview = (PullToRefreshListView) mRootView
				.findViewById(R.id.lsitview_frequent_contacts);
		// The list starts in the refreshing state; only a completed REFRESH_LIST message calls
		// onRefreshComplete.
		contactsListview.setRefreshing();

		title_right_im = (ImageView) mRootView
				.findViewById(R.id.title_right_im);
		title_right_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Contacts_main_fragment.this.getActivity(),
						SeachContactActivity.class);
				// If loading members throws, externalList stays null and is still put into the
				// intent.
				ArrayList<Member_id_info> externalLIst = null;
				try {
					externalLIst = (ArrayList<Member_id_info>) IMDbHelper
							.loadMembers();
				} catch (DbException e) {
					e.printStackTrace();
				}
				intent.putExtra("seachtype", 0);
				intent.putParcelableArrayListExtra("externalList",
						externalLIst);
				startActivityForResult(intent, 0);
			}
		});

	}

	private void initData() {
		listdatas.clear();
		// The null placeholder makes row 0 the header before any contacts load, matching the list
		// that REFRESH_LIST rebuilds.
		listdatas.add(null);
		contactsListAdapter = new ContactsListAdapter(
				Contacts_main_fragment.this.getActivity(), listdatas, contactsListview, true);
		contactsListview.setAdapter(contactsListAdapter);

		contactsListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both directions set the last-updated label to the current abbreviated date and
				// time and reload the same data; pulling up does not fetch another page.
				String label = DateUtils.formatDateTime(
						Contacts_main_fragment.this.getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mHandler.sendEmptyMessage(REFRESH_LIST);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						Contacts_main_fragment.this.getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mHandler.sendEmptyMessage(REFRESH_LIST);
			}
		});
		contactsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.erroLog("", "");
			}
		});
	}

	private void getMembers(String keyword) {
	}

	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			data.add("测试数据" + i);
		}
		return data;
	}

}
