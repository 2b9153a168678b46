/*
 * Shows one stored file message, chosen by the int "id" intent extra, and either downloads it
 * through the chat SDK or opens the downloaded copy. initVariable loads the message from the local
 * database and labels the button from its download status, and onClick then opens the file or
 * starts a download. The SDK reports back through onProgress, which moves the progress bar. It
 * then calls onDownloadMessageComplete, which on success stores status 1, saves the message, posts
 * a "download" event and relabels the button.
 */
package cn.com.pelrovio.projectk.act.im;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.im.utils.OpenFileUtils;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.SDCardUtils;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class FileCheckActivity extends FrameActivity implements ECChatManager.OnDownloadMessageListener {

	ECChatManager mChatManager;
	/**
	 * Tracks retries for one SDK message. retryCount starts at 1 and isRetryLimit turns true at 3,
	 * so retryDownload re-requests an entry twice (1 to 2, 2 to 3) and then stops.
	 */
	public class SyncMsgEntry {
		boolean showNotice = false;
		boolean thumbnail = false;
		private int retryCount = 1;
		ECMessage msg;

		public SyncMsgEntry(boolean notice, boolean thumbnail, ECMessage msg) {
			this.showNotice = notice;
			this.msg = msg;
			this.thumbnail = thumbnail;
		}

		public void increase() {
			retryCount++;
		}

		public boolean isRetryLimit() {
			return retryCount >= 3;
		}
	}

	public FileCheckActivity() {
	}

	@Bind(R.id.img_file_type)
	ImageView mImgFileType;
	@Bind(R.id.txt_filename)
	TextView mTxtFilename;
	@Bind(R.id.btn_download)
	Button mBtnDownload;
	@Bind(R.id.progressbar)
	ProgressBar mProgressBar;
	int mId;
	ImMessage mImMessage;
	String mTarget;

	@OnClick({ R.id.btn_download })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			if (mImMessage == null || mImMessage.getUrl() == null) {
				Toast.makeText(FileCheckActivity.this, "对不起,文件地址错误,不能下载", Toast.LENGTH_SHORT).show();
				return;
			}
			// Status 1 is set by setDownloadSuccess once the SDK reports success, so the file is
			// opened from mTarget with its extension instead of being fetched again.
			if (mImMessage.getDownloadStatus() == 1) {
				OpenFileUtils.openFile(this, mTarget, mImMessage.getFileExt());
			} else {
				if (!SDCardUtils.isExistExternalStore()) {
					Toast.makeText(FileCheckActivity.this, "没有找到存储卡, 不能下载该文件", Toast.LENGTH_SHORT).show();
				} else {
					// The button stays disabled until onDownloadMessageComplete re-enables it on
					// failure or relabels it through setDownloadStatus on success.
					mBtnDownload.setText("下载中");
					mBtnDownload.setEnabled(false);
					download(mImMessage.getUrl());
				}
			}
			break;
		}
	}

	private HashMap<String, SyncMsgEntry> syncMessage = new HashMap<String, FileCheckActivity.SyncMsgEntry>();

	private void retryDownload(SyncMsgEntry entry) {
		if (entry == null || entry.msg == null) {
			return;
		}
		if (entry.isRetryLimit()) {
			return;
		}

		entry.increase();
		if (mChatManager != null){
			mChatManager.downloadMediaMessage(entry.msg, this);
		}
		
		syncMessage.put(entry.msg.getMsgId(), entry);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * Builds a standalone FILE message that carries only the remote and local URLs. It passes this
	 * activity as listener, so progress and completion arrive in onProgress and
	 * onDownloadMessageComplete.
	 */
	private void download(String url) {
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
		ECFileMessageBody body = new ECFileMessageBody();
		msg.setBody(body);
		body.setRemoteUrl(url);
		body.setLocalUrl(SDCardUtils.getImFilePath() + localFileName(mImMessage.getFileName()));
		mChatManager.downloadMediaMessage(msg, this);
	}

	/**
	 * Reduces a stored name to its last path part, treating backslashes as separators too, so the
	 * result holds no separators. For example, "docs\\a.pdf" gives "a.pdf", and a name ending in
	 * ".." gives "__". A null name comes back as null.
	 */
	private static String localFileName(String fileName) {
		if (fileName == null) {
			return fileName;
		}
		String name = new File(fileName.replace('\\', '/')).getName();
		if (name.equals(".") || name.equals("..")) {
			return name.replace('.', '_');
		}
		return name;
	}

	@Override
	public void onDownloadMessageComplete(ECError error, ECMessage msg) {
		// 200 means the download request succeeded
		if (error.errorCode == 200) {
			Log.i("zj", "onDownloadMessageComplete REQUEST_SUCCESS");
			if (msg != null) {
				mProgressBar.setProgress(100);
				
				setDownloadSuccess();
			}
		} else {
			Log.i("zj", "onDownloadMessageComplete 下载失败");
			Toast.makeText(FileCheckActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			mBtnDownload.setText("点击下载");
			mBtnDownload.setEnabled(true);
		}
	}
	@Override
	public void onProgress(String id, int totalByte, int progressByte) {
		// Multiplying by 1.0 forces floating-point division, so 512 of 2048 bytes gives 0.25 × 100
		// = 25. A totalByte of 0 gives NaN or Infinity, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		int progress = (int) ((progressByte * 1.0  / totalByte)*100);
		Log.i("zj", "totalByte="+totalByte+" ,progressByte="+progressByte+" ,progress="+progress);
		mProgressBar.setProgress(progress);
	}

	/**
	 * The "download" event is posted only after the database save succeeds; a DbException skips
	 * the event, but the button is still relabelled.
	 */
	private void setDownloadSuccess(){
		mImMessage.setDownloadStatus(1);
		try {
			IMDbHelper.saveOrUpdate(BaseApplication.getInstance().getMemberDbUtils(), mImMessage);
			EventBus.getDefault().post("download");
		} catch (DbException e) {
			e.printStackTrace();
		}
		setDownloadStatus();
	}
	@Override
	protected void initView() {
		
	}

	private void setDownloadStatus() {
		if(mImMessage.getDownloadStatus()==1){
			mBtnDownload.setText("点击打开");
			mProgressBar.setProgress(100);
			mBtnDownload.setEnabled(true);
		}else{
			mBtnDownload.setText("下载文件");
		}
		
	}

	/**
	 * The "id" extra defaults to 0. If no message loads, mImMessage and mTarget stay null and
	 * tapping the button shows the address-error toast. Setting mTxtFilename here requires the
	 * views to be bound before this runs.
	 */
	@Override
	protected void initVariable() {
		mChatManager = YunSDKCoreHelper.getECChatManager();
		mId = getIntent().getIntExtra("id", 0);
		try {
			mImMessage = IMDbHelper.loadImMessage(mId);
			if (mImMessage != null) {
				mTarget = SDCardUtils.getImFilePathName(this).getAbsolutePath() + File.separator
						+ localFileName(mImMessage.getFileName());
				mTxtFilename.setText(mImMessage.getFileName());
				setDownloadStatus();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActionBarLeftClick() {

	}

	@Override
	protected void onOptionsMenu1Click() {

	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	protected int getActionBarLeft() {
		return 0;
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
	protected void setActionBarTitle(TextView mTxtTitle) {
		mTxtTitle.setText("查看文件");

	}

	@Override
	protected int getContentView() {
		return R.layout.file_check_layout;
	}



}
