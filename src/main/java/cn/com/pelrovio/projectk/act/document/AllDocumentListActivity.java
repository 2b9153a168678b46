/*
 * Shows a paged, pull-to-refresh list of server documents for one category (type) and one folder,
 * and opens folders or files from its rows. Loading goes through getDocumentList, which falls back
 * to a locally cached first page when offline and otherwise calls loadDataFromServer; both paths
 * end in resovleJson, which merges the page into data and drives the adapter and the list's pull
 * modes. The fields offset, type, folder_id and dir_path hold the paging and location state,
 * shared by the refresh listener, the category popup, uploads and folder creation. offset moves in
 * steps of 10 and is stepped back when a page fails or comes back empty. Files picked in other
 * activities return through onActivityResult, go to uploadFile, and a permission dialog follows a
 * successful upload or folder creation.
 */
package cn.com.pelrovio.projectk.act.document;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.CustomEditTextDialog;
import cn.com.pelrovio.projectk.customview.PermissionDialog;
import cn.com.pelrovio.projectk.customview.PermissionDialog.Permission_DialogClick;
import cn.com.pelrovio.projectk.customview.ShareDialog;
import cn.com.pelrovio.projectk.customview.ShareDialog.MC_DialogClick;
import cn.com.pelrovio.projectk.customview.UploadDialog;
import cn.com.pelrovio.projectk.db.document.DocumentDB_util;
import cn.com.pelrovio.projectk.db.document.Document_DB_Helper;
import cn.com.pelrovio.projectk.domain.DirPath_bean;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.pubv.imageselector2.MultiImageSelectorActivity;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.PopupUtil;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.pelrovio.projectk.util.SelectImageUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance shows one folder level. Tapping a folder row starts a new instance of this same
 * activity with folder_id, type, dir_path and document_name extras, so going back returns to the
 * parent level.
 */
