/*
 * Dialog fragment that holds a pull-to-refresh grid whose loading header is stripped of text.
 * onCreateView inflates the layout. onViewCreated then creates the AQuery, finds the grid, sets
 * its loading layout and attaches its listener, in that order, because the last two steps use the
 * grid found by initWidget.
 */
package cn.com.pelrovio.projectk.act.test;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class TestTopicSelectionDialog extends DialogFragment {

	private View mRootView;
	private PullToRefreshGridView mPlugLayout;
	AQuery mAq;

	/**
	 * Each field set here is replaced once the view is created: mRootView in onCreateView, and mAq
	 * and mPlugLayout in onViewCreated.
	 */
	public TestTopicSelectionDialog(View mRootView,
			PullToRefreshGridView mPlugLayout, AQuery mAq) {
		super();
		this.mRootView = mRootView;
		this.mPlugLayout = mPlugLayout;
		this.mAq = mAq;
	}

	/**
	 * Public no-argument constructor that the fragment framework needs in order to re-create the
	 * dialog.
	 */
	public TestTopicSelectionDialog() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.shortcut_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.test_topicselecttion_dialog,
				container, false);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mAq = new AQuery(getActivity());
		initWidget();
		setLoadingLayout();
		initListener();
	}

	private void initWidget() {
		mPlugLayout = (PullToRefreshGridView) mRootView
				.findViewById(R.id.test_plug_gridview);
	}

	private void initListener() {
		mPlugLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void setLoadingLayout() {
		// Cast to LoadingLayoutProxy to reach its label setters; the four labels are emptied so
		// the header shows no text in any pull state.
		LoadingLayoutProxy proxy = (LoadingLayoutProxy) mPlugLayout
				.getLoadingLayoutProxy();
		proxy.setPullLabel(""); // 刚下拉时，显示的提示。
		proxy.setLastUpdatedLabel("");// “上次更新”label
		proxy.setRefreshingLabel(""); // 刷新时
		proxy.setReleaseLabel(""); // 松开时
		mPlugLayout.getLoadingLayoutProxy().setLoadingDrawable(null);
	}
}
