/*
 * Downloads one file from an address passed in the launching Intent into the app's download
 * folder, shows byte progress, and then opens the file with an external viewer chosen by the
 * address's suffix. onCreate reads the extras and starts downLoadDoc on a background thread. The
 * pause button and any key press set isDownPause, which stops the read loop; resuming starts a new
 * thread on the same synchronized method. Progress is kept in private SharedPreferences under the
 * address, either as a byte offset or as hasDowned once complete, and an HTTP Range request
 * continues from that offset. isDownLoaded, set when the download completes, gates both controls
 * that open the file.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.example.androidwidgetlibrary.dialog.M_Dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文档下载及查看界面
 * 
 */
public class ActFileDownLoad extends BaseActivity {
	private AQuery aQuery;
	/**
	 * Bytes written to the local file so far, or hasDowned when preferences mark the file
	 * complete; the worker thread writes it while UI runnables and the pause button read it.
	 */
	private long downedIndex;// 已经下载的进度
	/**
	 * Stored under the address in place of a byte count to mark a finished download; the pause
	 * button ignores clicks while downedIndex holds it.
	 */
	private final long hasDowned = (long) 1E10;
	/**
	 * Name of the private SharedPreferences file whose keys are download addresses and whose
	 * values are offsets or hasDowned.
	 */
	private final String SH_downloadCake = "fileDownloadRecode";

