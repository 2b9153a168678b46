/*
 * Shows one audio document: it fetches the document's details from the server, saves the file into
 * the download folder with progress that can resume, and then lets the user open a player.
 * onCreate takes the document from the intent, builds the title bar and views, and calls
 * getDocumentContent. That callback fills the name and address fields, sets the bottom buttons
 * from permissions and starts downLoadDoc on a background thread. downLoadDoc keeps its byte
 * offset in shared preferences keyed by the file address and posts progress to the seek bar on the
 * UI thread. When the seek bar reaches 100, its listener unlocks the play icon. The bottom bar
 * runs share, delete, the permission screen and a server-side download (getDocumentContent with
 * "load", then downloadFile, PWDDialog and downloadPDF), and the title button toggles the favorite
 * flag.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.ShareDialog;
import cn.com.pelrovio.projectk.customview.ShareDialog.MC_DialogClick;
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
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the play icon only; onClick handles that single view id.
 */
public class MusicLoadActivity extends BaseActivity2 implements
		OnClickListener {
	/** loding动画icon **/
	ImageView document_detail_music_loading_icon_iv;
	/**
	 * Play icon: not clickable until the seek bar reaches 100, then given the play image and
	 * opened through onClick.
	 */
	ImageView document_detail_music_load_icon_iv;
	/** 进度条 **/
	SeekBar document_detail_music_load_sb;
	/** 底部导航栏 **/
	RadioGroup document_detail_bottom_rg;
	/** 底部四个按键 **/
	RadioButton document_detail_bottom_share_rb,
			document_detail_bottom_download_rb,
			document_detail_bottom_delete_rb,
			document_detail_bottom_permission_rb;
	AQuery aQuery;
	/**
	 * Current document, replaced in full by the parsed server data on each successful
	 * getDocumentContent reply, so later requests and intents send the refreshed copy.
	 */
	Document_bean document_bean;
	/** 动画 **/
	AnimationDrawable animationDrawable;
	RelativeLayout document_detail_music_load_rl;
	/** 音乐名 **/
	TextView document_detail_music_load_name_tv;
	/**
	 * Display name and local file name: the document name, or the last path segment of downLoadUrl
	 * when that name is null or empty.
	 */
	String music_name;
	TextView loading_txt_tv;
	/**
	 * Full file address built from GL_ADDRESS and the document path; it is also the
	 * shared-preferences key under which downLoadDoc keeps the download offset.
	 */
	String downLoadUrl;
	/** 已存在多大字节 **/
	private long downedIndex;
	/** 下载完成的标记值 **/
	private final long hasDowned = 10000000000l;// 当文件下载完成启用
	/** 记录下载进度的sp名字 **/
	private final String SH_downloadCake = "fileDownloadRecode";
	/** 下载的文件 **/
	private File download_file;
	/** 文件大小 **/
	private long fileSize = 0l;
	/** 是否下载完成 **/
	private boolean isDownLoaded = false;
	/** 下载是否暂停 **/
	private boolean isDownPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_detail_music_load);
		// Prefers a serialized document under "document_bean"; if that extra is absent, builds a
		// bean that holds only the "document_id" extra, which getDocumentContent then fills from
		// the server.
		Intent intent = getIntent();
		if (intent != null) {
			document_bean = (Document_bean) intent
					.getSerializableExtra("document_bean");// 传递的文档
			if (document_bean == null) {
				document_bean = new Document_bean();
				document_bean.setDocuments_id(getIntent().getStringExtra(
						"document_id"));// 传递的文档ID
			}
		}
		// aQuery must exist before initView, because initView may start the detail request at
		// once; initTitle needs document_bean already set.
		aQuery = new AQuery(this);
		initTitle();
		initView();

	}

	private void initView() {
		document_detail_bottom_share_rb = (RadioButton) findViewById(R.id.document_detail_bottom_share_rb);
		document_detail_bottom_download_rb = (RadioButton) findViewById(R.id.document_detail_bottom_download_rb);
		document_detail_bottom_delete_rb = (RadioButton) findViewById(R.id.document_detail_bottom_delete_rb);
		document_detail_bottom_permission_rb = (RadioButton) findViewById(R.id.document_detail_bottom_permission_rb);
		document_detail_music_loading_icon_iv = (ImageView) findViewById(R.id.document_detail_music_loading_icon_iv);
		document_detail_music_load_icon_iv = (ImageView) findViewById(R.id.document_detail_music_load_icon_iv);
		document_detail_music_load_sb = (SeekBar) findViewById(R.id.document_detail_music_load_sb);
		document_detail_bottom_rg = (RadioGroup) findViewById(R.id.document_detail_bottom_rg);
		loading_txt_tv = (TextView) findViewById(R.id.loading_txt_tv);
		document_detail_music_load_rl = (RelativeLayout) findViewById(R.id.document_detail_music_load_rl);
		document_detail_music_load_name_tv = (TextView) findViewById(R.id.document_detail_music_load_name_tv);
		document_detail_music_load_icon_iv.setClickable(false);
		document_detail_bottom_rg
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.document_detail_bottom_share_rb:// 分享
							// Each bottom button acts on a checked change, so check(0) moves the
							// selection off the tapped button and the same button can fire again
							// later; the change to 0 matches no case.
							document_detail_bottom_rg.check(0);
							showShareDialog();

							break;
						case R.id.document_detail_bottom_download_rb:// 下载
							document_detail_bottom_rg.check(0);
							// Off Wi-Fi the user confirms first; the "是" button runs the same
							// getDocumentContent("load") path as the direct branch.
							if (!NetworkUtils.isWifiConnected(MusicLoadActivity.this)) {
								final TextDialog textDialog = new TextDialog(
										MusicLoadActivity.this,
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
							} else
								getDocumentContent("load");
							break;
						case R.id.document_detail_bottom_delete_rb:// 删除
							document_detail_bottom_rg.check(0);
							document_detail_bottom_rg.check(0);
							String[] deleteStrings = { "删除" };
							final ListItemDialog listItemDialog = new ListItemDialog(
									MusicLoadActivity.this);
							listItemDialog.setNoTitle();
							listItemDialog
									.setItems(
											deleteStrings,
											new android.widget.AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// The list has one entry, so position 0 is the
													// delete action; deleteDocument asks the server and
													// closes this screen on success.
													if (position == 0) {
														listItemDialog
																.dismiss();
														deleteDocument();
													}
												}
											});
							listItemDialog.show();
							break;
						case R.id.document_detail_bottom_permission_rb:// 权限
							document_detail_bottom_rg.check(0);
							Intent intent = new Intent(MusicLoadActivity.this,
									PermissionListActivity.class);
							// The permission screen receives the current bean, which carries the
							// refreshed server fields once details have loaded.
							intent.putExtra("document_bean", document_bean);
							startActivity(intent);
							break;

						}
					}
				});

		// With a connection, this starts the loading animation and requests the details in display
		// mode (empty string); without one, only a toast shows and nothing is fetched or
		// downloaded.
		if (NetworkUtils.isNetworkConnected(this)) {
			document_detail_music_loading_icon_iv
					.setImageResource(R.drawable.progressround);
			animationDrawable = (AnimationDrawable) document_detail_music_loading_icon_iv
					.getDrawable();
			animationDrawable.start();
			getDocumentContent("");
		} else {
			Toast.makeText(this, getString(R.string.toast_net_error),
					Toast.LENGTH_SHORT).show();
		}

		document_detail_music_load_sb
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 100 comes from downLoadDoc's per-chunk updates, its
						// end-of-stream step or its cached-file branch; it stops the animation,
						// shows the play image, enables the icon and hides the progress area.
						if (progress == 100) {
							animationDrawable = (AnimationDrawable) document_detail_music_loading_icon_iv
									.getDrawable();
							animationDrawable.stop();
							document_detail_music_load_icon_iv
									.setImageResource(R.drawable.play_musi);
							document_detail_music_load_icon_iv
									.setClickable(true);
							document_detail_music_load_rl
									.setVisibility(View.GONE);
							document_detail_music_load_sb
									.setVisibility(View.GONE);
						}

					}
				});
	}

	/** 删除文档 **/
	private void deleteDocument() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":"
				+ params.get("documents_id"));
		// Sends the token and document id. On code 0 the result intent carries the id and
		// isRemove=true so the calling screen can drop the entry, then this screen finishes;
		// non-zero codes go to ShowServiceMessage, and an HTTP failure shows a toast.
		aQuery.ajax(HttpAddress.DOCUMENT_DELETE_DO, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressBar_util.stopProgressDialog();
						if (status.getCode() == 200 && result != null) {
							System.out.println(HttpAddress.DOCUMENT_DELETE_DO
									+ ":" + result);
							JSONObject json_result;
							try {
								json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(
											MusicLoadActivity.this,
											json_result.getInt("code") + "");

								} else {
									Toast.makeText(
											MusicLoadActivity.this,
											getString(R.string.toast_micro_chat_prompt_6),
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("document_id",
											document_bean.getDocuments_id());
									intent.putExtra("isRemove", true);
									setResult(RESULT_OK, intent);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(MusicLoadActivity.this,
									getString(R.string.toast_person_prompt_2),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/** 展示分享弹窗 **/
	protected void showShareDialog() {
		// Three of the dialog's actions only dismiss it; only the copy action opens
		// CopyURlChooseActivity with the document.
		final ShareDialog shareDialog = new ShareDialog(this, "0");
		shareDialog.setCancel(new MC_DialogClick() {

			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussiness(new MC_DialogClick() {

			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussinesses(new MC_DialogClick() {

			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();

			}
		});
		shareDialog.shareCopy(new MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
				Intent intent = new Intent(MusicLoadActivity.this,
						CopyURlChooseActivity.class);
				intent.putExtra("document_bean", document_bean);
				startActivity(intent);
			}
		});
		// The window is stretched to full width and anchored at the bottom before show, so the
		// dialog sits along the bottom edge.
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}

	/** 获取文档详情 **/
	private void getDocumentContent(final String load) {
		// load is "" for display mode, which fills the screen and starts the local download, or
		// "load" for the server download flow. The dialog shown here is hidden in every branch of
		// the reply except the hand-off to downloadFile.
		ProgressDialogUtils.showProgress(getString(R.string.loading____), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		aQuery.ajax(HttpAddress.DOCUMENT_CONTENT, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String result,
							AjaxStatus status) {
						if (status.getCode() == 200 && result != null) {
							Log.i("getDocumentContent", result);
							JSONObject json_result;
							try {
								json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ProgressDialogUtils.hideProgress();
									ShowServiceMessage.Show(
											MusicLoadActivity.this,
											json_result.getInt("code") + "");
								} else {
									JSONObject obj = json_result
											.getJSONObject("data");
									// Replaces the whole bean with the server copy; later steps
									// read download_auth, file_path, the name and the favorite
									// flag from it.
									document_bean = new Gson().fromJson(obj
											.toString(), Document_bean.class);
									if (document_bean.getIs_favorite().equals(
											"0")) { // 未收藏
										btn_title_right
												.setBackgroundResource(R.drawable.sc);
									} else
										// 收藏
										btn_title_right
												.setBackgroundResource(R.drawable.sc_xz);
									// In "load" mode the progress dialog is left open here when a
									// download follows. The downloadPDF callback hides it.
									if (load.equals("load")) {
										// download_auth "1000" ends the flow with an error toast;
										// any other value goes to downloadFile, which picks the
										// public, password or refusal path.
										if (document_bean.getDownload_auth()
												.equals("1000")) {
											ProgressDialogUtils.hideProgress();
											Toast.makeText(
													MusicLoadActivity.this,
													R.string.toast_public_connecterror,
													Toast.LENGTH_SHORT).show();
										} else {
											downloadFile();
										}
									} else {
										ProgressDialogUtils.hideProgress();
										document_detail_music_load_icon_iv
												.setOnClickListener(MusicLoadActivity.this);
										// a listener makes the icon clickable; it waits for the download
										document_detail_music_load_icon_iv.setClickable(false);
										// Enables or disables the four bottom buttons from the
										// refreshed document's permissions.
										DocumentUtils
												.judgePermission(
														document_bean,
														document_detail_bottom_download_rb,
														document_detail_bottom_delete_rb,
														document_detail_bottom_permission_rb,
														document_detail_bottom_share_rb);
										music_name = document_bean
												.getDocuments_name();
										// replaceAll with the regex "\\\\" removes every single
										// backslash, so a path such as "music\/a.mp3" becomes
										// "music/a.mp3" before it is appended to GL_ADDRESS.
										downLoadUrl = HttpAddress.GL_ADDRESS
												+ document_bean.getFile_path()
														.replaceAll("\\\\", "");
										if (music_name == null
												|| music_name.equals("")) {
											// Example: ".../upload/song.mp3" yields "song.mp3";
											// with no "/" at all, lastIndexOf gives -1 and the
											// whole address is used.
											music_name = downLoadUrl
													.substring(downLoadUrl
															.lastIndexOf("/") + 1);
										}
										System.out.println("fileName:"
												+ music_name);
										document_detail_music_load_name_tv
												.setText(music_name);
										// downLoadDoc does blocking network and file I/O, so it
										// runs on a new thread and reports back only through
										// runOnUiThread.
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
								Toast.makeText(MusicLoadActivity.this,
										R.string.toast_public_connecterror,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							ProgressDialogUtils.hideProgress();
							Toast.makeText(MusicLoadActivity.this,
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/** 下载 **/
	private void downloadFile() {
		// Branches on download_auth: "1000" fetches the details again in load mode, "0" downloads
		// without a password, "1" asks for one, and any other value hides the progress and shows a
		// refusal toast.
		String load = "load";
		if (document_bean.getDownload_auth().equals("1000")) {// 不想干沒權限
			getDocumentContent(load);

		} else if (document_bean.getDownload_auth().equals("0")) {// 公開
			downloadPDF(null, load);
		} else if (document_bean.getDownload_auth().equals("1")) {// 密码

			PWDDialog(load);
		} else {
			ProgressDialogUtils.hideProgress();
			Toast.makeText(this, getString(R.string.toast_document_prompt_2),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for the document password. An empty entry hides the progress and shows an error toast
	 * without sending a request; a non-empty one goes to downloadPDF. Cancel hides the progress
	 * dialog that getDocumentContent opened.
	 */
	public void PWDDialog(final String load) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setMessage(getString(R.string.lookoverpwd));
		final EditText editDialog = new EditText(this);
		editDialog.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editDialog.setHint(R.string.hint_password_empty);
		dialog.setView(editDialog);
		dialog.setButton(getString(R.string.determine),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pw = editDialog.getText().toString();
						if (pw == null || pw.equals("")) {
							ProgressDialogUtils.hideProgress();
							Toast.makeText(MusicLoadActivity.this,
									R.string.toast_login_pwerror,
									Toast.LENGTH_SHORT).show();
						} else {
							if (!load.equals("")) {
								downloadPDF(pw, load);
							} else
								downloadPDF(pw, "");
							dialog.dismiss();
						}
					}
				});
		dialog.setButton2(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProgressDialogUtils.hideProgress();
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void downloadPDF(String password, final String load) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		// The password key is sent only when one is given; the public path passes null.
		if (password != null)
			params.put("password", password);
		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
				+ params.get("documents_id"));
		aQuery.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class,
				new AjaxCallback<String>() {
					public void callback(String url, String result,
							AjaxStatus status) {
						// Hidden before anything else, so every outcome below, errors included,
						// closes the dialog opened by getDocumentContent.
						ProgressDialogUtils.hideProgress();
						System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
								+ result);
						if (status.getCode() == 200 && result != null) {
							try {
								JSONObject json_result = null;
								try {
									json_result = new JSONObject(result);
								} catch (Exception e) {
									Log.getStackTraceString(e);
									// If the body does not parse, one leading character is dropped
									// and parsing is tried again; Math.min keeps substring in
									// range for an empty body, which then fails into the outer
									// catch and its toast.
									json_result = new JSONObject(result
											.substring(Math.min(1, result.length())));
								}
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(
											MusicLoadActivity.this,
											json_result.getInt("code") + "");
								} else {
									JSONObject data_json = json_result
											.getJSONObject("data");

									String url_str = data_json
											.getString("file_url");
									// Only a non-empty file_url opens ActFileDownLoad, which gets
									// the URL and music_name as the file name; code 0 with an
									// empty url does nothing visible.
									if (url_str != null && url_str.length() > 0) {
										Intent intent = new Intent(
												MusicLoadActivity.this,
												ActFileDownLoad.class);
										intent.putExtra("DownLoadUrl",
												data_json.getString("file_url"));
										intent.putExtra("FileName", music_name);
										startActivity(intent);
									}
								}
							} catch (Exception e) {
								Log.e("downloadPDF", Log.getStackTraceString(e));
								Toast.makeText(MusicLoadActivity.this,
										R.string.toast_actfile_download_2,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MusicLoadActivity.this,
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected boolean downLoadDoc() {
		System.out.println("downLoadUrl:" + downLoadUrl);
		FileOutputStream fileOutput = null;
		FileInputStream fileInput = null;
		InputStream input = null;
		// 得到文件名
		String filename = music_name;
		SharedPreferences preferences = getSharedPreferences(
				SH_downloadCake, MODE_PRIVATE);// 获取下载记录信息长度对象
		// The stored value is either the byte offset reached last time or the hasDowned marker; it
		// is 0 when this address has never been recorded.
		downedIndex = preferences.getLong(downLoadUrl, 0);
		if (downedIndex == hasDowned) {
			/*** 下载完成 **/
			download_file = new File(
					ScardFold_Util.getSdcard_path(ScardFold_Util.downFile),
					filename);// 本地已下载的文件
			// Marker found: if the file is still inside the download folder, it is shown as
			// complete without any network use; if not, the code falls through and starts again
			// from offset 0.
			if (download_file.exists() && isInDownloadFolder(download_file)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						document_detail_music_load_sb.setProgress(100);
						// Example: a 5120-byte file shows "5kb / 5kb"; at 1024 bytes or less the
						// raw byte counts are shown.
						if (download_file.length() > 1024) {

							(aQuery.id(R.id.downloaded_txt_size))
									.text(download_file.length() / 1024
											+ "kb / " + download_file.length()
											/ 1024 + "kb   下载完成");
						} else {
							(aQuery.id(R.id.downloaded_txt_size))
									.text(download_file.length()
											+ "byte / " + download_file.length()
											+ "byte   下载完成");
						}
						isDownLoaded = true;
					}
				});

				return true;
			}
			downedIndex = 0;
		}
		try {
			// the progress stays keyed by the unencoded address
			String encodedUrl = URLEncoder.encode(downLoadUrl, "utf-8");
			encodedUrl = encodedUrl.replace("+", "%20");
			encodedUrl = encodedUrl.replace("%2F", "/");
			encodedUrl = encodedUrl.replace("%3A", ":");

			URL url = new URL(encodedUrl);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();// 根据url创建一个http链接
			download_file = new File(
					ScardFold_Util.getSdcard_path(ScardFold_Util.downFile),
					filename);
			// Resolving canonical paths rejects a name such as "../x.mp3" that would land outside
			// the download folder; the exception leads to the catch block below.
			if (!isInDownloadFolder(download_file)) {
				throw new IOException("Invalid file name: " + filename);
			}

			if (!download_file.exists()) {
				// 创建文件
				download_file.createNewFile();
			}

			// A file length that differs from the saved offset means the partial file does not
			// match the record, so the download restarts at 0 and the non-append stream below
			// truncates the file.
			if (download_file.length() != downedIndex) {
				downedIndex = 0;
			}
			// When the file length matches the saved offset, append mode makes the new bytes land
			// after the downedIndex bytes already on disk, which matches the Range request below.
			fileOutput = new FileOutputStream(download_file, downedIndex > 0);// 实例化本地文件，以继续的形式
			fileInput = new FileInputStream(download_file);
			httpConnection.setRequestProperty("User-Agent", "NetFox");// 伪装客户端
			// Example: offset 4096 sends "bytes=4096-", asking only for the remaining bytes.
			String sProperty = "bytes=" + downedIndex + "-";
			httpConnection.setRequestProperty("RANGE", sProperty);// 跳过已下载的内容 利用RANGE

			input = httpConnection.getInputStream();// 得到文件的输入流
			int contentLength = httpConnection.getContentLength();
			// The content length covers only the requested range, so the total adds the offset:
			// resuming at 4000 with 6000 bytes returned gives fileSize 10000. An unknown length
			// (-1) leaves fileSize 0 until the loop ends.
			fileSize = contentLength < 0 ? 0 : contentLength + downedIndex;// 获取文件长度
			if (input != null) {
				byte[] b = new byte[1024];
				// 每次读取的字节数
				int len = 0;
				// Reads 1024-byte chunks until end of stream. When isDownPause is set, the loop
				// stops after the current read without writing it, so the recorded offset stays at
				// the last written byte.
				while (len != -1) {
					len = input.read(b);
					if (isDownPause)
						break;
					if (len > 0) {
						// 往本地文件里写数据
						fileOutput.write(b, 0, len);
						downedIndex = downedIndex + len;

						// Each chunk posts a UI update that reads the shared downedIndex and
						// fileSize when it runs, not when it was posted, so it may show a later
						// count. Example: 5000 of 10000 bytes sets progress 50.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// fileSize 0 means the length is unknown; returning here also
								// avoids a division by zero.
								if (fileSize <= 0) {
									return;
								}
								document_detail_music_load_sb
										.setProgress((int) (downedIndex * 100 / fileSize));
								if (fileSize > 1024) {
									final int downloaded = (int) (downedIndex / 1024);
									final int total = (int) (fileSize / 1024);

									(aQuery.id(R.id.downloaded_txt_size))
											.text(downloaded + "kb / " + total
													+ "kb");
									// An integer percent above 99 forces 100, which fires the seek
									// bar listener that unlocks playback.
									if (downedIndex * 100 / fileSize > 99) {
										document_detail_music_load_sb
												.setProgress(100);
										(aQuery.id(R.id.downloaded_txt_size))
												.text(total
														+ "kb / "
														+ total
														+ "kb"
														+ getString(R.string.actfile_download_complete));
									}

								} else {
									final int downloaded = (int) downedIndex;
									final int total = (int) fileSize;
									(aQuery.id(R.id.downloaded_txt_size))
											.text(downloaded + "byte / "
													+ total + "byte");
									if (downedIndex * 100 / fileSize > 99) {
										document_detail_music_load_sb
												.setProgress(100);
										(aQuery.id(R.id.downloaded_txt_size))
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
				// With no content length, reaching end of stream counts as complete: fileSize
				// becomes the number of bytes received and the bar goes to 100.
				if (contentLength < 0 && !isDownPause) {
					fileSize = downedIndex;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							document_detail_music_load_sb.setProgress(100);
						}
					});
				}
				SharedPreferences.Editor editor = preferences.edit();
				// Stores the completion marker when the offset covers the file size; otherwise it
				// stores the offset for a later resume.
				if (downedIndex >= fileSize) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});

					editor.putLong(downLoadUrl, hasDowned);// 记录下载完成的标志
				} else {
					editor.putLong(downLoadUrl, downedIndex);// 纪录下载位置
				}
				editor.commit();
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure, the folder check included, shows a toast and finishes the activity; the
			// finally block still records the offset.
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MusicLoadActivity.this,
							R.string.toast_actfile_download_2,
							Toast.LENGTH_SHORT).show();

				}
			});
			this.finish();
		} finally {

			SharedPreferences.Editor editor = preferences.edit();
			// The fileSize != 0 test stops a failure that happened before the length was known
			// from being saved as complete, since 0 >= 0 would otherwise match.
			if (downedIndex >= fileSize && fileSize != 0) {
				isDownLoaded = true;
				editor.putLong(downLoadUrl, hasDowned);// 记录下载完成的标志
			} else {
				editor.putLong(downLoadUrl, downedIndex);// 纪录下载位置
			}
			editor.commit();
			try {
				fileOutput.close();
				if (input != null) {
					input.close();
				}
				fileInput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	/** 判断文件是否位于下载目录内 **/
	private boolean isInDownloadFolder(File file) {
		// Adding File.separator to the canonical base makes the prefix test fail for a sibling
		// folder whose name merely starts with the base name; for example, base "/sd/down" rejects
		// "/sd/downloads/x". An IOException while resolving counts as outside.
		try {
			String base = new File(
					ScardFold_Util.getSdcard_path(ScardFold_Util.downFile), ".")
					.getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the play icon is handled: it opens the player with the document and the name, then
		// finishes this screen.
		switch (v.getId()) {
		case R.id.document_detail_music_load_icon_iv:
			Intent intent = new Intent(this, PlayMusicActivity.class);
			intent.putExtra("document_bean", document_bean);
			intent.putExtra("music_name", music_name);
			startActivity(intent);
			finish();
			break;
		}
	}

	class RunAnim extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Restarts the loading animation only when it is not already running.
			if (!animationDrawable.isRunning()) {
				animationDrawable.stop();
				animationDrawable.start();
			}

			return "";
		}
	}

	public void CollectDocument() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":"
				+ params.get("documents_id"));
		// Sends the same request whether the document is being added or removed, and only the code
		// is read from the reply. A non-200 status or a null body changes nothing and shows no
		// message.
		aQuery.ajax(HttpAddress.DOCUMENT_FAOVRIT, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":"
								+ result);
						if (status.getCode() == 200 && result != null) {
							try {
								JSONObject json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(
											MusicLoadActivity.this,
											json_result.getInt("code") + "");
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							// The local flag and icon are toggled when the request returns
							// HTTP 200 with code 0. Only becoming a favorite shows a
							// toast. No flag yet (the refresh has not come back) counts as "0".
							if (document_bean.getIs_favorite() == null || document_bean.getIs_favorite().equals("0")) {
								document_bean.setIs_favorite("1");
							} else if (document_bean.getIs_favorite().equals(
									"1")) {
								document_bean.setIs_favorite("0");
							}
							if (document_bean.getIs_favorite().equals("1")) {
								btn_title_right
								.setBackgroundResource(R.drawable.sc_xz);
								Toast.makeText(MusicLoadActivity.this,
										R.string.collectioned,
										Toast.LENGTH_SHORT).show();
							}
							else
								btn_title_right
										.setBackgroundResource(R.drawable.sc);
						}
					}
				});
	}

	private void initTitle() {
		super.initDefaultTitle();
		// Runs before the detail request, so the favorite icon first shows the intent's bean;
		// "1".equals treats a missing flag as not favorite, and getDocumentContent updates the
		// icon when the details arrive.
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.pub_back);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_title.setText(music_name);
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.VISIBLE);
		if (!"1".equals(document_bean.getIs_favorite())) {// 未收藏
			btn_title_right.setBackgroundResource(R.drawable.sc);
		} else
			// 收藏
			btn_title_right.setBackgroundResource(R.drawable.sc_xz);
		// Each tap sends a favorite request; the icon and the local flag change only inside that
		// request's callback.
		btn_title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectDocument();
			}
		});
	}
}
