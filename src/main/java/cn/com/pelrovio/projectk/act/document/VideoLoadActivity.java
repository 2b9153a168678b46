/*
 * Shows a document fetched by id from the server and offers online playback as video, download,
 * share, delete, permission and favourite actions. onCreate reads a Document_bean, or just a
 * document id, from the intent and builds the title bar. initView then wires the buttons and
 * starts getDocumentContent, which replaces document_bean with the server copy and sets the title,
 * favourite icon and downLoadUrl. A download re-runs getDocumentContent with "load", which
 * continues through downloadFile and downloadPDF to ActFileDownLoad, and the progress dialog shown
 * at the start stays up along that chain until a later step hides it. Every request goes through
 * the one AQuery instance and sends the login token and documents_id.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果是视频。跳到此页面
 * 
 * 
 */
public class VideoLoadActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Replaced by the parsed server copy on each successful getDocumentContent; when the activity
	 * is opened with a bare id it holds only documents_id until then.
	 */
	Document_bean document_bean;
	RadioGroup document_detail_bottom_rg;
	RadioButton document_detail_bottom_download_rb;
	RadioButton document_detail_bottom_delete_rb;
	RadioButton document_detail_bottom_permission_rb;
	RadioButton document_detail_bottom_share_rb;

	LinearLayout document_detail_video_load_online_play;
	LinearLayout document_detail_video_load_play_download;
	/**
	 * Created in onCreate before initView, because initView starts the first request through it.
	 */
	AQuery aQuery;
	/**
	 * File name handed to ActFileDownLoad; it is set only on the "load" path of
	 * getDocumentContent, after the "1000" check.
	 */
	String document_name;
	/**
	 * Server address plus file_path with backslashes removed; it stays null until a detail request
	 * succeeds, and online play does nothing while it is null.
	 */
	String downLoadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_detail_video_load);
		Intent intent = getIntent();
		if (intent != null) {
			document_bean = (Document_bean) intent
					.getSerializableExtra("document_bean");
			// Without a serialized bean, a bean holding only the "document_id" extra is enough,
			// because getDocumentContent needs nothing but documents_id and then replaces the
			// whole bean.
			if (document_bean == null) {
				document_bean = new Document_bean();
				document_bean.setDocuments_id(getIntent().getStringExtra(
						"document_id"));
			}
		}
		// Order matters: initTitle reads document_bean, and initView fires a request through
		// aQuery, so both must be set first.
		aQuery = new AQuery(this);
		initTitle();
		initView();
	}

	private void initView() {
		document_detail_bottom_rg = (RadioGroup) findViewById(R.id.document_detail_bottom_rg);
		document_detail_bottom_share_rb = (RadioButton) findViewById(R.id.document_detail_bottom_share_rb);
		document_detail_bottom_download_rb = (RadioButton) findViewById(R.id.document_detail_bottom_download_rb);
		document_detail_bottom_delete_rb = (RadioButton) findViewById(R.id.document_detail_bottom_delete_rb);
		document_detail_bottom_permission_rb = (RadioButton) findViewById(R.id.document_detail_bottom_permission_rb);

		document_detail_video_load_play_download = (LinearLayout) this
				.findViewById(R.id.document_detail_video_load_play_download);
		document_detail_video_load_online_play = (LinearLayout) this
				.findViewById(R.id.document_detail_video_load_online_play);

		document_detail_video_load_online_play.setOnClickListener(this);
		document_detail_video_load_play_download.setOnClickListener(this);

		document_detail_bottom_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.document_detail_bottom_share_rb:
							// check(0) unchecks the tapped button and sets the group to an id no
							// button has, which fires this listener again into the default branch;
							// afterwards the same button can be tapped again.
							document_detail_bottom_rg.check(0);
							showShareDialog();
							break;
						case R.id.document_detail_bottom_download_rb:
							document_detail_bottom_rg.check(0);
							// On Wi-Fi the download starts at once; otherwise a dialog asks first,
							// and only its sure listener continues with the "load" request.
							if (NetworkUtils.isWifiConnected(VideoLoadActivity.this)) {
								getDocumentContent("load");
								System.out.println("download");
							} else {
								final TextDialog textDialog = new TextDialog(
										VideoLoadActivity.this,
										R.style.CustomDialog2, "",
										 "当前未连接WIFI，是否继续下载？", false,
										true, "否", "是");
								textDialog.setCancelable(true);
								textDialog
										.setSureButtonListener(new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												textDialog.dismiss();
												getDocumentContent("load");// 未连接WiFi时继续下载
											}
										});
								textDialog
										.setCancleButtonListener(new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												textDialog.dismiss();// 取消下载
											}
										});
								textDialog.show();
							}
							break;
						case R.id.document_detail_bottom_delete_rb:
							document_detail_bottom_rg.check(0);
							document_detail_bottom_rg.check(0);
							// A one-entry menu, so deletion needs a second tap; position 0 is that
							// entry.
							String[] deleteStrings = { "删除" };
							final ListItemDialog listItemDialog = new ListItemDialog(
									VideoLoadActivity.this);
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
													if (position == 0) {
														listItemDialog.dismiss();
														deleteDocument();
													}
												}
											});
							listItemDialog.show();
							break;
						case R.id.document_detail_bottom_permission_rb:
							document_detail_bottom_rg.check(0);

							// The permission screen receives the current bean, which is the server
							// copy once the first detail request has returned.
							Intent intent = new Intent(
									VideoLoadActivity.this,
									PermissionListActivity.class);
							intent.putExtra("document_bean", document_bean);
							startActivity(intent);

							break;
						default:
							break;
						}
					}
				});
		// The first fetch runs in display mode and fills the title, the favourite icon and
		// downLoadUrl.
		getDocumentContent("");
	}

	/**
	 * 删除文档
	 **/
	private void deleteDocument() {
		ProgressDialogUtils.showProgress(
				getString(R.string.toast_meeting_prompt_18), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":"
				+ params.toString());
		aQuery.ajax(HttpAddress.DOCUMENT_DELETE_DO, params,
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result, AjaxStatus status) {
						// The dialog is hidden before any branch, so every reply, failed ones
						// included, clears it.
						ProgressDialogUtils.hideProgress();
						if (status.getCode() == 200 && result != null) {
							System.out.println(HttpAddress.DOCUMENT_DELETE_DO
									+ ":" + result);
							try {
								JSONObject json_result = new JSONObject(result);
								// A non-zero code shows the server message for that code and
								// leaves the activity open.
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(
											VideoLoadActivity.this,
											"" + json_result.getInt("code"));
								} else {
									Toast.makeText(
											VideoLoadActivity.this,
											getString(R.string.toast_micro_chat_prompt_6),
											Toast.LENGTH_SHORT).show();
									// -1 is Activity.RESULT_OK; the result carries the deleted id
									// and isRemove=true before the screen closes.
									Intent intent = new Intent();
									intent.putExtra("document_id",
											document_bean.getDocuments_id());
									intent.putExtra("isRemove", true);
									setResult(-1, intent);
									finish();
								}
							} catch (JSONException e) {
								// A malformed reply is only logged; the progress dialog is already
								// gone.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(VideoLoadActivity.this,
									getString(R.string.toast_person_prompt_2),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void showShareDialog() {
		final ShareDialog shareDialog = new ShareDialog(this, "0");
		// Cancel and both business share options only dismiss the dialog; of the share callbacks,
		// only the copy option opens another screen.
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
				// The copy screen gets the current bean, just as the permission screen does.
				Intent intent = new Intent(VideoLoadActivity.this,
						CopyURlChooseActivity.class);
				intent.putExtra("document_bean", document_bean);
				startActivity(intent);
			}
		});
		Window dialogWindow = shareDialog.getWindow();

		// The window is sized to full width and pinned to the bottom before show, so the dialog
		// appears as a bottom sheet.
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}

	/**
	 * 获取文档详情
	 * 
	 * @param load
	 **/
	private void getDocumentContent(final String load) {
		// This progress dialog is hidden inside this callback in every branch except the download
		// path that reaches downloadFile, which hides it itself or leaves it to downloadPDF's
		// callback.
		ProgressDialogUtils.showProgress(getString(R.string.loading____), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_CONTENT + ":"
				+ params.toString());
		aQuery.ajax(HttpAddress.DOCUMENT_CONTENT, params,
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result, AjaxStatus status) {
						// A non-200 status or an empty body only hides the dialog, with no
						// message.
						if (status.getCode() == 200 && result != null) {
							System.out.println(HttpAddress.DOCUMENT_CONTENT
									+ ":" + result);
							try {
								JSONObject json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ProgressDialogUtils.hideProgress();
									ShowServiceMessage.Show(
											VideoLoadActivity.this,
											"" + json_result.getInt("code"));
								} else {
									JSONObject obj = json_result
											.getJSONObject("data");
									// The whole bean is replaced, so anything that came from the
									// intent gives way to the server fields.
									document_bean = new Gson().fromJson(
											obj.toString(), Document_bean.class);
									// "0" shows the not-favourite icon, and any other value shows
									// the favourite one.
									if (document_bean.getIs_favorite().equals(
											"0"))
										btn_title_right
												.setBackgroundResource(R.drawable.sc);
									else
										btn_title_right
												.setBackgroundResource(R.drawable.sc_xz);
									// "load" continues to the download; any other value, such as
									// the "" from initView, only refreshes the title and URL.
									if (load.equals("load")) {
										// A download_auth of "1000" ends the download here with
										// the connection-error toast and the dialog hidden.
										if (document_bean.getDownload_auth()
												.equals("1000")) {
											ProgressDialogUtils.hideProgress();
											Toast.makeText(
													VideoLoadActivity.this,
													R.string.toast_public_connecterror,
													Toast.LENGTH_SHORT).show();
										} else {
											// The freshly parsed bean and the four bottom buttons
											// go to DocumentUtils.judgePermission before the
											// download starts.
											DocumentUtils
													.judgePermission(
															document_bean,
															document_detail_bottom_download_rb,
															document_detail_bottom_delete_rb,
															document_detail_bottom_permission_rb,
															document_detail_bottom_share_rb);
											document_name = document_bean
													.getDocuments_name();
											// For example, GL_ADDRESS plus "upload\/v\/a.mp4"
											// becomes GL_ADDRESS plus "upload/v/a.mp4", because
											// each backslash is removed.
											downLoadUrl = HttpAddress.GL_ADDRESS
													+ document_bean
															.getFile_path()
															.replaceAll(
																	"\\\\", "");
											if (document_name == null
													|| document_name
															.equals("")) {
												// With no name, the last path segment is used:
												// ".../v/a.mp4" gives "a.mp4"; a URL with no "/"
												// gives lastIndexOf -1 + 1 = 0, which is the whole
												// URL.
												document_name = downLoadUrl
														.substring(downLoadUrl
																.lastIndexOf("/") + 1);
											}
											System.out.println("fileName:"
													+ document_name);
											downloadFile();
										}
									} else {
										// Display mode hides the dialog here because no further
										// request follows.
										ProgressDialogUtils.hideProgress();
										txt_title.setText(document_bean.getDocuments_name());
										downLoadUrl = HttpAddress.GL_ADDRESS + document_bean.getFile_path().replaceAll("\\\\", "");
									}
								}
							} catch (JSONException e) {
								// A JSON failure hides the dialog and shows nothing to the user.
								ProgressDialogUtils.hideProgress();
								e.printStackTrace();
							}
						} else {
							ProgressDialogUtils.hideProgress();
						}
					}
				});
	}

	/**
	 * Dispatches on download_auth: "1000" fetches the details again, "0" requests the file URL,
	 * "1" asks for the password first, and any other value shows a toast.
	 */
	private void downloadFile() {
		final String load = "load";
		if (document_bean.getDownload_auth().equals("1000")) {
			getDocumentContent(load);
		} else {
			if (document_bean.getDownload_auth().equals("0")) {
				// A null password leaves the "password" field out of the request; the progress
				// dialog from getDocumentContent stays up until downloadPDF's callback.
				downloadPDF(null, load);
			} else if (document_bean.getDownload_auth().equals("1")) {
				ProgressDialogUtils.hideProgress();
				// The dialog is hidden before the password prompt, which is left to
				// DocumentUtils.PWDDialog with this activity and aQuery.
				DocumentUtils.PWDDialog(load, document_bean, this, aQuery);
			} else {
				ProgressDialogUtils.hideProgress();
				Toast.makeText(this,
						getString(R.string.toast_document_prompt_2),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 下载文档
	 **/
	public void downloadPDF(String password, final String load) {
		// The method is public and takes an optional password; this file itself only passes null.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		// The field is sent only when a password is given.
		if (password != null) {
			params.put("password", password);
		}
		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
				+ params.toString());
		aQuery.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params,
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result, AjaxStatus status) {
						// This is where the dialog opened by getDocumentContent closes on the
						// download path, whatever the outcome.
						ProgressDialogUtils.hideProgress();
						System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
								+ result);
						// Any parse failure, including one in the retry below or a missing
						// "file_url", lands in the outer catch and shows an error toast.
						if (status.getCode() == 200 && result != null) {
							try {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(result);
								} catch (Exception e) {
									// 解析失败时去掉首字符后重试
									String error = Log
											.getStackTraceString(e);
									// Math.min keeps an empty body from going out of bounds: ""
									// gives min(1, 0) = 0 and substring(0), which then fails as
									// JSON and reaches the outer catch.
									jsonObject = new JSONObject(
											result.substring(Math.min(1, result.length())));
								}
								// A non-zero code shows the server message and opens nothing.
								if (jsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(
											VideoLoadActivity.this,
											"" + jsonObject.getInt("code"));
								} else {
									JSONObject jsonData = jsonObject
											.getJSONObject("data");
									String url_str = jsonData
											.getString("file_url");
									// An empty file_url ends silently, with no toast.
									if (url_str != null
											&& url_str.length() > 0) {
										// The download screen gets the URL returned by this
										// request, not the downLoadUrl field, and the name chosen
										// in getDocumentContent.
										Intent intent = new Intent(
												VideoLoadActivity.this,
												ActFileDownLoad.class);
										intent.putExtra("DownLoadUrl",
												jsonData.getString("file_url"));
										intent.putExtra("FileName",
												document_name);
										startActivity(intent);
									}
								}
							} catch (Exception e) {
								String error = Log.getStackTraceString(e);
								Toast.makeText(VideoLoadActivity.this,
										R.string.toast_public_connecterror,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(VideoLoadActivity.this,
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 收藏文档
	 **/
	public void CollectDocument() {
		// Unlike the other requests, no progress dialog is shown for the favourite toggle.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":"
				+ params.toString());
		aQuery.ajax(HttpAddress.DOCUMENT_FAOVRIT, params,
				String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result, AjaxStatus status) {
						System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":"
								+ result);
						// The local flag flips on an HTTP 200 reply whose "code" is 0. Values
						// other than "0" and "1" are left as they are.
						if (status.getCode() == 200 && result != null) {
							try {
								JSONObject json_result = new JSONObject(result);
								// On a server error or bad JSON the method returns before the flag
								// and icon change, so they stay in step with the last known state.
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(
											VideoLoadActivity.this,
											"" + json_result.getInt("code"));
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							// No flag yet (the refresh has not come back) counts as "0".
							if (document_bean.getIs_favorite() == null || document_bean.getIs_favorite().equals("0")) {
								document_bean.setIs_favorite("1");
							} else if (document_bean.getIs_favorite().equals(
									"1")) {
								document_bean.setIs_favorite("0");
							}
							// A toast appears only when the document has just become a favourite;
							// removing it changes only the icon.
							if (document_bean.getIs_favorite().equals("1")) {
								btn_title_right
										.setBackgroundResource(R.drawable.sc_xz);
								Toast.makeText(VideoLoadActivity.this,
										R.string.collectioned,
										Toast.LENGTH_SHORT).show();
							} else {
								btn_title_right
										.setBackgroundResource(R.drawable.sc);
							}
						}
					}
				});
	}

	/**
	 * 初始化标题建
	 **/
	private void initTitle() {
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.contact_back_img);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		// The back button just finishes the activity, with no result set.
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoLoadActivity.this.finish();
			}
		});

		// The name is shown once getDocumentContent has fetched the document.
		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.VISIBLE);
		// Anything but "1" (also none yet) shows the not-favourite icon.
		if (!"1".equals(document_bean.getIs_favorite()))
			btn_title_right.setBackgroundResource(R.drawable.sc);
		else
			btn_title_right.setBackgroundResource(R.drawable.sc_xz);
		// Each tap sends one favourite request, and the icon updates only when its reply arrives.
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CollectDocument();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// downLoadUrl is set by every successful getDocumentContent.
		case R.id.document_detail_video_load_online_play:
			// The intent is built first, and the null check below abandons it when no URL is known
			// yet.
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("oneshot", 0);
			intent1.putExtra("configchange", 0);
			if (downLoadUrl == null) {
				break;
			}
			Uri uri = Uri.parse(downLoadUrl);
			intent1.setDataAndType(uri, "video/*");
			startActivity(intent1);
			break;
		case R.id.document_detail_video_load_play_download:

			// This mirrors the download button in the bottom bar: Wi-Fi starts at once, otherwise
			// a confirmation dialog comes first.
			if (NetworkUtils.isWifiConnected(VideoLoadActivity.this)) {
				getDocumentContent("load");
				System.out.println("download");
			} else {
				final TextDialog textDialog = new TextDialog(
						VideoLoadActivity.this, R.style.CustomDialog2, "",
						 "当前未连接WIFI，是否继续下载？", false, true,
						"否", "是");
				textDialog.setCancelable(true);
				textDialog
						.setSureButtonListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								textDialog.dismiss();
								getDocumentContent("load");// 未连接WiFi时继续下载
							}
						});
				textDialog
						.setCancleButtonListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								textDialog.dismiss();// 取消下载
							}
						});
				textDialog.show();
			}
			break;
		}
	}
}
