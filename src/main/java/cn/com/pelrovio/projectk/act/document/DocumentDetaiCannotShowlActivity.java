/*
 * Shows a document that the app cannot preview and offers share, download, delete, permission and
 * favorite actions on it. onCreate takes a Document_bean from the intent, or builds one that holds
 * only the id. getDocumentContent then replaces currentBean with the server's copy, and later
 * requests and the favorite icon work from that refreshed bean. A download runs as a chain:
 * getDocumentContent("load") refreshes the bean, downloadFile picks a route by Download_auth,
 * PWDDialog may collect a password, and downloadPDF fetches the file URL and opens
 * ActFileDownLoad. The progress dialog that getDocumentContent shows stays up along that chain
 * until a branch or downloadPDF's callback hides it.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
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
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetaiCannotShowlActivity extends BaseActivity2
{

	/**
	 * The bottom radio buttons act as one-shot action buttons. The group listener runs an action
	 * for the tapped button and resets the group's checked id, so the same button can fire again.
	 */
	RadioGroup document_detail_bottom_rg;
	RadioButton document_detail_bottom_share_rb;
	RadioButton document_detail_bottom_download_rb;
	RadioButton document_detail_bottom_delete_rb;
	RadioButton document_detail_bottom_permission_rb;

	/********* data *********/
	private Document_bean currentBean;
	/********* data *********/

	TextDialog textDialog;

	/********** init ********/
	private AQuery aq;

	/********** init ********/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_detail_cannot_show);
		// When the caller passes only "document_id", the fallback bean has just that id set. Its
		// other fields stay as the default constructor leaves them until the first content reply
		// replaces the bean.
		currentBean = (Document_bean) getIntent().getSerializableExtra("document_bean");
		if (currentBean == null)
		{
			currentBean = new Document_bean();
			currentBean.setDocuments_id(getIntent().getStringExtra("document_id"));
		}
		// aq must exist before initView runs, because initView ends with getDocumentContent, which
		// sends its request through aq.
		aq = new AQuery(this);
		// initTitle runs first so btn_title_right is set up before a content reply, started in
		// initView, changes its icon.
		initTitle();
		initView();
	}

	private void initView()
	{
		document_detail_bottom_rg = (RadioGroup) findViewById(R.id.document_detail_bottom_rg);
		document_detail_bottom_share_rb = (RadioButton) findViewById(R.id.document_detail_bottom_share_rb);
		document_detail_bottom_download_rb = (RadioButton) findViewById(R.id.document_detail_bottom_download_rb);
		document_detail_bottom_delete_rb = (RadioButton) findViewById(R.id.document_detail_bottom_delete_rb);
		document_detail_bottom_permission_rb = (RadioButton) findViewById(R.id.document_detail_bottom_permission_rb);
		document_detail_bottom_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.document_detail_bottom_share_rb:
					// check(0) moves the checked id to 0, which matches no case, so the tapped
					// button is unchecked and fires again on its next tap. The extra callback with
					// id 0 falls through the switch.
					document_detail_bottom_rg.check(0);
					showShareDialog();
					break;
				case R.id.document_detail_bottom_download_rb:
					document_detail_bottom_rg.check(0);
					// On Wi-Fi the download chain starts at once. Otherwise a confirm dialog asks
					// first, and only its sure button starts getDocumentContent("load").
					if (NetworkUtils.isWifiConnected(DocumentDetaiCannotShowlActivity.this))
					{
						getDocumentContent("load");
					} else
					{
						// This local dialog shadows the textDialog field, so the no-preview prompt
						// held in the field is left alone.
						final TextDialog textDialog = new TextDialog(DocumentDetaiCannotShowlActivity.this, R.style.CustomDialog2, "", "当前未连接WIFI，是否继续下载？", false, true, "否", "是");
						textDialog.setCancelable(true);
						textDialog.setSureButtonListener(new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								textDialog.dismiss();
								getDocumentContent("load");
							}
						});
						textDialog.setCancleButtonListener(new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								textDialog.dismiss();
							}
						});
						textDialog.show();
					}
					break;
				case R.id.document_detail_bottom_delete_rb:

					document_detail_bottom_rg.check(0);
					// The list has a single item, so only position 0 can be picked. Picking it
					// closes the list and sends the delete request.
					final String[] deleteStrings = new String[]
						{ "删除" };
					final ListItemDialog listItemDialog = new ListItemDialog(DocumentDetaiCannotShowlActivity.this);
					listItemDialog.setNoTitle();
					listItemDialog.setItems(deleteStrings, new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							if (position == 0)
							{
								listItemDialog.dismiss();
								deleteDocument();
							}
						}
					});
					listItemDialog.show();
					break;
				case R.id.document_detail_bottom_permission_rb:
					document_detail_bottom_rg.check(0);
					// PermissionListActivity receives currentBean, which is the refreshed server
					// copy once a content reply has arrived.
					Intent intent = new Intent(DocumentDetaiCannotShowlActivity.this, PermissionListActivity.class);
					intent.putExtra("document_bean", currentBean);
					startActivity(intent);
					break;
				}
			}
		});
		// This prompt says the file cannot be previewed and offers a download. Its sure button
		// starts the same chain as the download button.
		textDialog = new TextDialog(this, R.style.M_dialog_for_upload, "", "该文件无法预览，可下载后使用其他应用打开，是否下载?", false, true);
		textDialog.setCancelable(true);
		textDialog.setSureButtonListener(new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				textDialog.dismiss();
				getDocumentContent("load");
			}
		});
		textDialog.setCancleButtonListener(new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				textDialog.dismiss();
			}
		});
		// The prompt appears at open time only for auth types "1", "2" and "3". Calling equals on
		// the constant keeps the test false, and does not throw, when the auth type is null.
		if ("1".equals(currentBean.getAuth_type()) || "2".equals(currentBean.getAuth_type()) || "3".equals(currentBean.getAuth_type()))
		{
			textDialog.show();
		}
		// The action buttons are matched against the bean as passed in, before any refresh,
		// because the content request has not been sent yet.
		DocumentUtils.judgePermission(currentBean, document_detail_bottom_download_rb, document_detail_bottom_delete_rb, document_detail_bottom_permission_rb, document_detail_bottom_share_rb);
		// An empty load only refreshes currentBean and the favorite icon. No download follows.
		getDocumentContent("");
	}

	/**
	 * Of the four share callbacks, only copy does more than close the dialog: it opens
	 * CopyURlChooseActivity with the current bean.
	 */
	protected void showShareDialog()
	{
		final ShareDialog shareDialog = new ShareDialog(this, "0");
		shareDialog.setCancel(new ShareDialog.MC_DialogClick()
		{
			@Override
			public void click(Dialog dialog, View v)
			{
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussiness(new ShareDialog.MC_DialogClick()
		{
			@Override
			public void click(Dialog dialog, View v)
			{
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussinesses(new ShareDialog.MC_DialogClick()
		{
			@Override
			public void click(Dialog dialog, View v)
			{
				shareDialog.dismiss();
			}
		});
		shareDialog.shareCopy(new ShareDialog.MC_DialogClick()
		{
			@Override
			public void click(Dialog dialog, View v)
			{
				shareDialog.dismiss();
				Intent intent = new Intent(DocumentDetaiCannotShowlActivity.this, CopyURlChooseActivity.class);
				intent.putExtra("document_bean", currentBean);
				startActivity(intent);
			}
		});
		Window dialogWindow = shareDialog.getWindow();
		// The dialog window is set to full width and content height and anchored to the bottom
		// before it is shown.
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}

	private void deleteDocument()
	{
		// The progress dialog stays up until the delete reply arrives, and the callback hides it
		// first on every path.
		ProgressDialogUtils.showProgress(getString(R.string.toast_meeting_prompt_18), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", currentBean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_DELETE_DO);
		aq.ajax(HttpAddress.DOCUMENT_DELETE_DO, params, String.class, new AjaxCallback<String>()
		{
			public void callback(String url, String result, com.androidquery.callback.AjaxStatus status)
			{
				ProgressDialogUtils.hideProgress();
				// Success needs HTTP 200, a non-null body and a JSON code of 0. A non-zero code
				// goes to ShowServiceMessage, unparsable JSON only prints a stack trace, and any
				// other reply shows a toast.
				if (status.getCode() == 200 && result != null)
				{
					System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":" + result);
					try
					{
						JSONObject json_result = new JSONObject(result);
						if (json_result.getInt("code") != 0)
						{
							ShowServiceMessage.Show(DocumentDetaiCannotShowlActivity.this, "" + json_result.getInt("code"));
						} else
						{
							Toast.makeText(DocumentDetaiCannotShowlActivity.this, getString(R.string.toast_micro_chat_prompt_6), Toast.LENGTH_SHORT).show();
							// The result gives the caller the removed document's id and isRemove
							// true, and then the activity closes.
							Intent intent = new Intent();
							intent.putExtra("document_id", currentBean.getDocuments_id());
							intent.putExtra("isRemove", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					Toast.makeText(DocumentDetaiCannotShowlActivity.this, getString(R.string.toast_person_prompt_2), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * No progress dialog is shown here. A failed HTTP call or bad JSON leaves both the flag and
	 * the icon as they were, without any message to the user.
	 */
	public void CollectDocument()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", currentBean.getDocuments_id());
		params.put("source ", "3");
		System.out.println(HttpAddress.DOCUMENT_FAOVRIT);
		aq.ajax(HttpAddress.DOCUMENT_FAOVRIT, params, String.class, new AjaxCallback<String>()
		{
			public void callback(String url, String result, com.androidquery.callback.AjaxStatus status)
			{
				System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":" + result);
				if (status.getCode() == 200 && result != null)
				{
					try
					{
						JSONObject json_result = new JSONObject(result);
						if (json_result.getInt("code") != 0)
						{
							ShowServiceMessage.Show(DocumentDetaiCannotShowlActivity.this, json_result.getInt("code") + "");
							return;
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						return;
					}
					// The flag flips on an HTTP 200 whose code is 0. No flag yet (the refresh has not
					// come back) counts as "0", as the plain icon shows. Other values are left
					// unchanged.
					if (currentBean.getIs_favorite() == null || currentBean.getIs_favorite().equals("0"))
					{
						currentBean.setIs_favorite("1");
					} else if (currentBean.getIs_favorite().equals("1"))
					{
						currentBean.setIs_favorite("0");
					}
					// The icon and toast follow the flag after the flip. Example: "1" becomes "0",
					// which gives the plain sc icon and the collectioned_false toast. A value such
					// as "2" stays "2" and also takes the else branch.
					if (currentBean.getIs_favorite().equals("1"))
					{
						btn_title_right.setBackgroundResource(R.drawable.sc_xz);
						Toast.makeText(DocumentDetaiCannotShowlActivity.this, R.string.collectioned, Toast.LENGTH_SHORT).show();
					} else
					{
						btn_title_right.setBackgroundResource(R.drawable.sc);
						Toast.makeText(DocumentDetaiCannotShowlActivity.this, R.string.collectioned_false, Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
	}

	/**
	 * downloadFile is called from getDocumentContent's "load" path after the bean is refreshed,
	 * while the progress dialog is still showing. The "0" branch leaves the progress for
	 * downloadPDF's callback to hide. The other branches hide it before prompting or showing a
	 * toast.
	 */
	private void downloadFile()
	{
		String load = "load";
		if (currentBean.getDownload_auth().equals("1000"))
		{
			// Download_auth "1000" requests the content again with "load", which restarts the
			// chain from the refresh.
			getDocumentContent(load);
		} else if (currentBean.getDownload_auth().equals("0"))
		{
			downloadPDF(null, load);
		} else if (currentBean.getDownload_auth().equals("1"))
		{
			ProgressDialogUtils.hideProgress();
			PWDDialog(load);
		} else
		{
			ProgressDialogUtils.hideProgress();
			Toast.makeText(this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for a password in a plain AlertDialog and passes it to downloadPDF with the caller's
	 * load value. checkDocument passes "" and downloadFile passes "load".
	 */
	public void PWDDialog(final String load)
	{
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setMessage(getString(R.string.lookoverpwd));
		final EditText editDialog = new EditText(this);
		editDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editDialog.setHint(R.string.hint_password_empty);
		dialog.setView(editDialog);
		dialog.setButton(getString(R.string.determine), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String pw = editDialog.getText().toString();
				// An empty entry only shows a toast and sends no request.
				if (pw == null || pw.equals(""))
				{
					Toast.makeText(DocumentDetaiCannotShowlActivity.this, R.string.toast_login_pwerror, Toast.LENGTH_SHORT).show();
				} else
				{
					if (!load.equals(""))
					{
						downloadPDF(pw, load);
					} else
					{
						downloadPDF(pw, "");
					}
					dialog.dismiss();
				}
			}
		});
		dialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Refreshes currentBean and the favorite icon, then routes by load. A blank load stops there,
	 * "load" continues to downloadFile, and any other value goes to checkDocument. Example: load
	 * "load" with Download_auth "0" runs downloadFile and then downloadPDF(null, "load").
	 */
	private void getDocumentContent(final String load)
	{
		ProgressDialogUtils.showProgress(getString(R.string.loading____), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source ", "3");
		params.put("documents_id", currentBean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_CONTENT, params, String.class, new AjaxCallback<String>()
		{
			public void callback(String url, String result, com.androidquery.callback.AjaxStatus status)
			{
				if (status.getCode() == 200 && result != null)
				{
					Log.i("getDocumentContent", result);
					try
					{
						JSONObject json_result = new JSONObject(result);
						if (json_result.getInt("code") != 0)
						{
							ProgressDialogUtils.hideProgress();
							ShowServiceMessage.Show(DocumentDetaiCannotShowlActivity.this, "" + json_result.getInt("code"));
						} else
						{
							JSONObject obj = json_result.getJSONObject("data");
							// The reply replaces the whole bean, so every later action uses the
							// server's copy rather than the intent's bean.
							currentBean = new Gson().fromJson(obj.toString(), Document_bean.class);
							if (currentBean.getIs_favorite().equals("0"))
							{
								btn_title_right.setBackgroundResource(R.drawable.sc);
							} else
							{
								btn_title_right.setBackgroundResource(R.drawable.sc_xz);
							}
							// The progress dialog is hidden here only when no follow-up step runs.
							// Each follow-up path handles its own hiding.
							if (!Utils.StringIsNull(load))
							{
								// After a refresh, Download_auth "1000" ends the chain with a
								// connection-error toast instead of downloading.
								if (currentBean.getDownload_auth().equals("1000"))
								{
									ProgressDialogUtils.hideProgress();
									Toast.makeText(DocumentDetaiCannotShowlActivity.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
								} else
								{
									if (!load.equals("load"))
									{
										checkDocument();
									} else
									{
										downloadFile();
									}
								}
							} else
							{
								ProgressDialogUtils.hideProgress();
							}

						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						ProgressDialogUtils.hideProgress();
					}
				} else
				{
					ProgressDialogUtils.hideProgress();
				}
			}
		});
	}

	/**
	 * checkDocument is called from getDocumentContent for a non-empty load other than "load".
	 * Every download it starts passes "" as load.
	 */
	private void checkDocument()
	{
		if (currentBean.getDownload_auth().equals("1000"))
		{

			// "1000" asks for the content again with an empty load, which only refreshes the bean.
			getDocumentContent("");
		} else
		{
			// file_read "0" only shows a toast. "1" and "2" share the same Download_auth routing,
			// and any other value does nothing.
			switch (currentBean.getFile_read())
			{
			case "0":
				Toast.makeText(this, getString(R.string.toast_document_prompt_1), Toast.LENGTH_SHORT).show();
				break;
			case "1":
				if (currentBean.getDownload_auth().equals("0"))
				{
					downloadPDF(null, "");
				} else if (currentBean.getDownload_auth().equals("1"))
				{
					PWDDialog("");
				} else
				{
					Toast.makeText(this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();
				}

				break;
			case "2":
				if (currentBean.getDownload_auth().equals("0"))
				{
					downloadPDF(null, "");
				} else if (currentBean.getDownload_auth().equals("1"))
				{
					PWDDialog("");
				} else
				{
					Toast.makeText(this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests the file URL for currentBean. The password parameter is added only when it is
	 * non-null, so the "0" route sends none.
	 */
	public void downloadPDF(String password, final String load)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", currentBean.getDocuments_id());
		if (password != null)
		{
			params.put("password", password);
		}
		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD);
		aq.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class, new AjaxCallback<String>()
		{
			public void callback(String url, String result, com.androidquery.callback.AjaxStatus status)
			{
				// The progress dialog is hidden first, so every reply path ends with it closed.
				ProgressDialogUtils.hideProgress();
				System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":" + result);
				if (status.getCode() == 200 && result != null)
				{
					JSONObject jsonObject;
					try
					{
						jsonObject = new JSONObject(result);
					} catch (Exception e)
					{
						// retry without the first character of the response
						try
						{
							Log.getStackTraceString(e);
							// Math.min keeps the substring in range: an empty body stays empty,
							// the second parse fails, and the method returns without a message.
							jsonObject = new JSONObject(result.substring(Math.min(1, result.length())));
						} catch (Exception e2)
						{
							Log.getStackTraceString(e2);
							return;
						}
					}
					try
					{
						// A non-zero code shows the server message and stops before the data
						// object is read.
						if (jsonObject.getInt("code") != 0)
						{
							ShowServiceMessage.Show(DocumentDetaiCannotShowlActivity.this, "" + jsonObject.getInt("code"));
							return;
						}
						JSONObject jsonData = jsonObject.getJSONObject("data");
						String url_str = jsonData.getString("file_url");
						// An empty file_url ends the callback without opening anything.
						if (url_str != null && url_str.length() > 0)
						{
							Intent intent = null;
							// With a non-empty load, the intent carries the URL and the document
							// name to ActFileDownLoad.
							if (!load.equals(""))
							{
								intent = new Intent(DocumentDetaiCannotShowlActivity.this, ActFileDownLoad.class);
								intent.putExtra("DownLoadUrl", jsonData.getString("file_url"));
								intent.putExtra("FileName", currentBean.getDocuments_name());
							}
							startActivity(intent);
						}

					} catch (Exception e)
					{
						Log.e("downloadPDF", Log.getStackTraceString(e));
						Toast.makeText(DocumentDetaiCannotShowlActivity.this, R.string.toast_actfile_download_2, Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(DocumentDetaiCannotShowlActivity.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle()
	{
		// initDefaultTitle must run first because it sets up the title views used below.
		super.initDefaultTitle();
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setBackgroundResource(R.drawable.contact_back_img);
		btn_title_left_txt.setVisibility(View.GONE);
		iv_title_ver_line_left.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		// The title is set once here from the bean as passed in. The later content refresh does
		// not update it.
		txt_title.setText(currentBean.getDocuments_name());

		iv_title_ver_line_right.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.VISIBLE);
		// The right title button shows the favorite state: "1" gets the selected icon and any other
		// value (also none yet) the plain one.
		if (!"1".equals(currentBean.getIs_favorite()))
		{
			btn_title_right.setBackgroundResource(R.drawable.sc);
		} else
		{
			btn_title_right.setBackgroundResource(R.drawable.sc_xz);
		}
		// Each tap sends one favorite request. CollectDocument's callback updates the flag and the
		// icon.
		btn_title_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CollectDocument();
			}
		});
	}
}
