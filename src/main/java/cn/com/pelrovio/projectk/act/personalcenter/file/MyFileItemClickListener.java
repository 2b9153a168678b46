/*
 * Handles taps on file rows. A file already at its local path is opened; a file with only a remote
 * URL is downloaded to external storage through the chat SDK's ECChatManager; a file with neither
 * shows a not-found toast. A successful download sets the message's status and local path and
 * saves them to the local database, while the progress bar in the row tracks the transfer.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.pelrovio.projectk.util.IMDbHelper;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.SDCardUtils;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;

public class MyFileItemClickListener implements AdapterView.OnItemClickListener
{
	Context context;

	public MyFileItemClickListener(Context context)
	{
		super();
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		itemClick(parent, view, position);
	}

	private void itemClick(AdapterView<?> parent, View view, int position)
	{
		// The adapter must hold ImMessage items, and the item must be non-null, since its paths
		// are read right away.
		final ImMessage message = (ImMessage) parent.getItemAtPosition(position);
		// The bar belongs to the tapped row and may be null if that row has no progressBar view.
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		if (TextUtils.isEmpty(message.getLocalPath()) || !new File(message.getLocalPath()).exists())
		{
			if (!TextUtils.isEmpty(message.getUrl()))
			{
				downLoadFile(message, progressBar);
			}
			else
			{
				Toast.makeText(context, "找不到文件", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Utils.openFile(context, new File(message.getLocalPath()));
		}
	}

	private void downLoadFile(final ImMessage message, final ProgressBar progressBar)
	{
		// External storage is checked first, because the download is written there.
		if (SDCardUtils.isExistExternalStore())
		{
			// A temporary file message is built that carries only the remote URL and the target
			// local path.
			final ECMessage ecMsg = createECMessage(message);
			if (progressBar != null)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
			YunSDKCoreHelper.getECChatManager().downloadMediaMessage(ecMsg, new ECChatManager.OnDownloadMessageListener()
			{

				@Override
				public void onDownloadMessageComplete(ECError error, ECMessage msg)
				{
					// Only errorCode 200 counts as success; any other code is just logged.
					if (error.errorCode == 200)
					{
						message.setDownloadStatus(1);
						// The local path is worked out the same way as in createECMessage, so it
						// matches where the SDK was told to write.
						message.setLocalPath(getLocalFilePath(message));

						/** 更新下载状态 */
						try
						{
							IMDbHelper.updateDownloadStatus(message);
						}
						catch (DbException e)
						{
							e.printStackTrace();
						}
						Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();

					}
					else
					{
						LogUtils.erroLog("Tag", error.errorCode + error.errorMsg);
					}
				}

				@Override
				public void onProgress(String msgId, int totalByte, int progressByte)
				{
					if (totalByte > 0 && progressBar != null)
					{
						// Integer percent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25. The
						// totalByte check above prevents division by zero.
						int progress = progressByte * 100 / totalByte;
						progressBar.setProgress(progress);
					}
				}
			});
		}
		else
		{
			Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private ECMessage createECMessage(ImMessage message)
	{
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
		ECFileMessageBody body = new ECFileMessageBody();
		body.setRemoteUrl(message.getUrl());
		body.setLocalUrl(getLocalFilePath(message));
		msg.setBody(body);
		return msg;
	}

	private String getLocalFilePath(ImMessage message)
	{
		// Only the last path segment of the name is kept, so "docs/a.pdf" is saved as a.pdf at the
		// top of external storage, and files with the same name share one path.
		String name = new File(message.getFileName()).getName();
		return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
	}
}
