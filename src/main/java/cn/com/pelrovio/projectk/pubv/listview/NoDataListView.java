/*
 * Wraps a ListView and a no-data overlay inflated from one layout into a FrameLayout. showNoData
 * makes the overlay visible with a message, and showListView hides it. The list's own visibility
 * is never changed here. Every method relies on fields bound in onFinishInflate.
 */
package cn.com.pelrovio.projectk.pubv.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class NoDataListView extends FrameLayout {

	private ListView mListView;
	private View mNoDataWrapper;
	private TextView mTxtTitle;

	public NoDataListView(Context context) {
		// An instance created in code is not inflated by the framework, so the fields are bound by
		// calling onFinishInflate directly.
		this(context, null);
		onFinishInflate();
	}

	public NoDataListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoDataListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as the root attaches the layout's children directly under this
		// FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.no_data_listview_layout,
				this);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		// A null listener is ignored, so it cannot clear one set earlier.
		if (onItemClickListener != null) {
			mListView.setOnItemClickListener(onItemClickListener);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// A null adapter is likewise ignored, so the current one stays.
		if (adapter != null) {
			mListView.setAdapter(adapter);
		}
	}

	public void setNoDataTitle(String title) {
		mTxtTitle.setText(title);
	}

	public void showListView() {
		// GONE removes the overlay from layout, and the list underneath stays as it is.
		mNoDataWrapper.setVisibility(View.GONE);
	}

	public void showNoData(String title) {
		mNoDataWrapper.setVisibility(View.VISIBLE);
		setNoDataTitle(title);
	}

	/**
	 * Runs when this view is itself inflated from XML, or from the single-argument constructor, and binds the fields after the
	 * constructor has added the children.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNoDataWrapper = findViewById(R.id.nodata_wrapper);
		mListView = (ListView) findViewById(R.id.listview);
		mTxtTitle = (TextView) findViewById(R.id.txt_nodata_msg);
	}

}
