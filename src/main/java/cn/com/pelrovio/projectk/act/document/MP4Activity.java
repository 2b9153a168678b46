/*
 * Lets the user pick an MP4 video on the device and returns its path to the caller. onCreate reads
 * the filterString extra, sets up the title bar, and fills the list. VideoProvider supplies the
 * videos, only those whose display name ends in ".mp4" are kept in list, and Mp4ListAdapter shows
 * them. Tapping a row puts that video's path in the "data" extra, sets RESULT_OK and finishes, so
 * callers start this activity for a result.
 */
package cn.com.pelrovio.projectk.act.document;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MP4Activity extends BaseActivity2 {

	PullToRefreshListView mLvwDocList;
	Mp4ListAdapter addapter;

	/**
	 * onCreate finishes the activity when this path is null or empty.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	// 过滤字符串
	String filterString;
	List<Video> list = new ArrayList<Video>();
	// 文件列表
	private List<String> lstFile = new ArrayList<String>();
	/**
	 * Message 0 rebuilds the adapter from the current list and closes the progress dialog. Other
	 * message codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (int i = 0; i < list.size(); i++) {
					System.out.println(list.get(i).getAlbum());
				}
				addapter = new Mp4ListAdapter(MP4Activity.this, list);
				mLvwDocList.setAdapter(addapter);
				dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.listview);
		if (rootPath == null || rootPath.equals(""))
			finish();
		filterString = this.getIntent().getStringExtra("filterString");
		super.setDefaultTitle();
		initTitle();
		initView();
	}

	private void initView() {
		mLvwDocList = (PullToRefreshListView) findViewById(R.id.list);
		// Pull-to-refresh is switched off, so the view acts as a plain list.
		mLvwDocList.setMode(PullToRefreshBase.Mode.DISABLED);
		GetFiles(rootPath, filterString, true);
		// 选择文件
		mLvwDocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The pull-to-refresh list counts its header row in click positions, so one is
				// subtracted to index into list; the first video arrives as position 1.
				intent.putExtra("data", list.get(position-1).getPath());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void GetFiles(String Path, String Extension, boolean IsIterative) {
		// Rebuilds list from scratch on each call, so repeated calls do not duplicate entries. The
		// suffix match is case-sensitive, so a name ending in ".MP4" is left out.
		list.clear();
		VideoProvider provider = new VideoProvider(this);
		List<Video> templist = provider.getList();
		for (int i = 0; i < templist.size(); i++) {
			if (templist.get(i).getDisplayName().endsWith(".mp4")) {
				list.add(templist.get(i));
				System.out.println("addr:" + templist.get(i).getAlbum());
			}
		}
		addapter = new Mp4ListAdapter(MP4Activity.this, list);
		mLvwDocList.setAdapter(addapter);
		dismissProgressDialog();
	}

	private void initTitle() {
		super.initDefaultTitle();
		// 左按钮
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.pub_back);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 中间标题
		txt_title.setText("选择视频");
		// 右按钮不可见
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.GONE);
	}
}
