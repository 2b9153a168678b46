/*
 * Lists the chat file messages passed in through the "files" intent extra, or shows a no-data
 * message when there are none. Tapping a sent file opens its local copy. Tapping a received file
 * starts FileCheckActivity with the message id.
 */
package cn.com.pelrovio.projectk.act.filemanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrovio.projectk.act.im.FileCheckActivity;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.im.utils.OpenFileUtils;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.pubv.listview.NoDataListView;
import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleFileListActivity extends FrameActivity {
	@Bind(R.id.nodata_listview)
	NoDataListView mListView;
	/**
	 * The adapter is built on this list; it starts empty and is never reassigned.
	 */
	private ArrayList<ImMessage> mFileStrings = new ArrayList<ImMessage>();
	private SimpleFileListAdapter mAdapter;
	
	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {
		mTxtTitle.setText("\u804a\u5929\u6587\u4ef6");
	}

	@Override
	protected int getOptionsMenu1() {
		return 0;
	}

	@Override
	protected int getOptionsMenu2() {
		return 0;
	}

	@Override
	protected int getActionBarLeft() {
		return R.drawable.ic_back;
	}

	@Override
	protected int getContentView() {
		return R.layout.simple_file_list_layout;
	}

	@Override
	protected void initVariable() {
		// A missing or empty extra leaves the list empty, which initData then shows as the no-data
		// state.
		List<ImMessage> files = getIntent().getParcelableArrayListExtra("files");
		if (files != null && files.size() != 0) {
			mFileStrings.addAll(files);
		}
		mAdapter = new SimpleFileListAdapter(this, mFileStrings);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// The adapter is created in initVariable, so that method must have run before this one.
		mListView.setAdapter(mAdapter);
		if (mFileStrings == null || mFileStrings.size() == 0) {
			mListView.showNoData("\u6ca1\u6709\u804a\u5929\u6587\u4ef6");
		}else {
			mListView.showListView();
		}
	}

	@Override
	protected void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into mFileStrings.
				ImMessage bean = mFileStrings.get(position);
				// A tap does nothing for a sent file with no local path or for a message with any
				// other direction.
				if ("send".equals(bean.getDirection())) {
					if (bean.getLocalPath() != null && bean.getLocalPath().length() != 0) {
						OpenFileUtils.openFile(SimpleFileListActivity.this, bean.getLocalPath(), bean.getFileExt());
					}
				}else if ("receive".equals(bean.getDirection())){
					Intent intent  = new Intent(SimpleFileListActivity.this, FileCheckActivity.class);
					intent.putExtra("id", bean.getId());
					startActivity(intent);
				}
			}
			
		});
	}

	@Override
	protected void onActionBarLeftClick() {
		finish();
	}

	@Override
	protected void onOptionsMenu1Click() {
		
	}

	@Override
	protected void onOptionsMenu2Click() {
		
	}

}
