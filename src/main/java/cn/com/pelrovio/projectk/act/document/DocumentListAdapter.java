/*
 * Binds a list of document and folder records to rows of a pull-to-refresh list. Each row has a
 * collapsible strip of actions (download, share, delete, more) that an arrow button opens and
 * closes. Which actions appear depends on the record's auth type, its folder flag and the
 * adapter's list type. Expanded rows are tracked by position in a list that getView reads and that
 * the arrow and delete handlers change. Download goes through a chain: a network check, then
 * getDocumentContent, then downloadFile, optionally PWDDialog, then downloadPDF, which starts the
 * download screen.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.ShareDialog;
import cn.com.pelrovio.projectk.customview.TextDialog;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.service.ActivityManager2;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListAdapter extends BaseAdapter {

	/**
	 * Positions of rows whose action strip is expanded. They are indices into data, so
	 * deleteDocument must shift them whenever an item is removed, or the wrong rows would appear
	 * expanded.
	 */
	private List<Integer> nowpositionList = new ArrayList<Integer>();

	Context context;
	List<Document_bean> data;
	int type;
	PullToRefreshListView all_doc_list;
	/**
	 * Created lazily in getView and reused by initMoreDialog. That method is only reached from a
	 * row click, so getView has always run first.
	 */
	ListItemDialog listDialog;
	boolean isDelete = false;
	private AQuery aq;
	/**
	 * Shared across getView calls and reassigned at the start of each call before any use, so it
	 * only ever refers to the row currently being bound.
	 */
	ViewHolder holder = null;
	int index;
	String currentFolderName;
	boolean status = false;
	public static ActivityManager activityManager;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            集合数据
	 * @param all_doc_list
	 *            控件
	 * @param type
	 *            列表类型，3和4不显示“更多”操作
	 * @param string
	 *            当前文件夹名称
	 */
	public DocumentListAdapter(Context context, List<Document_bean> data,
			PullToRefreshListView all_doc_list, int type, String string) {
		this.context = context;
		// The caller's list is kept by reference, so data.remove in deleteDocument also shrinks
		// the list the caller holds.
		this.data = data;
		this.type = type;
		this.all_doc_list = all_doc_list;
		this.currentFolderName = string;

		// One AQuery bound to the context carries all three requests below; their callbacks arrive
		// later, outside the click handlers that start them.
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids shift after a deletion and do not identify a document.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated only when there is none to reuse, and the
		// holder rides in the view's tag. Because a reused row keeps its old visibilities and
		// drawables, every property below is set again for each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.document_list_item, null);
			holder = new ViewHolder();
			holder.document_list_item_icon_iv = (ImageView) convertView
					.findViewById(R.id.document_list_item_icon_iv);
			holder.document_list_item_title_tv = (TextView) convertView
					.findViewById(R.id.document_list_item_title_tv);
			holder.document_list_item_name_tv = (TextView) convertView
					.findViewById(R.id.document_list_item_name_tv);
			holder.document_list_item_is_size_tv = (TextView) convertView
					.findViewById(R.id.document_list_item_is_size_tv);
			holder.document_list_item_time_tv = (TextView) convertView
					.findViewById(R.id.document_list_item_time_tv);
			holder.document_list_item_is_show_bt = (Button) convertView
					.findViewById(R.id.document_list_item_is_show_bt);

			holder.document_list_item_controller_ll = (LinearLayout) convertView
					.findViewById(R.id.document_list_item_controller_ll);
			holder.document_list_item_download_ll = (LinearLayout) convertView
					.findViewById(R.id.document_list_item_download_ll);
			holder.document_list_item_share_ll = (LinearLayout) convertView
					.findViewById(R.id.document_list_item_share_ll);
			holder.document_list_item_delete_ll = (LinearLayout) convertView
					.findViewById(R.id.document_list_item_delete_ll);
			holder.document_list_item_more_ll = (LinearLayout) convertView
					.findViewById(R.id.document_list_item_more_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.document_list_item_title_tv.setText(data.get(position).getDocuments_name());
		holder.document_list_item_name_tv.setText(data.get(position).getMember_name());
		// File size must be a decimal string even for folders, because the parse runs before the
		// folder check; a non-numeric value throws NumberFormatException here.
		holder.document_list_item_is_size_tv.setText(Utils
				.getFileSize(Long.parseLong(data.get(position).getFile_size())));

		// Auth type picks the actions: "1" shows all four; "2" shows more and share; "3" shows
		// download only; "4" hides every action and the arrow. A null auth type throws on equals.
		if (data.get(position).getAuth_type().equals("1")) {
			holder.document_list_item_delete_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_more_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_share_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_download_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_is_show_bt.setVisibility(View.VISIBLE);
		} else if (data.get(position).getAuth_type().equals("2")) {
			holder.document_list_item_delete_ll.setVisibility(View.GONE);
			holder.document_list_item_more_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_share_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_download_ll.setVisibility(View.GONE);
			holder.document_list_item_is_show_bt.setVisibility(View.VISIBLE);
		} else if (data.get(position).getAuth_type().equals("3")) {
			holder.document_list_item_delete_ll.setVisibility(View.GONE);
			holder.document_list_item_more_ll.setVisibility(View.GONE);
			holder.document_list_item_share_ll.setVisibility(View.GONE);
			holder.document_list_item_download_ll.setVisibility(View.VISIBLE);
			holder.document_list_item_is_show_bt.setVisibility(View.VISIBLE);
		} else if(data.get(position).getAuth_type().equals("4")){
			holder.document_list_item_delete_ll.setVisibility(View.GONE);
			holder.document_list_item_more_ll.setVisibility(View.GONE);
			holder.document_list_item_share_ll.setVisibility(View.GONE);
			holder.document_list_item_download_ll.setVisibility(View.GONE);
			holder.document_list_item_is_show_bt.setVisibility(View.GONE);
		}
		
		// Folders drop share and download whatever the auth type allowed, take the folder icon and
		// hide the size.
		if (data.get(position).getIs_folder().equals("1")) {
			holder.document_list_item_share_ll.setVisibility(View.GONE);
			holder.document_list_item_download_ll.setVisibility(View.GONE);
			holder.document_list_item_icon_iv
					.setImageResource(R.drawable.icon_file2);

			// Dots become dashes, then the last six characters are cut. For a value shaped
			// "YYYY.MM.DD hh:mm" this leaves "YYYY-MM-DD". A value shorter than six characters
			// makes substring throw.
			String time = data.get(position).getCreate_time().replace(".", "-");
			time = time.substring(0, time.length() - 6);
			holder.document_list_item_time_tv.setText(time);

			holder.document_list_item_is_size_tv.setVisibility(View.GONE);
		} else {
			// Files show the time string unchanged and choose their icon from the name's suffix in
			// setIcons.
			holder.document_list_item_time_tv.setText(data.get(position).getCreate_time());
			holder.document_list_item_is_size_tv.setVisibility(View.VISIBLE);
			setIcons(data.get(position).getDocuments_name(),
					holder.document_list_item_icon_iv);
		}

		// List types 3 and 4 hide "more" after the auth rules have run, so this overrides any of
		// them.
		if (type == 3 || type == 4) {
			holder.document_list_item_more_ll.setVisibility(View.GONE);
		}

		// This runs after every hiding rule. When no action is left, the arrow is hidden too, so
		// such a row offers nothing to expand.
		if (holder.document_list_item_share_ll.getVisibility() == View.GONE
				&& holder.document_list_item_download_ll.getVisibility() == View.GONE
				&& holder.document_list_item_more_ll.getVisibility() == View.GONE
				&& holder.document_list_item_delete_ll.getVisibility() == View.GONE) {

			holder.document_list_item_controller_ll.setVisibility(View.GONE);
			holder.document_list_item_is_show_bt.setVisibility(View.GONE);
		}

		// Expansion state decides the strip last: a listed position shows the strip with the jt_2
		// arrow, and any other position collapses with jt_1.
		if (nowpositionList.contains(position)) {
			holder.document_list_item_controller_ll.setVisibility(View.VISIBLE);

			holder.document_list_item_is_show_bt.setBackgroundResource(R.drawable.jt_2);
		} else {
			holder.document_list_item_controller_ll.setVisibility(View.GONE);
			holder.document_list_item_is_show_bt.setBackgroundResource(R.drawable.jt_1);
		}

		if (listDialog == null) {
			listDialog = new ListItemDialog(context);
		}
		// Listeners are bound again on every getView, so each one captures the position of the row
		// as it is now bound, not of a row the view showed earlier.
		holder.document_list_item_is_show_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int includeindex = 0;
				// The index of the matching entry is searched for because List.remove(int) removes
				// by index, not by value. For example, with expanded positions [5, 2], closing row
				// 2 finds index 1 and removes that entry.
				if (nowpositionList.contains(position)) {
					for (int i = 0; i < nowpositionList.size(); i++) {
						if (nowpositionList.get(i) == position) {
							includeindex = i;
						}
					}
					nowpositionList.remove(includeindex);
				} else {
					nowpositionList.add(position);
				}
				// Redrawing runs getView again for visible rows, which applies the new expansion
				// state.
				notifyDataSetChanged();
			}
		});

		holder.document_list_item_download_ll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no network a toast is shown; on Wi-Fi the download starts at once;
						// on any other connection a dialog asks whether to continue without Wi-Fi,
						// and only its confirm button starts the download.
						if (NetworkUtils.isNetworkConnected(context)) {
							if (NetworkUtils.isWifiConnected(context)) {
								getDocumentContent("load", data.get(position));
								System.out.println("download");
							} else {
								final TextDialog textDialog = new TextDialog(
										context, R.style.CustomDialog2, "",
										"当前未连接WIFI，是否继续下载？", false,
										true, "否", "是");
								textDialog.setCancelable(true);
								textDialog
										.setSureButtonListener(new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												textDialog.dismiss();
												getDocumentContent("load",
														data.get(position));
											}
										});
								textDialog
										.setCancleButtonListener(new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												textDialog.dismiss();
											}
										});
								textDialog.show();
							}
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.toast_net_error),
									Toast.LENGTH_SHORT).show();
						}
						
					}
				});

		holder.document_list_item_delete_ll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A one-item menu ("删除", delete) acts as the confirmation step; only
						// choosing that first item dismisses the menu and sends the request.
						String s[] = new String[] { "删除" };

						final ListItemDialog listItemDialog = new ListItemDialog(
								context);
						listItemDialog.setNoTitle();
						listItemDialog.setItems(s, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								if (arg2 == 0) {
									listItemDialog.dismiss();

									deleteDocument(data.get(position), position);

								}
							}
						});
						listItemDialog.show();
					}
				});

		holder.document_list_item_share_ll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("share");
						showShareDialog(data.get(position));

					}
				});

		holder.document_list_item_more_ll
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Document_bean document_bean = data.get(position);
						initMoreDialog(document_bean);
					}
				});

		return convertView;
	}

	/**
	 * Shows a progress dialog and posts the token and document id. The method returns at once with
	 * the flag's current value, and the server's answer is handled only in the callback.
	 */
	protected boolean deleteDocument(Document_bean document_bean, final int position) {
		ProgressDialogUtils.showProgress(context.getString(R.string.toast_meeting_prompt_18), context);
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":"
				+ document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_DELETE_DO, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressDialogUtils.hideProgress();
						// Success needs HTTP 200 and a body. Then the JSON "code" decides: any
						// non-zero code is passed as a string to ShowServiceMessage, and 0 means
						// deleted.
						if (status.getCode() == 200 && result != null) {
							System.out
									.println(HttpAddress.DOCUMENT_DELETE_DO
											+ ":" + result);

							try {

								JSONObject json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(context, ""
											+ json_result.getInt("code"));
								} else {
									Toast.makeText(
											context,
											context.getString(R.string.toast_micro_chat_prompt_6),
											Toast.LENGTH_SHORT).show();

									// The item is removed first, and then the expanded set is
									// reindexed: drop the removed position, and decrement every
									// larger one. For example, expanded {1, 4} with row 1 deleted
									// becomes {4}, then {3}, so the row that moved from index 4 to
									// 3 stays open.
									data.remove(position);
									int includeindex = 0;
									if (nowpositionList.contains(position)) {
										for (int i = 0; i < nowpositionList
												.size(); i++) {
											if (nowpositionList.get(i) == position) {
												includeindex = i;
											}
										}
										nowpositionList.remove(includeindex);
									}
									for (int i = 0; i < nowpositionList.size(); i++) {
										if (nowpositionList.get(i) > position) {
											nowpositionList.set(i, nowpositionList.get(i) - 1);
										}
									}

									notifyDataSetChanged();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {

							Toast.makeText(context,
									context.getString(R.string.toast_person_prompt_2),
									Toast.LENGTH_SHORT).show();
							isDelete = false;
						}
					}
				});
		return isDelete;

	}

	/**
	 * Fetches the document's details and copies data.download_auth into the bean, then hands the
	 * bean to downloadFile. The progress shown here is hidden in this callback.
	 */
	protected void getDocumentContent(final String load,
			final Document_bean document_bean) {
		Map<String, Object> params = new HashMap<String, Object>();
		ProgressDialogUtils.showProgress(context.getString(R.string.loading____), context);
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("documents_id", document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_CONTENT, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressDialogUtils.hideProgress();
						if (status.getCode() == 200 && result != null) {
							Log.i("getDocumentContent", result);
							try {
								JSONObject json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(context, ""
											+ json_result.getInt("code"));
								} else {
									JSONObject obj = json_result
											.getJSONObject("data");
									document_bean.setDownload_auth(obj
											.getString("download_auth"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This check runs even when the code was non-zero or parsing failed,
							// and in those cases it uses whatever download_auth the bean already
							// held. "1000" stops with a connection-error toast; any other value
							// goes to downloadFile.
							if (document_bean.getDownload_auth().equals("1000")) {
								Toast.makeText(
										context,
										R.string.toast_public_connecterror,
										Toast.LENGTH_SHORT).show();
							} else {
								downloadFile(document_bean);
							}
						}
					}
				});

	}

	/**
	 * Branches on the bean's download_auth: "1000" fetches the details again, "0" downloads with
	 * no password, "1" asks for a password first, and any other value shows a toast. Reached from
	 * getDocumentContent, "1000" never arrives here.
	 */
	protected void downloadFile(final Document_bean document_bean) {
		final String load = "load";

		if (document_bean.getDownload_auth().equals("1000")) {
			getDocumentContent(load, document_bean);
		} else if (document_bean.getDownload_auth().equals("0")) {
			downloadPDF(null, load, document_bean);
		} else if (document_bean.getDownload_auth().equals("1")) {
			PWDDialog(load, document_bean);
		} else {
			Toast.makeText(context, context.getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds an alert with a bare EditText as its view. The confirm button passes a non-empty
	 * entry to downloadPDF, and an empty one only shows a toast.
	 */
	public void PWDDialog(final String load, final Document_bean document_bean) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(context.getString(R.string.prompt));
		dialog.setMessage(context.getString(R.string.lookoverpwd));
		
		final EditText editDialog = new EditText(context);
		editDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editDialog.setHint(R.string.hint_password_empty);
		dialog.setView(editDialog);
		
		dialog.setButton(context.getString(R.string.determine), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pw = editDialog.getText().toString();
				if (pw == null || pw.equals("")) {
					Toast.makeText(context, R.string.toast_login_pwerror, Toast.LENGTH_SHORT)
							.show();
				} else {
					downloadPDF(pw, load, document_bean);
					dialog.dismiss();
				}
			}
		});
		dialog.setButton2(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Posts token and document id, plus "password" only when one is given, so a null password
	 * means the no-password request. On success it starts ActFileDownLoad with the file URL and
	 * the document name.
	 */
	public void downloadPDF(final String password, final String load,
			final Document_bean document_bean) {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("documents_id", document_bean.getDocuments_id());
		if (password != null) {
			params.put("password", password);
		}

		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
				+ document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						// Hides the progress that getDocumentContent showed; this method shows
						// none of its own.
						ProgressDialogUtils.hideProgress();
						System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
								+ result);
						if (status.getCode() == 200 && result != null) {

							try {

								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(result);
								} catch (Exception e) {
									// retry without the first character of the response
									Log.getStackTraceString(e);
									// If the shortened text also fails to parse, the exception
									// reaches the outer catch, which logs it and shows a toast.
									jsonObject = new JSONObject(
											result.substring(Math.min(1, result.length())));
								}

								// A non-zero code goes to ShowServiceMessage; with code 0 the
								// download needs a non-empty data.file_url.
								if (jsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(context, ""
											+ jsonObject.getInt("code"));
								} else {
									JSONObject jsonData = jsonObject
											.getJSONObject("data");
									String url_str = jsonData
											.getString("file_url");
									if (url_str != null
											&& url_str.length() > 0) {

										Intent intent = null;
										// Every caller in this class passes "load", so the intent
										// is always built here before the activity starts.
										if (!load.equals("")) {
											intent = new Intent(context,
													ActFileDownLoad.class);
											intent.putExtra("DownLoadUrl",
													jsonData.getString("file_url"));
											intent.putExtra("FileName",
													document_bean.getDocuments_name());


										}
										context.startActivity(intent);
									}
								}

							} catch (Exception e) {

								Log.e("downloadPDF", Log.getStackTraceString(e));
								Toast.makeText(context,
										R.string.toast_actfile_download_2,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context,
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Three of the four share handlers only close the dialog; copying the link also opens
	 * CopyURlChooseActivity with the bean as an extra.
	 */
	protected void showShareDialog(final Document_bean document_bean) {
		final ShareDialog shareDialog = new ShareDialog(context, "0");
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
				Intent intent = new Intent(context,
						CopyURlChooseActivity.class);
				intent.putExtra("document_bean", document_bean);
				context.startActivity(intent);
			}
		});

		// The dialog window is stretched to full width and pinned to the bottom of the screen, so
		// it shows as a bottom sheet.
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);

		shareDialog.show();
	}

	/**
	 * Reuses the adapter's single list dialog, replacing its items and listener on each call, so
	 * the handler always acts on the bean passed in now.
	 */
	protected void initMoreDialog(final Document_bean document_bean) {

		listDialog.setNoTitle();
		String[] items = new String[] { "移动", "设置权限" };
		listDialog.setItems(items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("type:" + type);
				// "移动" (move) first stores the current screen in ActivityManager2, then opens
				// DocumentMoveActivity with the bean, this list's type and the folder name. The
				// cast needs the adapter's context to be an Activity, or it throws
				// ClassCastException.
				if (position == 0) {
					ActivityManager2
							.getInstant2()
							.saveActivity((Activity) context);
					Intent intent = new Intent(context,
							DocumentMoveActivity.class);
					intent.putExtra("document_bean", document_bean);
					intent.putExtra("origin_type", type);
					intent.putExtra("originFolderName", currentFolderName);
					context.startActivity(intent);

				} else {
					// The second item, "设置权限" (set permissions), opens PermissionListActivity with
					// the bean.
					Intent intent = new Intent(context,
							PermissionListActivity.class);
					intent.putExtra("document_bean", document_bean);
					context.startActivity(intent);
				}
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}

	/**
	 * 根据名称给控件设置图标
	 * 
	 * @param document_name
	 * @param document_list_item_icon_iv
	 */
	private void setIcons(String document_name,
			ImageView document_list_item_icon_iv) {
		// Suffixes are matched case-sensitively, without a dot, and the first match wins. So
		// "clip.mp4" gets the movie icon, while "report.XLSX" falls through to icon_other.
		if (document_name.endsWith("xlsx") || document_name.endsWith("xls")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_xls);
		} else if (document_name.endsWith("txt")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_txt1);
		} else if (document_name.endsWith("docx")
				|| document_name.endsWith("doc")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_doc);
		} else if (document_name.endsWith("pptx")
				|| document_name.endsWith("ppt")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_ppt2);
		} else if (document_name.endsWith("rmvb")
				|| document_name.endsWith("mp4")
				|| document_name.endsWith("3gp")
				|| document_name.endsWith("avi")
				|| document_name.endsWith("flv")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_movie);
		} else if (document_name.endsWith("zip")
				|| document_name.endsWith("rar")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_rar3);
		} else if (document_name.endsWith("pdf")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_pdf1);
		} else if (document_name.endsWith("mp3")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_music);
		} else if (document_name.endsWith("jpg")
				|| document_name.endsWith("jpeg")
				|| document_name.endsWith("png")
				|| document_name.endsWith("bmp")
				|| document_name.endsWith("gif")) {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_image);
		} else {
			document_list_item_icon_iv.setImageResource(R.drawable.icon_other);
		}
	}

	/**
	 * Caches one row's subviews; it is stored in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView document_list_item_icon_iv;

		private TextView document_list_item_title_tv;
		private TextView document_list_item_name_tv;
		private TextView document_list_item_is_size_tv;
		private TextView document_list_item_time_tv;
		private Button document_list_item_is_show_bt;

		private LinearLayout document_list_item_controller_ll,document_list_item_download_ll;
		private LinearLayout document_list_item_share_ll;
		private LinearLayout document_list_item_delete_ll;
		private LinearLayout document_list_item_more_ll;
	}

}
