/*
 * Helpers for the document detail screen: they show the bottom-bar actions the user's permission
 * allows, run the download flow, and open the bottom share sheet. Download starts at downloadFile,
 * which branches on the bean's download_auth: "1000" first fetches the document content to learn
 * the value, "0" asks for the file link directly, and "1" prompts for a password first. Both
 * requests post the login token and document id through AQuery, hold a progress dialog until the
 * callback, and show non-zero server codes through ShowServiceMessage. The bean is shared state:
 * the content request writes download_auth and downloadFile reads it.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.ShareDialog;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentUtils {

	public static void judgePermission(Document_bean currentBean,
			RadioButton document_detail_bottom_download_rb,
			RadioButton document_detail_bottom_delete_rb,
			RadioButton document_detail_bottom_permission_rb,
			RadioButton document_detail_bottom_share_rb) {
		// Permission levels: "1" shows all four buttons, "2" hides delete, "3" keeps only
		// download. Any other value, or none yet, hides every button and the whole bar.
		if ("1".equals(currentBean.getAuth_type())) {
			document_detail_bottom_delete_rb.setVisibility(View.VISIBLE);
			document_detail_bottom_permission_rb.setVisibility(View.VISIBLE);
			document_detail_bottom_download_rb.setVisibility(View.VISIBLE);
			document_detail_bottom_share_rb.setVisibility(View.VISIBLE);
		} else if ("2".equals(currentBean.getAuth_type())) {
			document_detail_bottom_delete_rb.setVisibility(View.GONE);
			document_detail_bottom_permission_rb.setVisibility(View.VISIBLE);
			document_detail_bottom_download_rb.setVisibility(View.VISIBLE);
			document_detail_bottom_share_rb.setVisibility(View.VISIBLE);
		} else if ("3".equals(currentBean.getAuth_type())) {
			document_detail_bottom_delete_rb.setVisibility(View.GONE);
			document_detail_bottom_permission_rb.setVisibility(View.GONE);
			document_detail_bottom_download_rb.setVisibility(View.VISIBLE);
			document_detail_bottom_share_rb.setVisibility(View.GONE);
		} else {
			document_detail_bottom_delete_rb.setVisibility(View.GONE);
			document_detail_bottom_permission_rb.setVisibility(View.GONE);
			document_detail_bottom_download_rb.setVisibility(View.GONE);
			document_detail_bottom_share_rb.setVisibility(View.GONE);
			// The delete button's direct parent must be a RadioGroup, because this branch casts it
			// in order to hide the whole bar.
			RadioGroup radioGroup = (RadioGroup) document_detail_bottom_delete_rb
					.getParent();
			radioGroup.setVisibility(View.GONE);
		}
	}
	/**
	 * Fetches the document's details, stores download_auth on the bean, and then hands back to
	 * downloadFile. If the value is still "1000" afterwards, a connection-error toast ends the
	 * flow instead of calling downloadFile again, so the two methods cannot keep calling each
	 * other.
	 */
	public static void getDocumentContent(final String load,
			final Document_bean document_bean, final Context context,
			AQuery aq) {
		// Stopped first thing in the callback, whatever the status.
		ProgressBar_util.startProgressDialog(context);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("documents_id", document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_CONTENT, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressBar_util.stopProgressDialog();
						// A non-200 status or a null body only closes the progress dialog; unlike
						// downloadPDF, no toast is shown here.
						if (status.getCode() == 200 && result != null) {
							Log.i("getDocumentContent", result);
							try {
								JSONObject json_result = new JSONObject(result);
								// On a non-zero code the bean keeps its previous download_auth, so
								// the check below still runs against the old value.
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(context, ""
											+ json_result.getInt("code"));
								} else {
									JSONObject obj = json_result.getJSONObject("data");
									document_bean.setDownload_auth(obj.getString("download_auth"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after the try block even when parsing failed, using whatever
							// value the bean already held.
							if (document_bean.getDownload_auth().equals("1000")) {
								Toast.makeText(context,
										R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
										.show();
							}else {
								downloadFile(document_bean, context, aq);
							}
						}
					}
				});
	}
	/**
	 * Values other than "1000", "0" and "1" do nothing. The non-empty "load" string is passed
	 * along because downloadPDF builds the download intent only when that argument is non-empty.
	 */
	public static void downloadFile(Document_bean document_bean,Context context,AQuery aq) {
		String load = "load";
		if (document_bean.getDownload_auth().equals("1000")) {
			getDocumentContent(load, document_bean, context, aq);
		}else if (document_bean.getDownload_auth().equals("0")) {
			downloadPDF(null, load, document_bean, context, aq);
		}else if (document_bean.getDownload_auth().equals("1")) {
			PWDDialog(load, document_bean, context, aq);
		}
	}

	/**
	 * An empty entry shows a password-error toast. A non-empty entry is sent to downloadPDF as the
	 * password, and the dialog is then dismissed.
	 */
	public static void PWDDialog(final String load, final Document_bean document_bean,
			final Context context, final AQuery aq) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(context.getString(R.string.prompt));
		dialog.setMessage(context.getString(R.string.lookoverpwd));
		final EditText editDialog = new EditText(context);
		editDialog.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editDialog.setHint(R.string.hint_password_empty);
		dialog.setView(editDialog);
		dialog.setButton(context.getString(R.string.determine),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						String pw = editDialog.getText().toString();
						if (pw == null || pw.equals("")) {
							Toast.makeText(context,
									R.string.toast_login_pwerror,
									Toast.LENGTH_SHORT).show();
						} else {
							downloadPDF(pw, load, document_bean, context, aq);
							dialog.dismiss();
						}
					}
				});
		dialog.setButton2(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * The password is added to the request only when non-null; downloadFile passes null for the
	 * "0" case, and PWDDialog passes the typed text. On code 0 with a non-empty file_url, it opens
	 * ActFileDownLoad with the DownLoadUrl and FileName extras.
	 */
	public static void downloadPDF(String password, final String load,
			final Document_bean document_bean, final Context context,final AQuery aq) {
		ProgressBar_util.startProgressDialog(context);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(context));
		params.put("documents_id", document_bean.getDocuments_id());
		if (password != null)
			params.put("password", password);
		// Prints only the parameter names, not their values.
		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
				+ params.keySet());
		aq.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressBar_util.stopProgressDialog();
						System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":"
								+ result);
						if (status.getCode() == 200 && result != null) {
							try {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(result);
								} catch (Exception e) {
									// When the body does not parse, one leading character is
									// dropped and the parse is tried again. Math.min keeps the
									// substring in range for an empty body. If the second parse
									// also fails, the outer catch shows the download-failed toast.
									Log.getStackTraceString(e);
									// retry without the first character
									jsonObject = new JSONObject(
											result.substring(Math.min(1, result.length())));
								}
								if (jsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(context, ""
											+ jsonObject.getInt("code"));
								} else {
									JSONObject jsonData = jsonObject
											.getJSONObject("data");
									String url_str = jsonData
											.getString("file_url");
									// An empty file_url opens nothing and shows no message. A
									// missing file_url key makes getString throw, which ends in
									// the download-failed toast.
									if (url_str != null && url_str.length() > 0) {
										Intent intent = null;
										if (!load.equals("")) {
											intent = new Intent(context,
													ActFileDownLoad.class);
											intent.putExtra(
													"DownLoadUrl",
													jsonData.getString("file_url"));
											intent.putExtra(
													"FileName",
													document_bean.getDocuments_name());
										} 
										context.startActivity(intent);
									}
								}
							} catch (Exception e) {
								// Catches JSON errors from either parse and any failure while
								// starting the activity.
								Log.e("downloadPDF", Log.getStackTraceString(e));
								Toast.makeText(context,
										R.string.toast_actfile_download_2, Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// Reached on a non-200 status or a null body.
							Toast.makeText(context,
									R.string.toast_public_connecterror, Toast.LENGTH_SHORT)
									.show();
						}

					}

				});
	}


	// 文件分享
	public static void showShareDialog(final Context context) {
		// In the share sheet, cancel and both share-to-business actions only close it. Copy-link
		// closes it and then opens CopyURlChooseActivity.
		final ShareDialog shareDialog = new ShareDialog(context, "0");
		shareDialog.setCancel(new ShareDialog.MC_DialogClick(){
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussiness(new ShareDialog.MC_DialogClick(){
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussinesses(new ShareDialog.MC_DialogClick(){
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareCopy(new ShareDialog.MC_DialogClick(){
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
				// 复制连接
				Intent intent = new Intent(context, CopyURlChooseActivity.class);
				context.startActivity(intent);
			}
		});
		Window dialogWindow = shareDialog.getWindow();
		// A full-width, content-height window with bottom gravity makes the dialog appear as a
		// bottom sheet. This is set before show().
		dialogWindow.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}
}