	private String downLoadUrl = "";
	/**
	 * Expected total bytes: the response's content length plus the offset the request resumed
	 * from; it stays 0 until a response is read.
	 */
	private long fileSize = 0;
	private File download_file;
	/**
	 * Set by the pause button or a key press; the download loop checks it after each read and
	 * stops.
	 */
	private boolean isDownPause = false;
	private boolean isDownLoaded = false;
	/**
	 * True only for spreadsheet, word, text, presentation and PDF suffixes; it decides whether a
	 * missing viewer brings up a dialog or a toast.
	 */
	private boolean isDoc = false;
	private ProgressBar seekbar;
	private ImageView startOrPause;

	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.public_filedownload);
		super.onCreate(savedInstanceState);
		// Everything, including the first download, runs only when the Intent has extras; without
		// them the screen is left unset.
		if (getIntent().getExtras() != null) {
			fileName = getIntent().getStringExtra("FileName");
			downLoadUrl = getIntent().getStringExtra("DownLoadUrl");
			// Relative addresses get the server prefix; an address that already contains it is
			// used as is.
			if (!downLoadUrl.contains(HttpAddress.GL_ADDRESS)) {
				downLoadUrl = HttpAddress.GL_ADDRESS + downLoadUrl;
			}
			// Without a name, the last path segment is used; for example, .../files/report.pdf
			// gives report.pdf.
			if (fileName == null || fileName.equals("")) {
				fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
			}
			setTitle("文件下载");
			aQuery = new AQuery(this);
			aQuery.id(R.id.downloaded_txt).text(fileName);
			aQuery.id(R.id.downloaded_img).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isDownLoaded) {
						startSeeingFile();
					}
				}
			});
			findViewById(R.id.play_document_bt).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isDownLoaded) {
						startSeeingFile();
					}
				}
			});
			initWidget();
			// The network read runs off the UI thread, and its view changes go through
			// runOnUiThread.
			new Thread() {

				public void run() {
					downLoadDoc();
				};
			}.start();
		}
	}

	private void initWidget() {
		seekbar = (ProgressBar) findViewById(R.id.seekbar);
		startOrPause = (ImageView) findViewById(R.id.downloaded_start);
		startOrPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once preferences mark the file complete, downedIndex equals hasDowned and the
				// button does nothing.
				if (downedIndex != hasDowned) {
					isDownPause = !isDownPause;
					if (isDownPause) {
						startOrPause.setImageResource(R.drawable.download_start);
					} else {
						// Resuming starts a fresh call. Because downLoadDoc is synchronized, it
						// waits for a paused run to return and save its offset, then reads that
						// offset back from preferences.
						new Thread() {

							public void run() {
								downLoadDoc();
							};
						}.start();
						startOrPause.setImageResource(R.drawable.download_pause);
					}
				}
			}
		});
		setFileShow();
	}

	/**
	 * Returns false only when the connection gives no stream. Other outcomes return true or, on an
	 * exception, show a toast and close the screen. The finally block always saves the offset
	 * reached, or hasDowned once fileSize bytes are written, so the next call can resume.
	 */
	private synchronized boolean downLoadDoc() {
		InputStream input = null;
		FileOutputStream outStream = null;
		FileInputStream inStream = null;

		SharedPreferences prefs = getSharedPreferences(SH_downloadCake, MODE_PRIVATE);
		downedIndex = prefs.getLong(downLoadUrl, 0);// 获取已下载文件的长度,如果不存在,则返回0
		// A download marked complete is only shown, not fetched again, if its file is still on
		// disk; otherwise the offset falls back to 0 and the download starts over.
		if (downedIndex == hasDowned) {
			seekbar.setProgress(100);
			try {
				download_file = resolveDownloadFile();
			} catch (IOException e) {
				download_file = null;
			}
			if (download_file != null && download_file.exists()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Above 1 KB, sizes are shown in whole kilobytes by integer division; for
						// example, 5000 bytes shows as 4kb.
						if (download_file.length() > 1024) {
							aQuery.id(R.id.downloaded_txt_size).text(download_file.length() / 1024 + "kb / " + download_file.length() / 1024 + "kb   下载完成");
						} else {
							aQuery.id(R.id.downloaded_txt_size).text(download_file.length() + "byte / " + download_file.length() + "byte   下载完成");
						}
						isDownLoaded = true;
						aQuery.id(R.id.documnet_detail_play_ll).visibility(View.VISIBLE);
						aQuery.id(R.id.downloaded_start).visibility(View.GONE);
						aQuery.id(R.id.downloaded_txt_size).visibility(View.GONE);
						aQuery.id(R.id.seekbar).visibility(View.GONE);
					}
				});
				return true;
			} else {
				downedIndex = 0;
			}
		}
		try {
			// the stored progress stays keyed by the unencoded address
			String encodedUrl = Uri.encode(downLoadUrl, ":/?&=");
			URL url = new URL(encodedUrl);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			download_file = resolveDownloadFile();
			
			if (!download_file.exists()) {
				download_file.createNewFile();
			}
			// The saved offset is used only if the file on disk has exactly that length. For
			// example, offset 4096 with a 4096-byte file resumes, while a 3000-byte file restarts
			// at 0.
			if (download_file.length() != downedIndex) {
				downedIndex = 0;
			}
			// Opened in append mode so resumed bytes land after the ones already on disk; a file
			// that doesn't hold exactly the saved offset is written again from the start.
			outStream = new FileOutputStream(download_file, downedIndex > 0);
			inStream = new FileInputStream(download_file);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// Asks the server for bytes from the offset onward. The reply length is then the
			// remainder, so adding the offset gives the whole size; for example, offset 4096 and
			// 6144 bytes returned give fileSize 10240.
			String sProperty = "bytes=" + (downedIndex) + "-";
			httpConnection.setRequestProperty("RANGE", sProperty); // 设定从那个字节开始开始读取文件
			input = httpConnection.getInputStream();
			fileSize = httpConnection.getContentLength() + downedIndex; // 文件的总长度
			
			if (input == null) {
				return false;
			} else {
				byte buf[] = new byte[1024];
				int length = 0;

				// A read that lands while paused exits before writing, so its bytes are not
				// counted in downedIndex and are requested again on resume.
				while (length != -1) {
					length = input.read(buf); // 将字节读入缓冲区
					// 暂停下载
					if (isDownPause) {
						break;
					}
					if (length > 0) {
						outStream.write(buf, 0, length);
						downedIndex += length;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Percent is bytes written times 100 over fileSize; for example,
								// 6144 of 10240 gives 60. The runnable reads downedIndex when it
								// runs, not when it is posted.
								seekbar.setProgress((int) ((downedIndex * 100) / fileSize));
								if (fileSize > 1024) {
									int downedIndex1024 = (int) (downedIndex / 1024);
									int fileSize1024 = (int) (fileSize / 1024);
									aQuery.id(R.id.downloaded_txt_size).text(downedIndex1024 + "kb / " + fileSize1024 + "kb");
									// With integer division, above 99 means every byte is written;
									// for example, 10200 of 10240 still gives 99 and shows no
									// completion text.
									if ((downedIndex * 100) / fileSize > 99) {
										seekbar.setProgress(100);
										aQuery.id(R.id.downloaded_txt_size).text(fileSize1024 + "kb / " + fileSize1024 + "kb"+getString(R.string.actfile_download_complete));
									}
								} else {
									int downedIndex1024 = (int) (downedIndex);
									int fileSize1024 = (int) (fileSize);
									aQuery.id(R.id.downloaded_txt_size).text(downedIndex1024 + "byte / " + fileSize1024 + "byte");
									if ((downedIndex * 100) / fileSize > 99) {
										seekbar.setProgress(100);
										aQuery.id(R.id.downloaded_txt_size).text(fileSize1024 + "byte / " + fileSize1024 + "byte"+getString(R.string.actfile_download_complete));
									}
								}
							}
						});
					}
				}
				SharedPreferences.Editor editor = prefs.edit();
				// A loop left by a pause stores the partial offset; reaching fileSize stores
				// hasDowned and swaps the progress views for the open button.
				if (downedIndex >= fileSize) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							aQuery.id(R.id.documnet_detail_play_ll).visibility(View.VISIBLE);
							aQuery.id(R.id.downloaded_start).visibility(View.GONE);
							aQuery.id(R.id.downloaded_txt_size).visibility(View.GONE);
							aQuery.id(R.id.seekbar).visibility(View.GONE);
						}
					});
					editor.putLong(downLoadUrl, hasDowned);
				} else {
					editor.putLong(downLoadUrl, downedIndex);
				}
				editor.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getActivity(), R.string.toast_actfile_download_2, Toast.LENGTH_SHORT).show();
				}
			});
			finish();
		} finally {

			// Runs on every exit path, so a pause, an error or a finish each leave a resumable
			// offset; isDownLoaded is set only when a nonzero expected size was reached.
			SharedPreferences.Editor editor = prefs.edit();
			if (downedIndex >= fileSize && fileSize != 0) {
				isDownLoaded = true;
				editor.putLong(downLoadUrl, hasDowned);
			} else {
				editor.putLong(downLoadUrl, downedIndex);
			}
			editor.commit();
			try {
				outStream.close();
				if (input != null) {
					input.close();
				}
				inStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Canonicalizes both the download folder and the target, so a name that resolves outside the
	 * folder or to the folder itself raises an IOException. For example, ../a.pdf resolves to the
	 * folder's parent and fails the prefix check.
	 */
	private File resolveDownloadFile() throws IOException {
		File base = new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile), ".").getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	private void setFileShow() {
		// Picks the icon with a plain suffix test on the whole address, not on an extension after
		// a dot; the first matching branch wins, and any other address gets the generic icon.
		if (downLoadUrl.endsWith("xlsx") || downLoadUrl.endsWith("xls")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_excel);
			isDoc = true;
		} else if (downLoadUrl.endsWith("docx") || downLoadUrl.endsWith("doc")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_word);
			isDoc = true;
		} else if (downLoadUrl.endsWith("txt")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_txt1);
			isDoc = true;
		} else if (downLoadUrl.endsWith("pptx") || downLoadUrl.endsWith("ppt")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_ppt1);
			isDoc = true;
		} else if (downLoadUrl.endsWith("pdf")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_pdf1);
			isDoc = true;
		} else if (downLoadUrl.endsWith("jpg") || downLoadUrl.endsWith("jpeg") || downLoadUrl.endsWith("png") || downLoadUrl.endsWith("bmp")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_pic);
		} else if (downLoadUrl.endsWith("wav") || downLoadUrl.endsWith("mp3") || downLoadUrl.endsWith("wma") || downLoadUrl.endsWith("amr")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_audio);
		} else if (downLoadUrl.endsWith("avi") || downLoadUrl.endsWith("3gp") || downLoadUrl.endsWith("mp4") || downLoadUrl.endsWith("mpg") || downLoadUrl.endsWith("mpeg") || downLoadUrl.endsWith("rm") || downLoadUrl.endsWith("rmvb")
				|| downLoadUrl.endsWith("wmv") || downLoadUrl.endsWith("dat") || downLoadUrl.endsWith("ts") || downLoadUrl.endsWith("asx")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_vedio);
		} else if (downLoadUrl.endsWith("rar") || downLoadUrl.endsWith("zip")) {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_rar2);
		} else {
			aQuery.id(R.id.downloaded_img).image(R.drawable.icon_file2);
		}
	}

	private void startSeeingFile() {
		// The MIME type follows the address's suffix. Testing doc before docx works because a docx
		// address does not end in doc. With no matching suffix, the Intent carries no data.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if (downLoadUrl.endsWith("txt")) {
			type = "text/plain";
			intent.setDataAndType(Uri.fromFile(download_file), type);
		} else if (downLoadUrl.endsWith("doc")) {
			intent.setDataAndType(Uri.fromFile(download_file), "application/msword");
		} else if (downLoadUrl.endsWith("docx")) {
			intent.setDataAndType(Uri.fromFile(download_file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		} else if (downLoadUrl.endsWith("pptx")) {
			type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			intent.setDataAndType(Uri.fromFile(download_file), type);
		} else if (downLoadUrl.endsWith("ppt")) {
			intent.setDataAndType(Uri.fromFile(download_file), "application/vnd.ms-powerpoint");
		} else if (downLoadUrl.endsWith("xls")) {
			intent.setDataAndType(Uri.fromFile(download_file), "application/vnd.ms-excel");
		} else if (downLoadUrl.endsWith("xlsx")) {
			intent.setDataAndType(Uri.fromFile(download_file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		} else if (downLoadUrl.endsWith("pdf")) {
			intent.setDataAndType(Uri.fromFile(download_file), "application/pdf");

		} else if (downLoadUrl.endsWith("jpg") || downLoadUrl.endsWith("jpeg") || downLoadUrl.endsWith("png") || downLoadUrl.endsWith("bmp")) {
			type = "image/*";
			intent.setDataAndType(Uri.fromFile(download_file), type);
		} else if (downLoadUrl.endsWith("wav") || downLoadUrl.endsWith("mp3") || downLoadUrl.endsWith("wma") || downLoadUrl.endsWith("amr")) {
			type = "audio/*";
			intent.setDataAndType(Uri.fromFile(download_file), type);
		} else if (downLoadUrl.endsWith("avi") || downLoadUrl.endsWith("3gp") || downLoadUrl.endsWith("mp4") || downLoadUrl.endsWith("mpg") || downLoadUrl.endsWith("mpeg") || downLoadUrl.endsWith("rm") || downLoadUrl.endsWith("rmvb")
				|| downLoadUrl.endsWith("wmv") || downLoadUrl.endsWith("dat") || downLoadUrl.endsWith("ts") || downLoadUrl.endsWith("asx")) {
			type = "video/*";
			intent.setDataAndType(Uri.fromFile(download_file), type);

		} else if (downLoadUrl.endsWith("rar") || downLoadUrl.endsWith("zip")) {
			type = "application/*";
			intent.setDataAndType(Uri.fromFile(download_file), type);
		}
		try {
			startActivity(intent);
		} catch (Exception e) {
			if (isDoc) {
				final M_Dialog d = new M_Dialog(getActivity());
				d.setTitle(getString(R.string.prompt));
				d.setMessage(R.string.dialog_actfiledownload_title1);
				d.setOK(R.string.determine, new M_Dialog.M_DialogClick() {

					@Override
					public void click(Dialog dialog, View v) {
						Uri uri = Uri.parse("http://downloads.example/pak/app/wps.apk");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
				d.setCancel(R.string.cancel, new M_Dialog.M_DialogClick() {

					@Override
					public void click(Dialog dialog, View v) {
						dialog.dismiss();
					}
				});
				d.show();
			} else {
				Toast.makeText(getActivity(), R.string.toast_actfile_download_3, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, including back, pauses the download, so the worker stops at its next read and
		// saves its offset.
		isDownPause = true;
		return super.onKeyDown(keyCode, event);
	}
}
