/*
 * Lets the user pick a target folder for moving one document, then sends the move request. Each
 * folder level is its own instance of this activity. onCreate reads the document and the current
 * folder from the intent, and getDataFromServer fetches that folder's listing. resovleJson keeps
 * only the folders and drops the item being moved, and tapping a row opens a new instance for that
 * subfolder. The move button posts the document id with the current to_folder_id and type. The
 * listing reply can overwrite both of these fields.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.service.ActivityManager2;
import cn.com.pelrovio.projectk.util.PopupUtil;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentMoveActivity extends Activity implements View.OnClickListener{
	
	PullToRefreshListView document_move_all_doc_list;
	ImageButton document_move_all_doc_title_left;
	TextView document_move_all_doc_title_right;
	TextView document_move_all_doc_title_text;
	TextView document_move_ducument_type;
	Button document_move_bt;
	String originFolderName;
	int origin_type;
	DocumentFileMoveAdapter adapter;
	private List<Document_bean> data = new  ArrayList<Document_bean>();
	Document_bean document_bean ;
	/**
	 * Static copy that every onCreate sets, so it holds the document bean of the most recently
	 * created instance.
	 */
	public static Document_bean document_bean1 ;
	/** 弹出菜单 */
	private PopupWindow popupWindows;
	String[] typetitle = { "公共文档", "我的文档" };
	AQuery aq;
	/**
	 * "0" stands for the root of a document space. getDataFromServer then hides the back arrow and
	 * labels the space by type instead of by folder name.
	 */
	String to_folder_id = "0";
	/**
	 * "0" is shown as 我的文档 and "1" as 公共文档, as the labels in initView and the popup handler show.
	 */
	String type ="1";
	String currentFoldName;
	String dir_path="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_move_list_layout);
		Intent intent = getIntent() ;
		if(intent != null){
			document_bean = null ;
			document_bean = (Document_bean)intent.getSerializableExtra("document_bean");
			document_bean1 = document_bean ;
			// origin_type is passed unchanged to every nested instance and is used after a
			// successful move to reopen the source list. The type field is the one that changes
			// while browsing.
			origin_type = intent.getIntExtra("origin_type", 1);
			type =origin_type+"";
			originFolderName = intent.getStringExtra("originFolderName");
			// Only instances started from a row click carry to_folder_id. The first instance
			// browses the root of the origin type, with an empty dir_path.
			if(!Utils.StringIsNull(intent.getStringExtra("to_folder_id"))){
				to_folder_id = intent.getStringExtra("to_folder_id");
				type =intent.getStringExtra("type");
				dir_path= document_bean.getDir_path();
				currentFoldName = intent.getStringExtra("currentFoldName");
			}
		}
		// Registering here lets the title_right button and a successful move close this instance
		// through ActivityManager2.
		ActivityManager2.instant.saveActivity(this);
		aq = new AQuery(this);
		initView();
	}
	private void initView() {
		document_move_ducument_type = (TextView)findViewById(R.id.document_move_ducument_type);
		document_move_all_doc_title_right = (TextView)findViewById(R.id.document_move_all_doc_title_right);
		document_move_all_doc_title_text = (TextView)findViewById(R.id.document_move_all_doc_title_text);
		document_move_all_doc_list = (PullToRefreshListView)findViewById(R.id.document_move_all_doc_list);
		document_move_all_doc_title_left = (ImageButton)findViewById(R.id.document_move_all_doc_title_left);
		document_move_bt = (Button)findViewById(R.id.document_move_bt);
		document_move_bt.setOnClickListener(this);
		document_move_all_doc_title_left.setOnClickListener(this);
		document_move_all_doc_title_right.setOnClickListener(this);
		// Pulling stays disabled until resovleJson finds no data and switches the list to
		// PULL_FROM_START.
		document_move_all_doc_list.setMode(PullToRefreshBase.Mode.DISABLED);
		// Nested levels are titled with the clicked folder's name. At the root the space name is
		// chosen from type, and any type other than "0" or "1" leaves the title unchanged.
		if(!Utils.StringIsNull(currentFoldName)){
			document_move_all_doc_title_text.setText(currentFoldName);
		}else{
			if(type.equals("0")){
				document_move_all_doc_title_text.setText("我的文档");
			}else if(type.equals("1")){
				document_move_all_doc_title_text.setText("公共文档");
			}
		}
		document_move_all_doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening a new instance per subfolder means the back arrow, which only calls
				// finish, goes up one level. The row position is one ahead of the data index, so
				// the row at position 3 reads data.get(2).
				Intent intent = new Intent(DocumentMoveActivity.this,DocumentMoveActivity.class);
				intent.putExtra("currentFoldName", data.get(position-1).getDocuments_name());
				intent.putExtra("originFolderName", originFolderName);
				intent.putExtra("origin_type", origin_type);
				intent.putExtra("to_folder_id", data.get(position-1).getDocuments_id());
				intent.putExtra("type", type);
				intent.putExtra("document_bean", document_bean);
				startActivity(intent);
			}
		});
		getDataFromServer();
	}
	/**
	 * The callback always rewrites the header label afterwards, whether the request succeeded or
	 * failed.
	 */
	protected void getDataFromServer() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("type",type);
		params.put("folder_id", to_folder_id);
		params.put("dir_path", dir_path);
		params.put("show_folder", "1");
		System.out.println(HttpAddress.DOCUMENT_LIST);
		aq.ajax(HttpAddress.DOCUMENT_LIST, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if (status.getCode() == 200 && json!=null) {
					System.out.println(HttpAddress.DOCUMENT_LIST+":"+json);
					document_move_all_doc_list.onRefreshComplete();
					try {
						JSONObject jsonObject = new JSONObject(json);
						// A non-zero code is passed as a string to ShowServiceMessage, and the
						// list is left as it was.
						if (jsonObject.getInt("code") != 0) {
							ShowServiceMessage.Show(DocumentMoveActivity.this, "" + jsonObject.getInt("code"));
						} else {
							String string_data = jsonObject.getString("data");
							resovleJson(string_data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else{
					document_move_all_doc_list.setFailureLoadBg(R.drawable.pub_connectfailed, getString(R.string.load_error_txt));
				} 
				// This runs after resovleJson. It therefore uses the type and to_folder_id that
				// the server may just have sent back.
				if(to_folder_id.equals("0")){
					if(type.equals("0")){
						document_move_ducument_type.setText("选择目标文件夹   (已选：我的文档)");
					}else if(type.equals("1")){
						document_move_ducument_type.setText("选择目标文件夹   (已选：公共文档)");
					}
					document_move_all_doc_title_left.setVisibility(View.GONE);
				}else{
					document_move_ducument_type.setText("选择目标文件夹   (已选："+currentFoldName+")");
					document_move_all_doc_title_left.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * The data list is cleared and refilled in place. The adapter holds this same list, so
	 * notifyDataSetChanged shows the new rows.
	 */
	protected void resovleJson(String string_data) {
		data.clear();
		document_move_all_doc_list.onRefreshComplete();
		if (Utils.StringIsNull(string_data)) {// 没有数据了,设置样式
			document_move_all_doc_list.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.load_error_txt));
			document_move_all_doc_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (!Utils.StringIsNull(string_data)) {// 判断json是否为空
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string_data);
					String documents_list = jsonObject.getString("documents_list");
					// A documents_list string shorter than 3 characters, such as "[]" with 2,
					// counts as empty. In that case data stays cleared and type and to_folder_id
					// keep their values.
					if (!Utils.StringIsNull(documents_list) && documents_list.length() >= 3) {
						// The server's type and folder_id overwrite the fields, so a later move
						// request sends the values from this reply.
						type = jsonObject.getString("type");
						to_folder_id = jsonObject.getString("folder_id");
						Gson gson = new Gson();
						if (data != null) {
							List<Document_bean> temdata = gson.fromJson(documents_list, new TypeToken<List<Document_bean>>() {
							}.getType());
							if (temdata != null && temdata.size()>0) {
								for(int i=0;i<temdata.size();i++){
									// Only entries whose is_folder is "1" are kept, so files never
									// appear as move targets.
									if(temdata.get(i).getIs_folder().equals("1")){
										data.add(temdata.get(i));
									}
								}
							}
							// Removes the item being moved when it appears among the folders, so
							// it cannot be chosen as its own target. If the id occurs more than
							// once, only the last match is removed.
							int index = -1 ;
							for(int i = 0 ;i < data.size() ;i++){
								if(data.get(i).getDocuments_id().equals(document_bean.getDocuments_id())){
									index = i ;
								}
							}
							if(index != -1){
								data.remove(index);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The adapter is created on the first reply only. The empty-list background is
			// therefore set just that once; later empty replies only refresh the list.
			if (adapter == null) {
				adapter = new DocumentFileMoveAdapter(this, data);
				document_move_all_doc_list.setAdapter(adapter);
				if (data == null || data.size() == 0) {// 数据为null或者没有
					document_move_all_doc_list.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.no_more_data));
					document_move_all_doc_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.document_move_all_doc_title_left:
			finish();
			break;
		case R.id.document_move_all_doc_title_right:
			// Looks up the registered AllDocumentListActivity instance and hands it to finishAll.
			Activity activity =ActivityManager2.instant.getActivity(AllDocumentListActivity.class);
			ActivityManager2.instant.finishAll(activity);
			break;
		case R.id.document_move_bt:
			documentMove();
			break;
		default:
			break;
		}
	}
	/**
	 * Positions follow the typetitle order: 0 switches to public documents ("1") and 1 to my
	 * documents ("0"). The listing is then reloaded with the current to_folder_id and dir_path,
	 * which this handler does not reset.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				document_move_all_doc_title_text.setText("公共文档");
				document_move_ducument_type.setText("选择目标文件夹   (已选：公共文档)");
				type="1";
				getDataFromServer();
				
				break;
			case 1:
				document_move_ducument_type.setText("选择目标文件夹   (已选：我的文档)");
				document_move_all_doc_title_text.setText("我的文档");
				type="0";
				getDataFromServer();
				
				break;
			default:
				break;
			}
			if (popupWindows != null) {
				popupWindows.dismiss();
			}
		}

	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The popup is rebuilt on every resume from typetitle, with onItemClickListener as its row
		// handler.
		popupWindows = PopupUtil.getPopupWindow(this, null, typetitle, onItemClickListener);
	}
	
	/**
	 * Posts the moved document's id together with the to_folder_id and type in effect now. At the
	 * root these are the space root, and after a listing they are whatever the server returned.
	 */
	private void documentMove() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("action", 0);
		params.put("documents_id", document_bean.getDocuments_id());
		params.put("to_folder_id", to_folder_id);
		params.put("type", type);
		System.out.println(HttpAddress.DOCUMENT_COPY_M0VE_DO);
		aq.ajax(HttpAddress.DOCUMENT_COPY_M0VE_DO, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				if(status.getCode() == 200 && json!=null){
					System.out.println(HttpAddress.DOCUMENT_COPY_M0VE_DO+":"+json);
					document_move_all_doc_list.onRefreshComplete();
					try {
						JSONObject jsonObject = new JSONObject(json);
						if(jsonObject.getInt("code") != 0){
							ShowServiceMessage.Show(DocumentMoveActivity.this, ""+jsonObject.getInt("code"));
						}else{
							Toast.makeText(getApplicationContext(), "移动成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(DocumentMoveActivity.this,AllDocumentListActivity.class);
							// The source list is reopened at the folder the document came from. It
							// uses the bean's folder_id, parsed as an int, with origin_type and
							// originFolderName.
							intent.putExtra("folder_id", Integer.parseInt(document_bean.getFolder_id()));
							intent.putExtra("type", origin_type);
							intent.putExtra("document_name", originFolderName);
							intent.putExtra("dir_path", document_bean.getDir_path());
							intent.putExtra("document_bean", document_bean);
							startActivity(intent);
							// Then closes the activities registered with ActivityManager2,
							// including every DocumentMoveActivity level opened while browsing.
							ActivityManager2.instant.finishAll();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}else{
					// On an HTTP failure or an empty body, the list shows the connection-failed
					// background and the user stays on this screen.
					document_move_all_doc_list.setFailureLoadBg(R.drawable.pub_connectfailed, getString(R.string.load_error_txt));
				}
			}
		});
	}
}
