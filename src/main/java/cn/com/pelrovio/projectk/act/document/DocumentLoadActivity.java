/*
 * Shows one server document, caches its file locally and opens it in an external viewer. The id or
 * bean from the launching intent drives a content request (getDocumentContent), which refreshes
 * the bean, the title, the favourite icon and the bottom action buttons. It then starts a
 * resumable background download (downLoadDoc) whose progress fills a seek bar, and reaching 100
 * opens the file. The bottom radio group offers share, a server-side download link (via password
 * or direct request), delete and permission editing. Download offsets are kept in shared
 * preferences keyed by the file address, so a partial file resumes from its saved length on the
 * next visit.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.ShareDialog;
import cn.com.pelrovio.projectk.customview.TextDialog;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.M_Dialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the screen's own clicks through onClick. The favourite, back and radio-group actions use
 * anonymous listeners set up in initTitle and initView.
 */
public class DocumentLoadActivity extends BaseActivity2 implements
		View.OnClickListener
{
	/**
	 * Replaced wholesale by the server copy when getDocumentContent succeeds, so fields read
	 * before that reply come from the intent.
	 */
	Document_bean document_bean;

	/**
	 * The first image shows the loading animation, the second shows the file-type icon and the
	 * third hides the install prompt layout.
	 */
	ImageView document_detail_loading_icon_iv, document_detail_load_icon_iv,
			pub_wps_download_undisplay;
	AQuery aQuery;
	/**
	 * Used as a progress display. Its change listener treats a value of 100 as "file ready" and
	 * opens the viewer.
	 */
	SeekBar document_detail_load_sb;
	RadioGroup document_detail_bottom_rg;
	RadioButton document_detail_bottom_share_rb,
			document_detail_bottom_download_rb,
			document_detail_bottom_delete_rb,
			document_detail_bottom_permission_rb;
	AnimationDrawable animationDrawable;
	TextView loading_txt_tv, document_detail_load_name_tv;
	Button play_document_bt;
	String document_name;
	LinearLayout documnet_detail_play_ll,
			document_detail_load_layout;
	RelativeLayout document_detail_load_rl;

	// 下载完成时记录的标记值
	private final long hasDowned = 10000000000L;
	/**
	 * Name of the shared preferences file that maps each download address to its saved offset or
	 * to the finished marker.
	 */
	private final String SH_downloadCake = "fileDownloadRecode";
	/**
	 * Expected total bytes of the current download. It is 0 while unknown, which makes the
	 * progress updates skip.
	 */
	private long fileSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_detail_load_act);
		Intent intent = getIntent();
		if (intent != null) {
			// A caller may pass a full bean or only an id, and the fallback below builds a bean
			// holding just that id.
			document_bean = (Document_bean) intent
					.getSerializableExtra("document_bean");
			if (document_bean == null) {
				document_bean = new Document_bean();
				document_bean.setDocuments_id(getIntent().getStringExtra(
						"document_id"));
			}
		}
		// The bean must be set before initTitle, because initTitle reads its favourite flag to
		// pick the title icon.
		aQuery = new AQuery(this);
		initTitle();
		initView();
	}

	private void initView() {
		play_document_bt = (Button) findViewById(R.id.play_document_bt);
		documnet_detail_play_ll = (LinearLayout) findViewById(R.id.documnet_detail_play_ll);
		document_detail_bottom_share_rb = (RadioButton) findViewById(R.id.document_detail_bottom_share_rb);
		document_detail_bottom_download_rb = (RadioButton) findViewById(R.id.document_detail_bottom_download_rb);
		document_detail_bottom_delete_rb = (RadioButton) findViewById(R.id.document_detail_bottom_delete_rb);
		document_detail_bottom_permission_rb = (RadioButton) findViewById(R.id.document_detail_bottom_permission_rb);

		document_detail_loading_icon_iv = (ImageView) findViewById(R.id.document_detail_loading_icon_iv);
		document_detail_load_icon_iv = (ImageView) findViewById(R.id.document_detail_load_icon_iv);
		pub_wps_download_undisplay = (ImageView) findViewById(R.id.pub_wps_download_undisplay);

		document_detail_load_sb = (SeekBar) findViewById(R.id.document_detail_load_sb);
		document_detail_bottom_rg = (RadioGroup) findViewById(R.id.document_detail_bottom_rg);
		
		loading_txt_tv = (TextView) findViewById(R.id.loading_txt_tv);

		document_detail_load_rl = (RelativeLayout) findViewById(R.id.document_detail_load_rl);
		document_detail_load_layout = (LinearLayout) findViewById(R.id.document_detail_load_layout);
		document_detail_load_name_tv = (TextView) findViewById(R.id.document_detail_load_name_tv);

		// The type icon is not clickable, even though onClick has this activity registered as its
		// listener.
		document_detail_load_icon_iv.setClickable(false);
		document_detail_load_icon_iv.setOnClickListener(this);
		pub_wps_download_undisplay.setOnClickListener(this);
		play_document_bt.setOnClickListener(this);
		document_detail_load_layout.setOnClickListener(this);
		document_detail_bottom_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId)
						{
						case R.id.document_detail_bottom_share_rb:
							// Checking id 0, which matches no button in this group, drops the
							// current selection. Tapping the same button again then fires this
							// listener once more, and the follow-up callback with 0 lands in the
							// default branch.
							document_detail_bottom_rg.check(0);
							showShareDialog();
							break;
						case R.id.document_detail_bottom_download_rb:
							document_detail_bottom_rg.check(0);
							// Without Wi-Fi the user confirms before the same "load" request is
							// sent. Declining only closes the dialog.
							if (NetworkUtils.isWifiConnected(DocumentLoadActivity.this))
							{
								getDocumentContent("load");
								System.out.println("download");
							}
							else
							{
								final TextDialog textDialog = new TextDialog(
										DocumentLoadActivity.this,
										R.style.CustomDialog2, "", "当前未连接WIFI，是否继续下载？",
										false, true, "否", "是");
								textDialog.setCancelable(true);
								textDialog
										.setSureButtonListener(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												textDialog.dismiss();
												getDocumentContent("load");
											}
										});
								textDialog
										.setCancleButtonListener(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												textDialog.dismiss();
											}
										});
								textDialog.show();
							}
							break;
						case R.id.document_detail_bottom_delete_rb:
							document_detail_bottom_rg.check(0);
							document_detail_bottom_rg.check(0);
							// A one-item list dialog acts as the delete confirmation. Only
							// position 0 exists, and it runs deleteDocument.
							String[] deleteStrings = { "删除" };
							final ListItemDialog listItemDialog = new ListItemDialog(
									DocumentLoadActivity.this);
							listItemDialog.setNoTitle();
							listItemDialog.setItems(deleteStrings,
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											switch (position)
											{
											case 0:
												listItemDialog.dismiss();
												deleteDocument();
												break;
											}
										}
									});
							listItemDialog.show();
							break;
						case R.id.document_detail_bottom_permission_rb:
							document_detail_bottom_rg.check(0);
							// Passes the current bean, so after the content reply the permission
							// screen gets the refreshed server data.
							Intent intent = new Intent(
									DocumentLoadActivity.this,
									PermissionListActivity.class);
							intent.putExtra("document_bean", document_bean);
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
		// The content request, and with it the automatic download, runs only when a network is
		// present. Otherwise the screen stays in its initial state after the toast.
		if (NetworkUtils.isNetworkConnected(this))
		{
			document_detail_loading_icon_iv
					.setImageResource(R.drawable.progressround);
			animationDrawable = (AnimationDrawable) document_detail_loading_icon_iv
					.getDrawable();
			animationDrawable.start();
			// An empty mode string selects the view path in the callback: fill in names and start
			// the local download, not the server download link.
			getDocumentContent("");
		}
		else
		{
			Toast.makeText(this, getString(R.string.toast_net_error),
					Toast.LENGTH_SHORT).show();
		}
		document_detail_load_sb
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The fromUser flag is not checked, so any path to 100 opens the file.
						// That includes the cached-file shortcut, the live download and a drag by
						// the user. The load area is swapped for the play area first.
						if (progress == 100)
						{
							animationDrawable = (AnimationDrawable) document_detail_loading_icon_iv
									.getDrawable();
							animationDrawable.stop();
							document_detail_load_sb.setVisibility(View.GONE);
							documnet_detail_play_ll.setVisibility(View.VISIBLE);
							document_detail_load_rl.setVisibility(View.GONE);
							seeDocumentContent();
						}
					}
					
				});
	}

	/**
	 * Picks the type icon by name suffix, for example "report.xlsx" gives the spreadsheet icon.
	 * Names with no listed suffix keep the layout's default image.
	 */
	private void setIcons(String fileName) {
		if (fileName.endsWith("xlsx") || fileName.endsWith("xls"))
		{
			document_detail_load_icon_iv
					.setImageResource(R.drawable.load_xls);
		}
		else if (fileName.endsWith("txt"))
		{
			document_detail_load_icon_iv.setImageResource(R.drawable.load_txt);
		}
		else if (fileName.endsWith("docx") || fileName.endsWith("doc"))
		{
			document_detail_load_icon_iv.setImageResource(R.drawable.load_doc);
		}
		else if (fileName.endsWith("pptx") || fileName.endsWith("ppt"))
		{
			document_detail_load_icon_iv.setImageResource(R.drawable.load_ppt);
		}
		else if (fileName.endsWith("pdf"))
		{
			document_detail_load_icon_iv.setImageResource(R.drawable.load_pdf);
		}
	}

	/**
	 * Posts the delete request behind a progress dialog. On code 0 the result intent carries the
	 * id and isRemove=true with result code -1 (RESULT_OK), so the caller can drop the entry, and
	 * the screen finishes.
	 */
	private void deleteDocument() {
		ProgressDialogUtils.showProgress(
				getString(R.string.toast_meeting_prompt_18), this);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token",
				Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());

		System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":"
				+ params.keySet());

		aQuery.ajax(HttpAddress.DOCUMENT_DELETE_DO, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressDialogUtils.hideProgress();
						if (status.getCode() == 200 && result != null)
						{
							System.out.println(HttpAddress.DOCUMENT_DELETE_DO
									+ ":" + result);
							JSONObject json_result;
							try {
								json_result = new JSONObject(result);
								// A non-zero code is handed to ShowServiceMessage as text for the
								// server message. An unparsable body only prints the stack trace,
								// with no toast.
								if (json_result.getInt("code") != 0)
								{
									ShowServiceMessage.Show(
											DocumentLoadActivity.this,
											json_result.getInt("code") + "");
								}
								else
								{
									Toast.makeText(
											DocumentLoadActivity.this,
											getString(R.string.toast_micro_chat_prompt_6),
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("document_id",
											document_bean.getDocuments_id());
									intent.putExtra("isRemove", true);
									setResult(-1, intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else
						{
							Toast.makeText(DocumentLoadActivity.this,
									getString(R.string.toast_person_prompt_2),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Builds the share dialog as a full-width sheet at the bottom. The three share actions only
	 * close it, while the copy action opens CopyURlChooseActivity with the current bean.
	 */
	protected void showShareDialog() {
		final ShareDialog shareDialog = new ShareDialog(
				DocumentLoadActivity.this, "0");
		shareDialog.setCancel(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussiness(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussinesses(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareCopy(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
				Intent intent = new Intent(DocumentLoadActivity.this,
						CopyURlChooseActivity.class);
				intent.putExtra("document_bean", document_bean);
				startActivity(intent);
			}
		});
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}

	/**
	 * Fetches document metadata. The load argument chooses what follows a code-0 reply: "load"
	 * starts the server download flow, anything else refreshes the screen and starts the local
	 * cached download. The progress dialog is hidden on each exit except the one handed to
	 * downloadFile, whose own branches hide it.
	 */
	private void getDocumentContent(final String load) {
		ProgressDialogUtils.showProgress(getString(R.string.loading____), this);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token",
				Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());

		System.out.println(HttpAddress.DOCUMENT_CONTENT + ":"
				+ params.keySet());

		aQuery.ajax(HttpAddress.DOCUMENT_CONTENT, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						if (status.getCode() == 200 && result != null)
						{
							System.out.println(HttpAddress.DOCUMENT_CONTENT
									+ ":" + result);
							Log.i("getDocumentContent", result);
							JSONObject json_result;
							try {
								json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0)
								{
									// 不正常
									ProgressDialogUtils.hideProgress();
									ShowServiceMessage.Show(
											DocumentLoadActivity.this,
											json_result.getInt("code") + "");
								}
								else
								{
									// 正常
									JSONObject obj = json_result
											.getJSONObject("data");
									// Gson replaces the whole bean, so fields missing from the
									// data object become null in the new bean.
									document_bean = new Gson().fromJson(
											obj.toString(), Document_bean.class);
                                    if (document_bean.getIs_favorite().equals("0"))
                                    {
                                        btn_title_right
                                                .setBackgroundResource(R.drawable.sc);
                                    }
                                    else
                                    {
                                        btn_title_right
                                                .setBackgroundResource(R.drawable.sc_xz);
                                    }
									// On the "load" path, a download_auth of "1000" only shows a
									// connection-error toast. Other values go to downloadFile,
									// which leaves the progress dialog open for downloadPDF's
									// callback to close.
									if (load.equals("load"))
									{
										if (document_bean.getDownload_auth()
												.equals("1000"))
										{
											ProgressDialogUtils.hideProgress();
											Toast.makeText(
													DocumentLoadActivity.this,
													R.string.toast_public_connecterror,
													Toast.LENGTH_SHORT).show();
										}
										else
										{
											downloadFile();
										}
									}
									else
									{
										ProgressDialogUtils.hideProgress();
										DocumentUtils
												.judgePermission(
														document_bean,
														document_detail_bottom_download_rb,
														document_detail_bottom_delete_rb,
														document_detail_bottom_permission_rb,
														document_detail_bottom_share_rb);
										// Name, title, permissions and download address are set
										// only on the view path. A later "load" call reuses
										// document_name from this earlier run.
										document_name = document_bean
												.getDocuments_name();
										txt_title.setText(document_name);
										document_detail_load_name_tv.setText(document_name);
										// The regex removes every backslash from the server path.
										// For example a file_path of \/files\/a.pdf becomes
										// /files/a.pdf before the base address is prefixed.
										downLoadUrl = HttpAddress.GL_ADDRESS
												+ document_bean.getFile_path()
														.replaceAll("\\\\", "");
										if (document_name == null || document_name.equals(""))
										{
											// With no name, the last path segment is used, so
											// ".../files/a.pdf" gives "a.pdf". That name also
											// picks the local file and the icon.
											document_name = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1, downLoadUrl.length());
										}
										System.out.println("fileName:" + document_name);
										setIcons(document_name);
										// downLoadDoc does blocking network and file I/O, so it
										// runs off the main thread and posts every view update
										// through runOnUiThread.
										new Thread(new Runnable() {
											@Override
											public void run() {
												downLoadDoc();
											}
										}).start();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ProgressDialogUtils.hideProgress();
							}
						}
						else
						{
							// A non-200 or empty reply only hides the progress dialog. The loading
							// animation and the empty screen stay as they are.
							ProgressDialogUtils.hideProgress();
						}
					}
				});
	}

	/**
	 * Decides by download_auth. "0" requests a download link without a password. "1" asks for the
	 * password first. "1000" fetches the content again. Any other value shows a toast.
	 */
	private void downloadFile() {
		String load = "load";
		if (document_bean.getDownload_auth().equals("1000"))
		{
			getDocumentContent(load);
		}
		else if (document_bean.getDownload_auth().equals("0"))
		{
			downloadPDF(null, load);
		}
		else if (document_bean.getDownload_auth().equals("1"))
		{
			ProgressDialogUtils.hideProgress();
			DocumentUtils.PWDDialog(load, document_bean, this, aQuery);
		}
		else
		{
			ProgressDialogUtils.hideProgress();
			Toast.makeText(DocumentLoadActivity.this,
					getString(R.string.toast_document_prompt_2),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests a download link, adding the password only when one is given. A code-0 reply with a
	 * non-empty file_url opens ActFileDownLoad with that link and the current document name. An
	 * empty link does nothing further.
	 */
	public void downloadPDF(String password, final String load) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token",
				Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		if (password != null)
		{
			params.put("password", password);
		}

		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
				+ params.keySet());

		aQuery.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressDialogUtils.hideProgress();
						System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
								+ result);

						if (status.getCode() == 200 && result != null)
						{
							try
							{
								JSONObject json_result;
								try
								{
									json_result = new JSONObject(result);
								}
								catch (final Exception e1)
								{
									try
									{
										Log.getStackTraceString(e1);
										// The fallback parse drops the first character, for a body
										// with one stray character before the JSON object.
										// Math.min keeps substring in range for an empty body,
										// which then fails to parse and reaches the outer catch
										// that shows a toast.
										json_result = new JSONObject(
												result.substring(Math.min(1, result.length())));
									}
									catch (Exception e2)
									{
										throw e2;
									}
								}
								if (json_result.getInt("code") != 0)
								{
									// 不正常
									ShowServiceMessage.Show(
											DocumentLoadActivity.this,
											json_result.getInt("code") + "");
								}
								else
								{
									// 正常
									JSONObject jsonData = json_result
											.getJSONObject("data");
									String url_str = jsonData
											.getString("file_url");
									if (url_str != null && url_str.length() > 0)
									{
										Intent intent = new Intent(
												DocumentLoadActivity.this,
												ActFileDownLoad.class);
										intent.putExtra("DownLoadUrl",
												jsonData.getString("file_url"));
										intent.putExtra("FileName", document_name);
										startActivity(intent);
									}
								}
							}
							catch (Exception e)
							{
								Log.getStackTraceString(e);
								Toast.makeText(DocumentLoadActivity.this,
										R.string.toast_public_connecterror,
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(DocumentLoadActivity.this,
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Download address without encoding. downLoadDoc also uses it as the preferences key for the
	 * saved offset.
	 */
	String downLoadUrl;
	private File download_file;
	/**
	 * Set true once the file is known complete, either found cached or fully written.
	 */
	private boolean isDownLoaded = false;
	/**
	 * Read by the read loop in downLoadDoc to stop early, keeping the bytes written so far.
	 */
	private boolean isDownPause = false;
	/**
	 * Count of bytes of the current file on disk. It is written on the worker thread and read by
	 * the UI runnables posted from it.
	 */
	private long downedIndex;

	// 开始下载
	protected boolean downLoadDoc() {
		System.out.println("downLoadUrl:" + downLoadUrl);
		InputStream is = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;

		String fileName = document_name;
		HttpURLConnection httpConnection = null;

		SharedPreferences sh = getSharedPreferences(SH_downloadCake,
				Context.MODE_PRIVATE);
		// Missing keys read as 0, so a never-seen address starts a fresh download.
		downedIndex = sh.getLong(downLoadUrl, 0);
		if (downedIndex == hasDowned)
		{
			try
			{
				download_file = getDownloadFile(fileName);
			}
			catch (IOException e)
			{
				download_file = null;
			}
			if (download_file != null && download_file.exists())
			{
				// Setting progress to 100 on the UI thread fires the seek bar listener, which
				// opens the cached file without any network access.
				runOnUiThread(new Runnable() {
					public void run() {
						document_detail_load_sb.setProgress(100);
						// Above 1 KB the sizes show as whole kilobytes. A 2,048,000-byte file
						// reads "2000kb / 2000kb", and a 500-byte file reads in bytes.
						if (download_file.length() > 1024)
						{
							aQuery.id(R.id.downloaded_txt_size).text(
									download_file.length() / 1024
											+ "kb / "
											+ download_file.length() / 1024
											+ "kb   下载完成");
						}
						else
						{
							aQuery.id(R.id.downloaded_txt_size).text(
									download_file.length() + "byte / "
											+ download_file.length()
											+ "byte   下载完成");
						}

						isDownLoaded = true;
					}
				});
				return true;
			}
			else
			{
				// The marker was saved but the file is gone, so the download restarts from byte 0.
				downedIndex = 0;
			}
		}

		try
		{
			// the progress stays keyed by the unencoded address
			String encodedUrl = URLEncoder.encode(downLoadUrl, "utf-8").replace(
					"+", "%20").replace("%2F", "/").replace("%3A", ":");
			httpConnection = (HttpURLConnection) new URL(encodedUrl)
					.openConnection();
			// A name resolving outside the download folder throws IOException here, which goes to
			// the catch below: toast and finish.
			download_file = getDownloadFile(fileName);
			if (download_file.exists() == false)
			{
				download_file.createNewFile();
			}
			if (download_file.length() != downedIndex)
			{
				downedIndex = 0;
			}

			// Opened in append mode so resumed bytes follow the part already on disk. Opening with
			// truncation would lose the earlier part while the Range header still skips it. A
			// file that doesn't hold exactly the saved offset is written again from the start.
			fos = new FileOutputStream(download_file, downedIndex > 0);
			fis = new FileInputStream(download_file);

			int readLength = 0;
			byte[] buf = new byte[1024];
			// Request headers are set before getInputStream, since that call sends the request.
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// 断点续传：从已下载的位置开始请求
			String sProperty = "bytes=" + downedIndex + "-";
			httpConnection.setRequestProperty("RANGE", sProperty);
			is = httpConnection.getInputStream();
			// The reported length covers only the bytes still to come. With offset 4096 and 6144
			// bytes reported, fileSize is 10240. A length of -1 (unknown) leaves fileSize at 0
			// until the loop ends.
			int contentLength = httpConnection.getContentLength();
			fileSize = contentLength < 0 ? 0 : downedIndex + contentLength;

			if (is != null)
			{
				while (readLength != -1)
				{
					readLength = is.read(buf);
					// The pause check comes after the read but before the write, so a chunk read
					// when the flag is set is neither written nor counted. The saved offset then
					// still equals the file length on disk.
					if (isDownPause)
					{
						break;
					}
					if (readLength > 0)
					{
						fos.write(buf, 0, readLength);
						downedIndex += readLength;

						runOnUiThread(new Runnable() {
							public void run() {
								// The runnable reads the shared counters when it runs, not when it
								// was posted, so shown values may run ahead of the chunk that
								// posted it.
								if (fileSize <= 0)
								{
									return;
								}
								document_detail_load_sb
										.setProgress((int) (downedIndex * 100 / fileSize));
								if (fileSize > 1024)
								{
									int num = (int) (downedIndex / 1024);
									int total = (int) (fileSize / 1024);
									aQuery.id(R.id.downloaded_txt_size).text(
											num + "kb" + " / " + total + "kb");
									// Integer division gives a value above 99 only once all bytes
									// are in, for example 10240*100/10240 = 100. Progress then
									// reaches 100 and the listener opens the file.
									if (downedIndex * 100 / fileSize > 99)
									{
										document_detail_load_sb.setProgress(100);
										aQuery.id(R.id.downloaded_txt_size)
												.text(total
														+ "kb / "
														+ total
														+ "kb"
														+ getString(R.string.actfile_download_complete));
									}
								}
								else
								{
									int num = (int) downedIndex;
									int total = (int) fileSize;
									aQuery.id(R.id.downloaded_txt_size).text(
											num + "byte" + " / " + total
													+ "byte");

									if (downedIndex * 100 / fileSize > 99)
									{
										document_detail_load_sb.setProgress(100);
										aQuery.id(R.id.downloaded_txt_size)
												.text(total
														+ "byte / "
														+ total
														+ "byte"
														+ getString(R.string.actfile_download_complete));
									}
								}

							}
						});
					}
				}

				// With an unknown length the bytes received are taken as the full size, and
				// forcing progress to 100 opens the file.
				if (contentLength < 0 && !isDownPause)
				{
					fileSize = downedIndex;
					runOnUiThread(new Runnable() {
						public void run() {
							document_detail_load_sb.setProgress(100);
						}
					});
				}
				SharedPreferences.Editor edt = sh.edit();
				// Stores the finished marker when the received bytes reach the expected total,
				// otherwise the current offset for a later resume.
				if (downedIndex >= fileSize)
				{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}

					});

					edt.putLong(downLoadUrl, hasDowned);
				}
				else
				{
					edt.putLong(downLoadUrl, downedIndex);
				}
				edt.commit();
			}
			else
			{
				return false;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DocumentLoadActivity.this,
							R.string.toast_actfile_download_2,
							Toast.LENGTH_SHORT).show();
				}
			});
			// Any failure in the try block (bad address, path rejected, I/O error) closes the
			// screen after posting the toast.
			finish();
		}
		finally
		{
			SharedPreferences.Editor edt = sh.edit();
			// The fileSize check keeps a run that never learned a size (for example, one that
			// failed before the length was read) from being stored as finished. The offset is
			// saved instead. This runs after the try block's own write and its value is the one
			// that remains.
			if (downedIndex >= fileSize && fileSize != 0L)
			{
				isDownLoaded = true;
				edt.putLong(downLoadUrl, hasDowned);
			}
			else
			{
				edt.putLong(downLoadUrl, downedIndex);
			}
			edt.commit();
			// Stream close failures are only printed.
			try
			{
				fos.close();
				if (is != null)
				{
					is.close();
				}
				fis.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.play_document_bt:
			seeDocumentContent();
			break;
		case R.id.document_detail_load_layout:
			// Prompts for an external app to open documents. Confirming launches an ACTION_VIEW
			// intent on a fixed address.
			final M_Dialog dialog = new M_Dialog(this);
			dialog.setMessage(v.getContext().getString(R.string.gl_txt_0));
			dialog.setOK(v.getContext()
					.getString(R.string.main_set_version_download),
					new M_Dialog.M_DialogClick() {
						@Override
						public void click(Dialog dialog, View v) {
							Uri uri = Uri
									.parse("http://downloads.example/pak/app/wps.apk");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							dialog.dismiss();
						}
					});
			dialog.setCancel(v.getContext().getString(
					R.string.main_set_version_cancel),
					new M_Dialog.M_DialogClick() {
						@Override
						public void click(Dialog dialog, View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		case R.id.pub_wps_download_undisplay:
			// INVISIBLE hides the prompt but keeps its space in the layout.
			document_detail_load_layout.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The MIME type comes from the suffix of the download address, while the local path comes from
	 * document_name. The two can differ when the server name has another extension. Suffixes not
	 * listed start nothing, and a rejected name returns without opening anything.
	 */
	private void seeDocumentContent() {
		// 根据后缀名，判断是哪一种文件
		Intent intent = new Intent("android.intent.action.VIEW");
		String endName = downLoadUrl;
		File file;
		try
		{
			file = getDownloadFile(document_name);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		if (endName.endsWith("txt"))
		{
			intent.setDataAndType(Uri.fromFile(file), "text/plain");
			startActivity(intent);
		}
		else if (endName.endsWith("doc"))
		{
			intent.setDataAndType(Uri.fromFile(file), "application/msword");
			startActivity(intent);
		}
		else if (endName.endsWith("docx"))
		{
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			startActivity(intent);
		}
		else if (endName.endsWith("pptx"))
		{
			intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.openxmlformats-officedocument.presentationml.presentation");
			startActivity(intent);
		}
		else if (endName.endsWith("ppt"))
		{
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.ms-powerpoint");
			startActivity(intent);
		}
		else if (endName.endsWith("xls"))
		{
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
			startActivity(intent);
		}
		else if (endName.endsWith("xlsx"))
		{
			intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			startActivity(intent);
		}
		else if (endName.endsWith("pdf"))
		{
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			startActivity(intent);
		}
	}

	/**
	 * Resolves a name inside the download folder. A name whose canonical path leaves that folder,
	 * such as "../x.pdf", throws IOException.
	 */
	private File getDownloadFile(String fileName) throws IOException {
		File base = new File(
				ScardFold_Util.getSdcard_path(ScardFold_Util.downFile), ".");
		File file = new File(
				ScardFold_Util.getSdcard_path(ScardFold_Util.downFile),
				fileName);
		String basePath = base.getCanonicalPath();
		// The trailing separator makes the prefix test match whole folder names only, so a sibling
		// folder such as ".../down2" does not pass as ".../down".
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath))
		{
			throw new IOException("Invalid file name: " + fileName);
		}
		return file;
	}

	/**
	 * Runs a blocking GET with the Apache client and returns the body stream, or null on any
	 * exception. The caller must close the stream and must not call it on the main thread.
	 */
	public static InputStream getInputStreamByUrl(String url)
	{

		HttpGet httpget = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream content = null;
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpget);

			content = httpResponse.getEntity().getContent();
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
		return content;
	}

	/**
	 * Toggles the favourite on the server with the same token and id parameters as the other
	 * requests. A non-200 or empty reply is ignored without feedback.
	 */
	public void CollectDocument() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token",
				Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());

		System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":"
				+ params.keySet());

		aQuery.ajax(HttpAddress.DOCUMENT_FAOVRIT, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":"
								+ result);
						// The favourite flag is flipped locally on an HTTP 200 reply whose code
						// is 0, and values other than "0" and "1" stay unchanged.
						if (status.getCode() == 200 && result != null)
						{
							try
							{
								JSONObject json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0)
								{
									ShowServiceMessage.Show(DocumentLoadActivity.this,
											json_result.getInt("code") + "");
									return;
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								return;
							}
							// No flag yet (the refresh has not come back) counts as "0".
							if (document_bean.getIs_favorite() == null || document_bean.getIs_favorite().equals("0"))
							{
								document_bean.setIs_favorite("1");
							}
							else if (document_bean.getIs_favorite().equals("1"))
							{
								document_bean.setIs_favorite("0");
							}
							// Only a change to favourited shows a toast. Unfavouriting just swaps
							// the icon.
							if (document_bean.getIs_favorite().equals("1"))
							{
								btn_title_right
										.setBackgroundResource(R.drawable.sc_xz);
								Toast.makeText(DocumentLoadActivity.this,
										R.string.collectioned,
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								btn_title_right
										.setBackgroundResource(R.drawable.sc);
							}
						}
					}
				});
	}

	/**
	 * Configures the shared title bar from the base class: a back button that finishes the screen,
	 * and a right button that calls CollectDocument.
	 */
	private void initTitle() {
		initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.contact_back_img);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.VISIBLE);
		// Runs before the content fetch, so this reflects the bean from the intent (none when
		// only its id was given). getDocumentContent updates the icon once the server data arrives.
		if (!"1".equals(document_bean.getIs_favorite()))
		{
			btn_title_right.setBackgroundResource(R.drawable.sc);
		}
		else
		{
			btn_title_right.setBackgroundResource(R.drawable.sc_xz);
		}

		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectDocument();
			}
		});
	}

	/**
	 * The task restarts the loading animation when it is not running and returns an empty string
	 * as its result.
	 */
	class RunAnim extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (!animationDrawable.isRunning())
			{
				animationDrawable.stop();
				animationDrawable.start();
			}
			return "";
		}
	}
}
