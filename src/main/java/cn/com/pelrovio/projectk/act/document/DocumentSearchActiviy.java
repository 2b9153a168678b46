/*
 * Searches server documents by keyword and opens whichever result the user taps. The search button
 * and the Enter key both hide the keyboard, check the network and a non-empty keyword, then call
 * getDataFromServer. Its callback hands the response's data to resovleJson, which refills the
 * shared data list behind the adapter and toggles the no-data text. A tapped row is routed by its
 * folder flag and file-name suffix: folders, videos, images and mp3 go to other screens, and any
 * other file is downloaded by SubmitComAsyc and opened with a system app chosen by MIME type.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.DirPath_bean;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSearchActiviy extends Activity {
	ImageButton title_left;
	PullToRefreshListView document_search_list;
	DocumentListAdapter adapter;
	/**
	 * The adapter is built on this same list instance, which is only cleared and refilled and
	 * never reassigned, so notifyDataSetChanged is enough to show new results.
	 */
	private List<Document_bean> data = new ArrayList<Document_bean>();
	/**
	 * The initial 1 is replaced in onCreate by the "type" extra, which falls back to 0 when
	 * absent; resovleJson later overwrites it with the server's value.
	 */
	private int type = 1;
	private AQuery aq;
	
	/**
	 * Each SubmitComAsyc constructor creates and shows a new dialog here, and that task's
	 * onPostExecute dismisses whatever dialog this field holds at the time.
	 */
	ProgressDialog pd;
	TextView document_search_seach_tv;
	TextView document_search_nodata_tv;
	ClearEditText document_search_filter_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_search);
		aq=new AQuery(this);
		type=getIntent().getIntExtra("type", 0);
		initView();
	}
	/**
	 * Sent with every search. A tapped folder row sets it before launching the folder screen, and
	 * resovleJson overwrites folder_id with the value the server returns.
	 */
	String dir_path="";
	int folder_id=0;
	
	private void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		document_search_list = (PullToRefreshListView) findViewById(R.id.document_search_list);
		document_search_seach_tv = (TextView) findViewById(R.id.document_search_seach_tv);
		document_search_nodata_tv = (TextView) findViewById(R.id.document_search_nodata_tv);
		document_search_filter_edit = (ClearEditText)findViewById(R.id.document_search_filter_edit);
		// Pull gestures are off, so the list only displays results; the onRefreshComplete calls
		// later do not depend on a refresh having started.
		document_search_list.setMode(PullToRefreshBase.Mode.DISABLED);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		document_search_seach_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 隐藏输入法 */
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (imm.isActive()) {
		            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		        }
		        // A missing network and an empty keyword are each reported with a toast and send
		        // no request.
		        if (!NetworkUtils.isNetworkConnected(DocumentSearchActiviy.this)) {
					 
					Toast.makeText(DocumentSearchActiviy.this, "请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					if (Utils.StringIsNull(document_search_filter_edit.getText().toString())) {
						Toast.makeText(DocumentSearchActiviy.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
					}else{
						getDataFromServer(document_search_filter_edit.getText().toString());						
					}
				}
				
			}
		});
		// Positions are offset by one because the refreshable list puts a header row before the
		// data, so position 1 maps to data index 0. The folder flag is checked first, then the
		// suffixes. The checks are case sensitive, so a name like "CLIP.MP4" falls through to the
		// download branch.
		document_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// 判断是否文件夹
				if (data.get(arg2-1).getIs_folder().equals("1")) {
					folder_id = Integer.parseInt(data.get(arg2-1)
							.getDocuments_id());
					dir_path=data.get(arg2-1).getDir_path();
					Intent intent = new Intent(DocumentSearchActiviy.this,
							AllDocumentListActivity.class);
					intent.putExtra("folder_id", folder_id);
					intent.putExtra("type", type);
					intent.putExtra("document_name", data.get(arg2-1).getDocuments_name());
					intent.putExtra("dir_path", dir_path);
					startActivity(intent);
				}else if(data.get(arg2-1).getDocuments_name().endsWith("rmvb")
						||data.get(arg2-1).getDocuments_name().endsWith("mp4")
						||data.get(arg2-1).getDocuments_name().endsWith("3gp")
						||data.get(arg2-1).getDocuments_name().endsWith("avi")
						||data.get(arg2-1).getDocuments_name().endsWith("flv")	){
					Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            intent.putExtra("oneshot", 0);
		            intent.putExtra("configchange", 0);
		            // replaceAll removes every single backslash from the stored path, so an
		            // escaped "docs\/a.mp4" becomes "docs/a.mp4" before it is appended to the base
		            // address.
		            Uri uri = Uri.parse(HttpAddress.GL_ADDRESS+data.get(arg2-1).getFile_path().replaceAll("\\\\", ""));
		            intent.setDataAndType(uri, "video/*");
		            startActivity(intent);
				} else if (data.get(arg2-1).getDocuments_name().endsWith("jpg")
						||data.get(arg2-1).getDocuments_name().endsWith("jpeg")
						||data.get(arg2-1).getDocuments_name().endsWith("png")
						||data.get(arg2-1).getDocuments_name().endsWith("bmp")) {
					 
					// Images and mp3 files pass the whole bean to an in-app screen, which does its
					// own loading.
					Intent intent = new Intent(DocumentSearchActiviy.this, ShowImageViewActivity.class);
					intent.putExtra("document_bean",(Serializable) data.get(arg2-1));
					startActivity(intent);
				}else if (data.get(arg2-1).getDocuments_name().endsWith("mp3")) {
					 
					Intent intent = new Intent(DocumentSearchActiviy.this, MusicLoadActivity.class);
					intent.putExtra("document_bean",(Serializable) data.get(arg2-1));
					startActivity(intent);
				}
				else {
					// 下载文件后用系统程序打开
					new SubmitComAsyc(DocumentSearchActiviy.this,data.get(arg2-1)).execute();
				}
			}
		});		
		// This duplicates the search button's checks. It runs for every key event carrying
		// KEYCODE_ENTER and consumes it by returning true; other keys return false so the edit box
		// still receives them.
		document_search_filter_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	        if (imm.isActive()) {
        	            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			        }
        	        if (!NetworkUtils.isNetworkConnected(DocumentSearchActiviy.this)) {
						 
						Toast.makeText(DocumentSearchActiviy.this, "请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						if (Utils.StringIsNull(document_search_filter_edit.getText().toString())) {
							Toast.makeText(DocumentSearchActiviy.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
						}else{
							getDataFromServer(document_search_filter_edit.getText().toString());						
						}
					}
        	        flag = true;
                }
				return flag;
			}
		});
		
	}
	/**
	 * Performs a blocking GET, so it must run off the main thread. It returns the body stream only
	 * for 2xx codes, where status/100 == 2 (204 gives 2, 302 gives 3 and yields null). Any
	 * exception also yields null.
	 */
	public static InputStream getInputStreamByUrl(String url) {
		HttpGet httpget = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream in = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpget);
			if (httpResponse.getStatusLine().getStatusCode() / 100 == 2) {
				in = httpResponse.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			in = null;
		}
		return in;
	}
	/**
	 * Downloads one document to the download folder, then opens it with a system app. The
	 * constructor runs on the calling thread and shows the progress dialog before execute(). The
	 * dialog's close button cancels the task.
	 */
	class SubmitComAsyc extends AsyncTask<String, Void, String> {
		private Context context;
		String downLoadUrl;
		Document_bean document_bean;
		public SubmitComAsyc(Context context,Document_bean document_bean) {
			this.context = context;
			this.document_bean = document_bean;
			// Built the same way as the video URL: base address plus the file path with
			// backslashes removed.
			downLoadUrl = HttpAddress.GL_ADDRESS+document_bean.getFile_path().replaceAll("\\\\", "");
			pd = new ProgressDialog(context);
			pd.setMessage("正在加载..");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setButton("关闭", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel(true);

				}
			});
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream is = null;
			OutputStream os = null;
			try {
				byte[] buf = new byte[1024];
				int len = 0;
				is = getInputStreamByUrl(downLoadUrl);
				// The local name is the text after the last '/', so ".../files/report.pdf" is
				// saved as "report.pdf" and replaces any earlier file of that name.
				os = new FileOutputStream(new File(ScardFold_Util
						.getSdcard_path(ScardFold_Util.downFile)
						+ downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1)));
				// If getInputStreamByUrl returned null, read throws here, and the generic catch
				// turns that into "fail".
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
				os.flush();
				// onPostExecute only compares against "fail", so any other return value counts as
				// success.
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
				return "fail";
			} finally {
				// 关闭流
				try {
					// Runs after both success and failure, so the streams are closed whether or
					// not the copy finished.
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the outcome is checked, so it closes on failure too.
			pd.dismiss();
			if ("fail".equals(result)) {
				Toast.makeText(DocumentSearchActiviy.this, R.string.toast_actfile_download_2, Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断当前文件格式,调用相应的系统程序来打开
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Suffixes are tested on the whole URL. endsWith matches only the exact ending, so
			// "a.docx" does not match "doc" and the order of the branches does not matter.
			String endName = downLoadUrl;
			System.out.println("downLoadUrl:"+downLoadUrl);
			// Points at the same directory and name the download wrote to.
			File file = new File(ScardFold_Util
					.getSdcard_path(ScardFold_Util.downFile),
					downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1));
			if (endName.endsWith("txt")) {
				intent.setDataAndType(Uri.fromFile(file), "text/plain");
				startActivity(intent);
			} else if (endName.endsWith("doc")) {
				intent.setDataAndType(Uri.fromFile(file), "application/msword");
				startActivity(intent);
			} else if (endName.endsWith("docx")) {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				startActivity(intent);
			} else if (endName.endsWith("pptx")) {
				intent.setDataAndType(Uri.fromFile(file),"application/vnd.openxmlformats-officedocument.presentationml.presentation");
				startActivity(intent);
			} else if (endName.endsWith("ppt")) {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
				startActivity(intent);
			} else if (endName.endsWith("xls")) {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
				startActivity(intent);
			} else if (endName.endsWith("xlsx")) {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				startActivity(intent);
			} else if (endName.endsWith("pdf")) {
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				startActivity(intent);
			}else {
				// Unrecognized types stay downloaded but are not opened; the bean goes to a
				// fallback screen instead.
				Intent intent1 = new Intent(DocumentSearchActiviy.this, DocumentDetaiCannotShowlActivity.class);
				intent1.putExtra("document_bean", document_bean);
				startActivity(intent1);
			}
		}

	}
	/**
	 * Each search sends the current type, folder_id and dir_path with the keyword. These come from
	 * the intent, from tapped folders and from the previous response.
	 */
	protected void getDataFromServer(String keywords) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("type", type);
		params.put("source ", "3");
		params.put("folder_id", folder_id);
		params.put("dir_path", dir_path);
		params.put("keywords", keywords);
		params.put("show_folder", "0");
		// 日志中不输出 token
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("token");
		System.out.println(HttpAddress.DOCUMENT_LIST+":"+logParams.toString());
		aq.ajax(HttpAddress.DOCUMENT_LIST, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result, AjaxStatus status) {
						// A non-200 status or a null body only shows the no-data text and leaves
						// the previous results in the list.
						if (status.getCode() == 200&&result!=null) {
							System.out.println(HttpAddress.DOCUMENT_LIST+":"+result);
							document_search_list.onRefreshComplete();
							try {
								JSONObject dataJson = new JSONObject(result);
								if (dataJson.getInt("code") == 0) {
									String jsonData = dataJson.getString("data");
									resovleJson(jsonData);
								} else {
									// A non-zero server code is passed as text to the shared
									// message helper, and the list is not changed.
									ShowServiceMessage.Show(DocumentSearchActiviy.this,
											dataJson.getInt("code") + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// resovleJson clears the data before parsing, so after a parse
								// failure the adapter is told the list is now empty.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								document_search_nodata_tv.setVisibility(View.VISIBLE);
							}

						} else {
							document_search_nodata_tv.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	/**
	 * Fills the list from the data object's documents_list and dir_path. It throws JSONException
	 * on malformed input, which the caller catches. Data is cleared first, so results never
	 * accumulate across searches.
	 */
	public void resovleJson(String jsonData) throws JSONException {
		data.clear();
		document_search_list.onRefreshComplete();
		if(Utils.StringIsNull(jsonData)){
			document_search_nodata_tv.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}else{
		JSONObject jsonObject = new JSONObject(jsonData);
		if (!Utils.StringIsNull(jsonData)) {
			String documents_list = jsonObject.getString("documents_list");
			// Anything shorter than three characters counts as no results, such as "" or "[]" (two
			// characters); "[{}]" (four) passes.
			if (Utils.StringIsNull(documents_list)||documents_list.length()<3) {
				document_search_nodata_tv.setVisibility(View.VISIBLE);
			} else {
				// The server's type and folder_id replace local state and are used by the next
				// search and by folder taps.
				type = jsonObject.getInt("type");
				folder_id = jsonObject.getInt("folder_id");
				Gson gson = new Gson();
				if (data != null) {
					List<Document_bean> temdata = gson.fromJson(documents_list,
							new TypeToken<List<Document_bean>>() {
							}.getType());
					data.addAll(temdata);
				}
			}
			String dir_path_list = jsonObject.getString("dir_path");
			List<DirPath_bean> dataPath = new ArrayList<DirPath_bean>();
			dataPath.clear();
			Gson gson = new Gson();
			dataPath = gson.fromJson(dir_path_list,
					new TypeToken<List<DirPath_bean>>() {
					}.getType());
			String currentFolderName ="";
			// The last path entry names the current folder; with an empty path list the name stays
			// "".
			if (dataPath.size()!=0) {
				currentFolderName =dataPath.get(dataPath.size()-1).getPath_name();
			}
			// The adapter is created once, on the first parsed response. Its type and folder name
			// are fixed from that response, and later searches only notify it of the new contents.
			if (adapter == null) {
				adapter = new DocumentListAdapter(this, data, document_search_list,type,currentFolderName);
				document_search_list.setAdapter(adapter);
				if (data == null || data.size()==0) {
					document_search_nodata_tv.setVisibility(View.VISIBLE);
				} else {
					document_search_nodata_tv.setVisibility(View.GONE);
				}
			} else {
				if (data == null || data.size()==0) {
					document_search_nodata_tv.setVisibility(View.VISIBLE);
				} else {
					document_search_nodata_tv.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			document_search_nodata_tv.setVisibility(View.VISIBLE);
		}
	}
	}
}