public class AllDocumentListActivity extends Activity implements View.OnClickListener {
	 /**
	  * Request code used for every viewer activity opened from a row. On RESULT_OK with an
	  * isRemove extra, onActivityResult drops the row whose documents_id matches.
	  */
	 public static int DATA_CHANGED=100;
	private AQuery aq;
	ImageButton all_doc_title_left;
	ImageButton all_doc_title_right;
	ImageView all_doc_choose_iv;
	LinearLayout titletext_image_ll;
	TextView all_doc_title_text;
	ClearEditText all_doc_filter_edit;
	PullToRefreshListView all_doc_list;
	DocumentListAdapter adapter;
	private PopupWindow popupWindows;
	/**
	 * The same list object is handed to the adapter, so resovleJson clears and appends to it
	 * rather than replacing it, and the adapter sees changes after notifyDataSetChanged.
	 */
	private List<Document_bean> data=new ArrayList<Document_bean>();
	/**
	 * Breadcrumb parsed from the server's dir_path. Its last entry names the current folder for
	 * the adapter.
	 */
	private List<DirPath_bean> dataPath=new ArrayList<DirPath_bean>();
	/**
	 * Popup labels. onItemClickListener maps their positions to type codes: 0→1, 1→0, 2→4, 3→3.
	 */
	String[] typeStrings = {"公共文档", "我的文档", "我的收藏", "共享给我"};
	/**
	 * Category code sent with every request. It defaults to 1, may come from the launch intent,
	 * and resovleJson overwrites it from a response that has rows.
	 */
	private int type=1;
	/**
	 * Entries of the title-right dialog. Position 0 opens folder creation and any other position
	 * opens the upload chooser.
	 */
	String[] addstring={"新建文件夹","上传"};
	String dir_path="";
	/**
	 * Raw breadcrumb JSON from the last response, kept as a string so onRestart can parse it
	 * later.
	 */
	String dir_path_list="";
	/**
	 * 0 means the category root. Only at the root does the title area act as the category chooser.
	 */
	int folder_id=0;
	/**
	 * Start index of the current page. It moves in steps of 10 to match per_page 10, so after two
	 * pull-ups it is 20 and the request asks for rows 20 to 29.
	 */
	int offset=0;
	String document_name="";
	String fileSizeString="";
	AnimationDrawable animationDrawable;
	String uploadresultString="";
	UploadDialog dialog;
	/**
	 * Written by onActivityResult for each upload source, then read by uploadFile.
	 */
	String filePath;
	ImageView file_uoload_loading_iv;
	/**
	 * Progress dialog created and shown by SubmitComAsyc's constructor and dismissed in its
	 * onPostExecute.
	 */
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_all_doc_list_layout);
		Intent intent=getIntent();
		if(intent!=null){
			// A nonzero folder_id marks a launch from a folder row, and then dir_path and
			// document_name also come from the extras. A root launch instead derives the title
			// from type.
			if(intent.getIntExtra("folder_id", 0)!=0){
				folder_id=intent.getIntExtra("folder_id", 0);
				type=intent.getIntExtra("type", 1);
				dir_path=intent.getStringExtra("dir_path");
				document_name=intent.getStringExtra("document_name");
			}else{
				type=intent.getIntExtra("type", 1);
				// The final else covers type 4 and any unknown code.
				if(type==0){
					document_name="我的文档";
				}else if(type==1){
					document_name="公共文档";
				}else if(type==3){
					document_name="共享给我";
				}else{
					document_name="我的收藏";
				}
			}
		}
		// aq must exist before initView, because initView ends by starting a refresh whose request
		// goes through aq.
		aq=new AQuery(this);
		initView();
	}
	
	private void initView(){
		uploadresultString="";
		all_doc_title_left=(ImageButton)findViewById(R.id.all_doc_title_left);
		all_doc_title_right=(ImageButton)findViewById(R.id.all_doc_title_right);
		all_doc_choose_iv=(ImageView)findViewById(R.id.all_doc_choose_iv);
		all_doc_title_text=(TextView)findViewById(R.id.all_doc_title_text);
		all_doc_filter_edit=(ClearEditText)findViewById(R.id.all_doc_filter_edit);
		all_doc_list=(PullToRefreshListView)findViewById(R.id.all_doc_list);
		titletext_image_ll=(LinearLayout)findViewById(R.id.titletext_image_ll);
		all_doc_title_left.setOnClickListener(this);
		all_doc_title_right.setOnClickListener(this);
		titletext_image_ll.setOnClickListener(this);
		all_doc_filter_edit.setOnClickListener(this);
		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the next
		// page. resovleJson narrows this to pull-down only when nothing was loaded.
		all_doc_list.setMode(Mode.BOTH);
		if(!Utils.StringIsNull(document_name)){
			all_doc_title_text.setText(document_name);
		}else{
			all_doc_title_text.setText("公共文档");
		}
		// The chooser arrow and the title tap are only offered at the category root. resovleJson
		// repeats this check with the folder_id from the server.
		if(folder_id==0){
			all_doc_choose_iv.setVisibility(View.VISIBLE);
			titletext_image_ll.setClickable(true);
		}else{
			all_doc_choose_iv.setVisibility(View.GONE);
			titletext_image_ll.setClickable(false);
		}
		all_doc_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restarting at 0 makes resovleJson replace data instead of appending to it.
				offset=0;
				getDocumentList(type,folder_id,dir_path);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The offset is advanced before the request. A failed or empty page steps it back
				// by 10, so the next pull-up retries the same page.
				offset=offset+10;
				getDocumentList(type,folder_id,dir_path);
				
			}
		});
		all_doc_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// positions are shifted by one for the pull-to-refresh header
				if(data.get(arg2-1).getIs_folder().equals("1")){
					Intent intent=new Intent(AllDocumentListActivity.this,AllDocumentListActivity.class);
					intent.putExtra("folder_id", Integer.parseInt(data.get(arg2-1).getDocuments_id()));
					intent.putExtra("type", type);
					intent.putExtra("document_name", data.get(arg2-1).getDocuments_name());
					intent.putExtra("dir_path", data.get(arg2-1).getDir_path());
					AllDocumentListActivity.this.startActivity(intent);
				}else{
					// Files are dispatched by name suffix, checked in order: video, image, mp3,
					// office/text/pdf, and anything else goes to the cannot-show screen. The check
					// is endsWith without a dot, so any name ending in those letters matches.
					if(data.get(arg2-1).getDocuments_name().endsWith("rmvb")
							||data.get(arg2-1).getDocuments_name().endsWith("mp4")||
							data.get(arg2-1).getDocuments_name().endsWith("3gp")||
							 data.get(arg2-1).getDocuments_name().endsWith("avi")||
							 data.get(arg2-1).getDocuments_name().endsWith("flv")){
						Intent intent = null;
					     String saveFileName = data.get(arg2-1).getDocuments_name();
						// A video that is already in the download folder is handed straight to an
						// external player. Otherwise VideoLoadActivity is opened with the row's
						// bean.
						File download_file=new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile), saveFileName);
						if(download_file.exists()){
							intent=new Intent(Intent.ACTION_VIEW);
							// The player gets the file through the app's FileProvider, as a file:
							// address may not leave the app.
							intent.setDataAndType(FileProvider.getUriForFile(AllDocumentListActivity.this, getPackageName() + ".fileprovider", download_file), "video/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							AllDocumentListActivity.this.startActivity(intent);
							return;
						}
						  intent=new Intent(AllDocumentListActivity.this, VideoLoadActivity.class);
							intent.putExtra("document_bean", (Serializable)data.get(arg2-1));
							// Opening the viewer for a result lets a deletion made there reach
							// onActivityResult under DATA_CHANGED.
							startActivityForResult(intent,DATA_CHANGED);
					}else if(data.get(arg2-1).getDocuments_name().endsWith("jpg")||
							data.get(arg2-1).getDocuments_name().endsWith("jpeg")||
							 data.get(arg2-1).getDocuments_name().endsWith("png")||
							 data.get(arg2-1).getDocuments_name().endsWith("bmp")){
						
							Intent intent=new Intent(AllDocumentListActivity.this, ShowImageViewActivity.class);
							intent.putExtra("document_bean", (Serializable)data.get(arg2-1));
							startActivityForResult(intent,DATA_CHANGED);
						  
					}else if(data.get(arg2-1).getDocuments_name().endsWith("mp3")){
							Intent intent=new Intent(AllDocumentListActivity.this, MusicLoadActivity.class);
							intent.putExtra("document_bean", (Serializable)data.get(arg2-1));
							startActivityForResult(intent,DATA_CHANGED);
					}else if(data.get(arg2-1).getDocuments_name().endsWith("txt")||
							 data.get(arg2-1).getDocuments_name().endsWith("doc")||
							 data.get(arg2-1).getDocuments_name().endsWith("docx")||
							 data.get(arg2-1).getDocuments_name().endsWith("pptx")||
							 data.get(arg2-1).getDocuments_name().endsWith("ppt")||
							 data.get(arg2-1).getDocuments_name().endsWith("xls")||
							 data.get(arg2-1).getDocuments_name().endsWith("xlsx")||
							 data.get(arg2-1).getDocuments_name().endsWith("pdf")){
						Intent intent=new Intent(AllDocumentListActivity.this, DocumentLoadActivity.class);
						intent.putExtra("document_bean", (Serializable)data.get(arg2-1));
						startActivityForResult(intent,DATA_CHANGED);
					}else{
						Intent intent=new Intent(AllDocumentListActivity.this, DocumentDetaiCannotShowlActivity.class);
						intent.putExtra("document_bean", (Serializable)data.get(arg2-1));
						startActivityForResult(intent,DATA_CHANGED);
					}
				}
			}
		});
		// Puts the list into the refreshing state, which calls onPullDownToRefresh and so performs
		// the first load.
		all_doc_list.setRefreshing();
	}
	
	/**
	 * Runs a blocking GET on a new DefaultHttpClient and returns the response body stream, or null
	 * if the request throws. It must run off the main thread, as it does from
	 * SubmitComAsyc.doInBackground, and the caller reads and closes the stream.
	 */
	public static InputStream getInputStreamByUrl(String urlString) {
		HttpGet httpget = new HttpGet(urlString);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream stream = null;
		try {
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			stream = entity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}
	
	public void getDocumentList(int type,int folder_id,String dir_path){
		// The refresh indicator is completed on both branches: here directly, and online in the
		// ajax callback or resovleJson.
		if(!NetworkUtils.isNetworkConnected(this)){
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			all_doc_list.onRefreshComplete();
			// offline, the first page saved by the last load of this folder is shown
			Map<String, String> cached = DocumentDB_util.getInstant().getDocumentInfo(this, type + "_" + folder_id);
			if (offset == 0 && cached != null) {
				try {
					resovleJson(cached.get(Document_DB_Helper.data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (offset > 0) {
				offset = offset - 10;
			}
		}else{
			loadDataFromServer(type,folder_id,dir_path);
		}
	}
	
	/**
	 * Sends one page request asynchronously. The AQuery callback runs on the main thread, so it
	 * can touch views and data directly.
	 */
	public void loadDataFromServer(int type,int folder_id,String dir_path){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("type", type);
		params.put("source ", "3");
		params.put("folder_id", folder_id);
		params.put("dir_path", dir_path);
		params.put("offset",offset);
		params.put("per_page", 10);
		// The logged copy leaves out the token.
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("token");
		System.out.println(HttpAddress.DOCUMENT_LIST +":"+logParams.toString());
		aq.ajax(HttpAddress.DOCUMENT_LIST, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				System.out.println(HttpAddress.DOCUMENT_LIST +":"+result);
				all_doc_list.onRefreshComplete();
				// An HTTP error or null body shows the failure background and undoes a pull-up's
				// offset step. A 200 with a nonzero code only shows the server message.
				if (status.getCode() == 200 && result != null) {
					JSONObject object;
					try {
						object = new JSONObject(result);
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(AllDocumentListActivity.this,""+object.getInt("code"));
						} else {
							String jsonData = object.getString("data");
							// Only a non-empty first page is cached, which is the one page the
							// offline branch of getDocumentList can show.
							if (offset == 0 && !Utils.StringIsNull(jsonData)) {
								DocumentDB_util.getInstant().insertData(AllDocumentListActivity.this, jsonData, type + "_" + folder_id);
							}
							resovleJson(jsonData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					all_doc_list.setFailureLoadBg(R.drawable.pub_connectfailed, getString(R.string.load_error_txt));
					if (offset > 0) {
						offset = offset - 10;
					}
				}
			}

		});
	}
	/**
	 * Parses the data object's documents_list, dir_path, type and folder_id, and updates the list,
	 * adapter and pull modes. Missing keys throw JSONException, which both callers catch and
	 * print.
	 */
	public void resovleJson(String jsonData) throws JSONException {
		all_doc_list.onRefreshComplete();
		// With no data, the failure background is shown and pull-up is disabled until a later load
		// brings rows.
		if (Utils.StringIsNull(jsonData)) {
			all_doc_list.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.load_error_txt));
			all_doc_list.setMode(Mode.PULL_FROM_START);
		}else {
			JSONObject jsonObject = new JSONObject(jsonData);
			if(!Utils.StringIsNull(jsonData)) {
				String documents_list = jsonObject.getString("documents_list");
				dir_path_list=jsonObject.getString("dir_path");
				// Lengths under 3 count as an empty page, so "[]" (2 characters) is treated like a
				// missing list.
				if(!Utils.StringIsNull(documents_list) && documents_list.length() >= 3){
					// type and folder_id are adopted from the response only when the page has
					// rows.
					type=jsonObject.getInt("type");
					folder_id=jsonObject.getInt("folder_id");
					Gson gson=new Gson();
					if(data!=null){
						List<Document_bean> temdata=gson.fromJson(documents_list, new TypeToken<List<Document_bean>>(){}.getType());
						// A first page replaces the rows and a later page appends, so offset 10
						// adds rows 10 to 19 after the first ten.
						if(offset==0){
							data.clear();
						}
						data.addAll(temdata);
					}
				}else{
					if(offset==0){
						data.clear();
					}else{
						// An empty page after the first one means the end was reached. offset goes
						// back to the last page, so the next pull-up asks for the same offset again.
						offset=offset-10;
						Toast.makeText(getApplicationContext(), getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
					}
				}
				String dir_path_list=jsonObject.getString("dir_path");
				// clear() empties the previous list, and the next line then replaces the reference
				// with a freshly parsed one.
				dataPath.clear();
				dataPath= new Gson().fromJson(dir_path_list, new TypeToken<List<DirPath_bean>>(){}.getType());
				String currentFolderName = "";
				// An empty breadcrumb leaves currentFolderName as an empty string.
				if( dataPath.size()!=0){
					currentFolderName = dataPath.get(dataPath.size()-1).getPath_name();
				}
				// The adapter is built once and holds data by reference, so later loads only
				// notify it. currentFolderName is passed only at construction.
				if (adapter == null) {
					adapter = new DocumentListAdapter(this, data,all_doc_list,type,currentFolderName);
					all_doc_list.setAdapter(adapter);
					// An empty first load shows the no-more-data background and allows pull-down
					// only.
					if(data==null||data.size()==0){
						all_doc_list.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.no_more_data));
						all_doc_list.setMode(Mode.PULL_FROM_START);
					}
				} else {
					// the category may have changed since the adapter was built
					adapter.type = type;
					adapter.notifyDataSetChanged();
				}
				// Any rows re-enable pull-up, undoing a PULL_FROM_START set by an earlier empty
				// load.
				if(data.size()!=0){
					all_doc_list.setMode(Mode.BOTH);
				}
				if(folder_id==0){
					all_doc_choose_iv.setVisibility(View.VISIBLE);
					titletext_image_ll.setClickable(true);
				}else{
					all_doc_choose_iv.setVisibility(View.GONE);
					titletext_image_ll.setClickable(false);
				}
			}
		}
		 
	}
	/**
	 * Returns to the root of the current type. It clears paging, folder and rows, notifies the
	 * adapter so the old rows disappear at once, and requests page 0 straight from the server,
	 * bypassing the offline fallback of getDocumentList.
	 */
	private void resetParam(){
		offset=0;
		folder_id=0;
		dir_path="";
		data.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		loadDataFromServer(type,folder_id,dir_path);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.all_doc_title_left:
			// -1 is the value of Activity.RESULT_OK.
			this.setResult(-1);
			finish();
			break;
		case R.id.titletext_image_ll:
			// popupWindows is created in onResume, so it exists by the time the title can be
			// tapped. The dropdown is offset 60 px left of the title, and the arrow icon shows
			// whether it is open.
			if (popupWindows.isShowing()) {
				all_doc_choose_iv.setImageResource(R.drawable.daojiao);
			} else {
				popupWindows.showAsDropDown(arg0, -60, 0);
				all_doc_choose_iv.setImageResource(R.drawable.daojiaotop);
			}
			break;
		case R.id.all_doc_title_right:
			final ListItemDialog listItemDialog=new ListItemDialog(this);
			listItemDialog.setNoTitle();
			listItemDialog.setCanceledOnTouchOutside(true);
			listItemDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
					// The back key closes the dialog. Returning false leaves the event to the
					// dialog's own handling as well.
					if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == keyEvent.ACTION_DOWN){
						listItemDialog.dismiss();
					}
					return false;
				}
			});
			listItemDialog.setItems(addstring, new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if(arg2==0){
						listItemDialog.dismiss();
						addFileDialog();
					}else{
						listItemDialog.dismiss();
						showUploadDialog();
					}
					
				}
			});
			listItemDialog.show();
			break;
			
		// Tapping the filter field does not filter this list. It opens the search screen for the
		// current type.
		case R.id.all_doc_filter_edit:
			Intent intent=new Intent(AllDocumentListActivity.this,DocumentSearchActiviy.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Maps the tapped popup position to a type code, resets to that category's root and reloads.
	 * The create/upload button is hidden for types 4 and 3.
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				all_doc_title_text.setText("公共文档");
				type=1;
				resetParam();
				all_doc_title_right.setVisibility(View.VISIBLE);
				break;

			case 1:
				all_doc_title_text.setText("我的文档");
				type=0;
				resetParam();
				all_doc_title_right.setVisibility(View.VISIBLE);
				break;

			case 2:
				all_doc_title_text.setText("我的收藏");
				type=4;
				resetParam();
				all_doc_title_right.setVisibility(View.GONE);
				break;
			case 3:
				all_doc_title_text.setText("共享给我");
				type=3;
				resetParam();
				all_doc_title_right.setVisibility(View.GONE);
				break;
				
			}

			// The popup is closed after every choice, and its dismiss listener resets the arrow
			// icon.
			if (null != popupWindows) {
				popupWindows.dismiss();
			}

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The popup is rebuilt on every resume with the category listener, and a dismiss listener
		// is attached that restores the down arrow.
		popupWindows = PopupUtil.getPopupWindow(this, null, typeStrings,onItemClickListener);
		popupWindows.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				all_doc_choose_iv.setImageResource(R.drawable.daojiao);
			}
		});
	}
	
	/**
	 * Moves the location fields to the parent of the folder described by a breadcrumb JSON. A
	 * breadcrumb of [A, B] makes A the folder_id, title and dir_path, and one with a single entry
	 * returns to the category root. It only sets fields and starts no load.
	 */
	private void changeFoldAndPath(String dir_pathArr){
		List<DirPath_bean> path_beans= new Gson().fromJson(dir_pathArr, new TypeToken<List<DirPath_bean>>(){}.getType());
		if(path_beans==null||path_beans.size()==0){
			return;
		}
		if(path_beans.size()<2){
			folder_id=0;
			dir_path="";
			if(type==0){
				all_doc_title_text.setText("我的文档");
			}else if(type==1){
				all_doc_title_text.setText("公共文档");
			}else if(type==3){
				all_doc_title_text.setText("共享给我");
			}else{
				all_doc_title_text.setText("我的收藏");
			}
		}else{
			DirPath_bean dirPath_bean=path_beans.get(path_beans.size()-2);
			// The id is converted to text and parsed, so a non-numeric path_id throws
			// NumberFormatException.
			folder_id=Integer.parseInt(dirPath_bean.getPath_id()+"");
			all_doc_title_text.setText(dirPath_bean.getPath_name());
			dir_path=dirPath_bean.getPath_dir();
		}
		
	}
	
	
	
	/**
	 * Offers four upload sources with their own result codes: camera (handled under code 2 in
	 * onActivityResult), gallery 4, video 7 and file 6. Each result ends in uploadFile.
	 */
	protected void showUploadDialog() {
		final ShareDialog shareDialog = new ShareDialog(this, "1");
		shareDialog.setTakePhoto(new MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				// The camera is only started while external storage is mounted. Otherwise a toast
				// is shown and the dialog stays open.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(AllDocumentListActivity.this, getString(R.string.toast_selectImage_no_sd),Toast.LENGTH_SHORT).show();
				} else {
					SelectImageUtils.selectImageFromCamera(AllDocumentListActivity.this);
					shareDialog.dismiss();
				}
			}
		});
		shareDialog.setPicture(new MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				Intent intent = new Intent(AllDocumentListActivity.this, MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", false);
				// The gallery picker allows up to 9 images, without a camera tile, in selection
				// mode 0.
				intent.putExtra("max_select_count", 9);
				intent.putExtra("select_count_mode", 0);
				startActivityForResult(intent, 4);
				AllDocumentListActivity.this.overridePendingTransition(R.anim.translate_from_bottom_in, R.anim.alpha_out);
				shareDialog.dismiss();
			}
		});
		shareDialog.setVideo(new MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
				Intent intent=new Intent();
				intent.setClass(AllDocumentListActivity.this, MP4Activity.class);
				intent.putExtra("filterString", "mp4");
				startActivityForResult(intent, 7);
			}
		});
		shareDialog.setFile(new MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(AllDocumentListActivity.this, ActDocList.class);
				// The filter string lists the accepted suffixes for the file picker, separated by
				// ideographic commas.
				intent.putExtra("filterString", "xls、xlsx、doc、docx、ppt、pptx、pdf、mp3、mp4、txt、jpg、png、rar、zip");
				startActivityForResult(intent, 6);
			}
		});
		shareDialog.setCancel(new MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View v) {
				shareDialog.dismiss();
			}
		});
		// The sheet is anchored at the bottom. After show() its window width is set to the full
		// display width.
		shareDialog.getWindow().setGravity(Gravity.BOTTOM);
		shareDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
		  lp.width = display.getWidth(); 
		shareDialog.getWindow().setAttributes(lp);
	}
	
	
	protected void addFileDialog() {
		final CustomEditTextDialog dialog1 = new CustomEditTextDialog(
				AllDocumentListActivity.this);
		dialog1.setOK(R.string.determine, new CustomEditTextDialog.MCET_DialogClick() {
					@Override
					public void click(Dialog dialog, View v, String content) {
						// An empty name only shows a toast. The dialog closes whether or not a
						// request is sent.
						if(Utils.StringIsNull(content)){
							Toast.makeText(AllDocumentListActivity.this, "文件夹名称不能为空",Toast.LENGTH_SHORT).show();
						}else{
							addFile(content);
						}
						dialog.cancel();
					}
				});
		dialog1.setCancel(R.string.cancel,
				new CustomEditTextDialog.MCET_DialogClick() {
					@Override
					public void click(Dialog dialog, View v, String content) {
						dialog.cancel();
					}
		});
		dialog1.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each upload source stores its path in filePath, then checks it against 1024*1024*20 =
		// 20,971,520 bytes before calling uploadFile. Larger files only get a toast.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 2){ //相机回调
				filePath = SelectImageUtils.getCameraImagePath(this, data, GlobalVar.getSCREEN(this)[0]);
				if(!filePath.equals("")){
					if (Utils.fileSizeJudge(filePath, 1024*1024*20)) {
						uploadFile();
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.file_no_more_than20m), Toast.LENGTH_SHORT).show();
					}
				}
			}else if(requestCode==4){
				// The selected paths are appended one after another into filePath.
				ArrayList<String> selectPhotos = data.getStringArrayListExtra("select_result");
				StringBuilder sb = new StringBuilder();
				for (String p : selectPhotos) {
					sb.append(p);
				}
				filePath = sb.toString();
				if(!filePath.equals("")){
					if (Utils.fileSizeJudge(filePath, 1024*1024*20)) {
						uploadFile();
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.file_no_more_than20m), Toast.LENGTH_SHORT).show();
					}
				}
			} else if(requestCode == 6){
				filePath =data.getStringExtra("data");
				if(!filePath.equals("")){
					if (Utils.fileSizeJudge(filePath, 1024*1024*20)) {
						uploadFile();
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.file_no_more_than20m), Toast.LENGTH_SHORT).show();
					}
				}
			}else if(requestCode==7){
				filePath = data.getStringExtra("data");
				if (!filePath.equals("")) {
					if (Utils.fileSizeJudge(filePath, 1024 * 1024 * 20)) {
						uploadFile();
					} else {
						Toast.makeText(getApplicationContext(),getString(R.string.file_no_more_than20m),Toast.LENGTH_SHORT).show();
					}
				}
			}else if(requestCode==DATA_CHANGED){
				if(data!=null){
					if(data.getBooleanExtra("isRemove", false)){
						String  document_id=data.getStringExtra("document_id");
						for (int i = 0; i < this.data.size(); i++) {
							// Rows are removed by index while the loop continues with the next i.
							if(this.data.get(i).getDocuments_id().equals(document_id)){
								this.data.remove(i);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uploads filePath as a multipart POST into the current type and folder_id through xUtils
	 * HttpUtils. UploadDialog shows a spinner and progress, and a successful code 0 reloads page 0
	 * and offers the permission dialog for the new document.
	 */
	private void uploadFile() {
		System.out.println("filePath:"+filePath);
		dialog = new UploadDialog(this);
		dialog.setCanceledOnTouchOutside(true);
		 dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// The back key closes the upload dialog. The request itself is not cancelled
					// here.
					dialog.dismiss();
				}
				return false;
			}
		});
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Login_util.getInstance().getToken(this));
		params.addBodyParameter("version", "21");
		params.addBodyParameter("source", "3");
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("folder_id", folder_id + "");
		params.addBodyParameter("Filedata", new File(filePath));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpAddress.DOCUMENT_UPLOAD, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println(arg1);
						dialog.cancel();
						Toast.makeText(AllDocumentListActivity.this,getString(R.string.request_failt), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						// file_uoload_loading_iv and animationDrawable are assigned here, and
						// onLoading relies on onStart having run first.
						dialog.show();
						View view = dialog.getCustomView();
						file_uoload_loading_iv = (ImageView) view.findViewById(R.id.file_uoload_loading_iv);
						file_uoload_loading_iv.setImageResource(R.drawable.progressround);
						animationDrawable = (AnimationDrawable) file_uoload_loading_iv.getDrawable();
						animationDrawable.start();
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						View view = dialog.getCustomView();
						TextView file_uoload_complete_percent_tv = (TextView) view.findViewById(R.id.file_uoload_complete_percent_tv);
						TextView file_uoload_complete_size_tv = (TextView) view.findViewById(R.id.file_uoload_complete_size_tv);
						// Once current reaches total, the dialog is closed and the spinner stops,
						// although the server reply still arrives later in onSuccess.
						if (total > current) {
							NumberFormat formatter = new DecimalFormat("0");
							// Percent is current/total*100 rounded to a whole number by the "0"
							// pattern: 5 MB of 20 MB gives 0.25*100 = 25, shown as 25%.
							Double x = new Double((double) current / total) * 100d;
							String xx = formatter.format(x);
							file_uoload_complete_percent_tv.setText("已完成" + xx + "%");
							file_uoload_complete_size_tv.setText(Utils.getFileSize(current)+"/"+ Utils.getFileSize(total));
						} else {
							dialog.cancel();
							animationDrawable = (AnimationDrawable) file_uoload_loading_iv.getDrawable();
							animationDrawable.stop();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						uploadresultString = result;
						System.out.println(HttpAddress.DOCUMENT_UPLOAD+":"+result);
						if(Utils.StringIsNull(uploadresultString)){
							Toast.makeText(AllDocumentListActivity.this,getString(R.string.request_failt), Toast.LENGTH_SHORT).show();
						}else{
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(uploadresultString);
								if (jsonObject.getInt("code") == 0) {
									JSONObject jobj = jsonObject.getJSONObject("data");
									// Resetting offset makes resovleJson replace the rows, so the
									// new file shows up in a fresh first page.
									offset=0;
									loadDataFromServer(type,folder_id,dir_path);
									showPermisionDialog(jobj.optString("documents_id"));
								} else {
									Toast.makeText(AllDocumentListActivity.this,Utils.getcontentByCode(AllDocumentListActivity.this, jsonObject.getInt("code")), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	
	/**
	 * Offers two choices for a new document. The button labelled with R.string.determine opens
	 * PermissionListActivity with a bean carrying the current member_id and documents_id. The one
	 * labelled R.string.cancel calls extendsPsermision for the current folder.
	 */
	protected void showPermisionDialog(final String documents_ids) {
		final PermissionDialog dialog1 = new PermissionDialog(this);
		dialog1.setExtendsAdjustPermiss(R.string.determine,new Permission_DialogClick() {
					@Override
					public void click(Dialog dialog, View v) {
						dialog.cancel();
						Document_bean bean=new Document_bean();
						bean.setMember_id(GlobalVar.UserInfo.member_id);
						bean.setDocuments_id(documents_ids);
						Intent intent=new Intent();
						intent.putExtra("document_bean", bean);
						intent.setClass(AllDocumentListActivity.this, PermissionListActivity.class);
						startActivity(intent);
						
					}
				});
		dialog1.setExtendsPermiss(R.string.cancel, new Permission_DialogClick() {
					@Override
					public void click(Dialog dialog, View v) {
						dialog.cancel();
						extendsPsermision(documents_ids,folder_id);
					}

				});
		dialog1.show();
	}
	
	/**
	 * Posts the document ids with folder_id to the succeed-auth endpoint, and only shows a toast
	 * with the outcome.
	 */
	protected void extendsPsermision(String documents_ids,int folder_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("version", "21");
		params.put("documents_ids", documents_ids);
		params.put("folder_id", folder_id);
		aq.ajax(HttpAddress.DOCUMENT_SUCCEED_AUTH_ADD, params,String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String str, AjaxStatus status) {
				if (str == null) {
					Toast.makeText(AllDocumentListActivity.this, getString(R.string.toast_public_connecterror),Toast.LENGTH_SHORT).show();
				} else {
					System.out.println(HttpAddress.DOCUMENT_SUCCEED_AUTH_ADD+ ":" + str);
					// A leading U+FEFF byte order mark is stripped so the text starts with the
					// JSON object itself.
					String s = str.replace("\ufeff", "");
					try {
						JSONObject jobjet = new JSONObject(s);
						if (jobjet.getInt("code") == 0) {
							Toast.makeText(AllDocumentListActivity.this,getString(R.string.operate_success),Toast.LENGTH_SHORT).show();
						} else {
							ShowServiceMessage.Show(AllDocumentListActivity.this,jobjet.getString("code"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Creates a folder named content inside folder_id for the current type. On code 0 it reloads
	 * page 0 through getDocumentList and offers the permission dialog for the new folder's id.
	 */
	protected void addFile(String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("type", type);
		params.put("folder_name", content);
		params.put("folder_id", folder_id);
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("token");
		System.out.println(HttpAddress.DOCUMENT_FOLDER_DO + ":"
				+ logParams.toString());
		aq.ajax(HttpAddress.DOCUMENT_FOLDER_DO, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String str, AjaxStatus status) {
						// Stops any progress dialog started through showProgreessDialog, whatever
						// the outcome.
						dismissProgressDialog();
						if (str == null) {
							Toast.makeText(
									AllDocumentListActivity.this,getString(R.string.toast_public_connecterror),Toast.LENGTH_SHORT).show();
						} else {
							System.out.println(HttpAddress.DOCUMENT_FOLDER_DO+ ":" + str);
							try {
								JSONObject jobjet = new JSONObject(str);
								if (jobjet.getInt("code") == 0) {
									JSONObject jobj = jobjet.getJSONObject("data");
									offset=0;
									getDocumentList(type,folder_id,dir_path);
									showPermisionDialog(jobj.optString("documents_id"));
								} else {
									ShowServiceMessage.Show(AllDocumentListActivity.this,jobjet.getString("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	public  void showProgreessDialog(String msg) {
		// A null or empty message uses the helper's default text.
		if (null == msg || "".equals(msg)) {
			 ProgressBar_util.startProgressDialog	(AllDocumentListActivity.this);
		} else {
			ProgressBar_util.startProgressDialog(AllDocumentListActivity.this, msg);
		}
	}
	public void dismissProgressDialog() {
		ProgressBar_util.stopProgressDialog();
	}
	/**
	 * DocumentMoveActivity.document_bean1 is static and non-null after a move. If the moved
	 * document's dir_path contains any breadcrumb path_dir of this screen, page 0 is reloaded. For
	 * example, a dir_path of "/a/b/c" against a breadcrumb entry "/a/b" causes a reload.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(DocumentMoveActivity.document_bean1!=null){
			List<DirPath_bean> path_beans= new Gson().fromJson(dir_path_list, new TypeToken<List<DirPath_bean>>(){}.getType());
			// With no stored breadcrumb there is nothing to compare, so no reload happens.
			if(path_beans==null||path_beans.size()==0){
				return;
			}
			boolean isReloadData=false;
			for (int i = 0; i < path_beans.size(); i++) {
				if(DocumentMoveActivity.document_bean1.getDir_path().contains(path_beans.get(i).getPath_dir())){
					isReloadData=true;
					break;
				}
			}
			if(isReloadData){
				offset=0;
				loadDataFromServer(type,folder_id,dir_path);
			}
		}
	}
	
	/**
	 * Downloads a document into the download folder and opens it with an external viewer chosen by
	 * suffix. The constructor runs on the caller's thread and shows pd before execute() starts the
	 * background work.
	 */
	class SubmitComAsyc extends AsyncTask<String, Void, String> {  
        private Context context;  
        String downLoadUrl;
    	Document_bean document_bean;    
        public SubmitComAsyc(Context context,Document_bean document_bean) { 
            this.context=context;    
            this.document_bean=document_bean;
            // The regex "\\\\" matches a single backslash, so escaped slashes such as "a\/b"
            // become "a/b" before the path is appended to GL_ADDRESS.
            downLoadUrl=HttpAddress.GL_ADDRESS+document_bean.getFile_path().replaceAll("\\\\", "");
            pd = new ProgressDialog(context); 
            pd.setMessage("正在加载..");
            pd.setIndeterminate(true);  
            pd.setCancelable(true); 
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
            pd.setButton("关闭", new DialogInterface.OnClickListener() {
  				@Override
  				public void onClick(DialogInterface dialog, int which) {
  					// cancel(true) interrupts the download, and AsyncTask then skips
  					// onPostExecute.
  					cancel(true);
  				}
  			});
            pd.show();
		}
       
        @Override  
        protected String doInBackground(String... arg) {  
        	InputStream is = null;
    		OutputStream fileStream = null;
			try {
				is=getInputStreamByUrl(downLoadUrl);
				// The local name is the part of the URL after its last "/", the same name
				// onPostExecute later looks up.
				File f=new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile)+downLoadUrl.substring(downLoadUrl.lastIndexOf("/")+1));
    			fileStream = new FileOutputStream(f);
    			byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					fileStream.write(buf, 0, len);
				}
				fileStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return "fail";
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fileStream != null) {
						fileStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
			return "ok";
        }  
  
        @Override  
        protected void onPostExecute(String value) { 
        	// The viewer is chosen by the URL's suffix. Suffixes without a MIME type here open
        	// DocumentDetaiCannotShowlActivity instead.
        	pd.dismiss();
    		String downLoadUrl=this.downLoadUrl;
			Intent intent = new Intent("android.intent.action.VIEW"); 
			System.out.println("downLoadUrl:"+downLoadUrl);
			File file=new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile),downLoadUrl.substring(downLoadUrl.lastIndexOf("/")+1));    
			// The viewer gets the file through the app's FileProvider, as a file: address may not
			// leave the app.
			Uri uri = FileProvider.getUriForFile(AllDocumentListActivity.this, getPackageName() + ".fileprovider", file);
			// The read grant lets the external viewer open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if(downLoadUrl.endsWith("txt")){
				intent.setDataAndType(uri, "text/plain");  
				AllDocumentListActivity.this.startActivity(intent);
			}else if(downLoadUrl.endsWith("doc")){
		       intent.setDataAndType(uri, "application/msword"); 
		       AllDocumentListActivity.this.startActivity(intent);
			}else  if(downLoadUrl.endsWith("docx")){
				intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");  
				AllDocumentListActivity.this. startActivity(intent);
			}else  if(downLoadUrl.endsWith("pptx")){
				intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");  
				AllDocumentListActivity.this.startActivity(intent);
			}else if(downLoadUrl.endsWith("ppt")){
		       intent.setDataAndType(uri, "application/vnd.ms-powerpoint");  
		       AllDocumentListActivity.this.startActivity(intent);
			}else if(downLoadUrl.endsWith("xls")){
			   intent.setDataAndType(uri, "application/vnd.ms-excel");  
			   AllDocumentListActivity.this.startActivity(intent);
	        }else if(downLoadUrl.endsWith("xlsx")){
	        	intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");  
	        	AllDocumentListActivity.this.startActivity(intent);
	        }else if(downLoadUrl.endsWith("pdf")){
				intent.setDataAndType(uri, "application/pdf");  
				AllDocumentListActivity.this.startActivity(intent);
			}else{
				Intent intent1=new Intent(AllDocumentListActivity.this, DocumentDetaiCannotShowlActivity.class);
				intent1.putExtra("document_bean", document_bean);
				AllDocumentListActivity.this.startActivity(intent1);
			}
        }  
    } 
	
	 /**
	  * Restarts the shared animationDrawable when it is not running. animationDrawable is the
	  * field that uploadFile's onStart assigns.
	  */
	 class RunAnim extends AsyncTask<String, String, String> {
	        @Override  
	        protected String doInBackground(String... params) {  
	             if(!animationDrawable.isRunning()){  
	                 animationDrawable.stop();
	                 animationDrawable.start();
	             }
	             return "";
	        }    
	    }
	 
}
