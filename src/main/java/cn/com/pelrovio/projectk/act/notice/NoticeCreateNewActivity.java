/*
 * Lets the user write a new notice, or load an existing one by id and then edit or delete it, with
 * attached files and pictures. When the intent has no announce_id, the compose form opens.
 * Otherwise getNoticeDetail fetches the notice, and mHandler then runs setContentDetail, which
 * shows it read-only. New local attachments are kept in mSelectPathMap and copied into mSelectPath
 * before the chained upLoadFile calls. Their server results, collected in mUploadPhotoPath, feed
 * submit or modifyNotice(String), chosen by canScope. When an edit is sent, server attachments the
 * user removed are first deleted one at a time, then new files are uploaded, and only then is the
 * modify request sent.
 */
package cn.com.pelrovio.projectk.act.notice;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.act.document_center.ShowPDF;
import cn.com.pelrovio.projectk.act.email.ActDocList;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.legwork.BusProvider;
import cn.com.pelrovio.projectk.act.micro_chat.MicroSubmitStatus;
import cn.com.pelrovio.projectk.domain.Noticeslist_bean;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.imageselector2.MultiImageSelectorActivity;
import cn.com.pelrovio.projectk.util.GetFileSizeUtil;
import cn.com.pelrovio.projectk.util.ImageUtils;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.ListenerBlocker;
import cn.com.pelrovio.projectk.util.LogUtils;
import cn.com.pelrovio.projectk.util.PopupUtil;
import cn.com.pelrovio.projectk.util.SDCardUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.example.androidwidgetlibrary.dialog.ProgressBar_util;
import com.google.common.collect.Lists;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Produce;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The right button's action is replaced each time the screen moves between compose, detail and
 * edit modes, through setRightButtonListener.
 */
public class NoticeCreateNewActivity extends BaseActivity 
{
	private ImageView mark_iv;
	private TextView notice_read_number_tv;
	private View view;
	private WebView contentWv;
	private ListView lvGroup;
	private EditText mEdit;
	/**
	 * Screen size in pixels and status bar height, read once in onCreate; titleContentVHeight
	 * holds the height last measured or given to the title and content area.
	 */
	int width ,height,titleContentVHeight,stataHeigth,scrollVHeight;
	/**
	 * Screen mode: -1 before setup, 1 while composing, 2 while showing a notice, 3 while editing.
	 * After the last upload, upLoadFile calls modifyNotice(announce_id) when this is 3 and submit
	 * for any other value.
	 */
	int canScope = -1;
	LinearLayout tCLayout;
	private NoticeBean dataDetail;
	private ProgressDialog mProgressDialog;
	private PopupWindow popupWindow,popupWindows;
	AQuery mAq;
	private ScrollView mScrollView;
	/**
	 * Wraps the title and content area. setBlock stops touches on it in detail mode, except on
	 * views passed to addCanTouchView, and cancelBlock lifts this again for editing.
	 */
	private  ListenerBlocker titleContentLayout;
	int maxFileNum = 5;
	/**
	 * Picture slots still free in the image picker. It starts at maxFileNum, drops by the number
	 * of pictures picked, and rises again when a picked picture's row is deleted.
	 */
	int currentFileNum = maxFileNum;
	LinearLayout addFileLayout,addFileLayoutShow;
	/**
	 * Request code for the image picker; SELECTED_FILE_CODE is the one for the document list.
	 */
	final int selectImage = 1;
	private String announce_id ,member_name;
	/**
	 * mHandler handles SUCCESSDETAIL and SUCCESNOTICEDETELEFILE; any other what value falls to its
	 * default branch.
	 */
	private static final int SUCCESSDETAIL = 100;      // 获取公告详情成功
	private static final int FAILDETAIL = 101;
	private static final int SUCCESNOTICEDETELEFILE = 102;      // 删除文件成功
	private static final int FAILNOTICEDETELEFILE = 103;    
	/*公告的开始*/
	private ArrayList<String> mSelectPath = Lists.newArrayList();
	/**
	 * Metadata (file_id, file_name, file_url, file_size) returned for each uploaded file, appended
	 * in upload order and cleared before every send.
	 */
	private ArrayList<Map<String,String>> mUploadPhotoPath = Lists.newArrayList();
	/**
	 * file_id values of server attachments removed in edit mode; deleteNOtceFile deletes them
	 * before the modify request goes out.
	 */
	private ArrayList<String> mSelectDelt = Lists.newArrayList();
	/** The picked pictures: only these take one of the picker's slots. */
	private ArrayList<String> mSelectPhotos = Lists.newArrayList();
	/**
	 * Row index to local path for each new attachment row still shown. A row's delete button
	 * removes its entry, so this map, not mSelectPath, decides what gets uploaded.
	 */
	HashMap<Integer,String> mSelectPathMap = new HashMap<Integer, String>();
	/**
	 * Position to metadata for the notice's server attachments that are still kept;
	 * modifyNotice(String) sends these ahead of the new uploads.
	 */
	HashMap<Integer,Map<String,String>> mUploadMap = new HashMap<Integer, Map<String,String>>();
	/**
	 * noticeBean is the list item passed in the intent and is used only for the author name;
	 * EXTRA_RESULT is the key under which the image picker returns its list.
	 */
	Noticeslist_bean noticeBean = null;public static final String EXTRA_RESULT         = "select_result"; 
	public static final int  SELECTED_FILE_CODE  = 200;
	/**
	 * Popup menu items, reloaded from resources on every tap of the right button in detail mode.
	 */
	String[] arrayStr = null;
	/*公告的结束*/
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
    	// Setup runs in a fixed order: screen sizes, then mAq (initWiget looks views up through
    	// it), then the views, the first height fit, and finally the mode taken from the intent.
    	setContentView(R.layout.notice_create_new);
    	super.onCreate(savedInstanceState);
    	// Both fields are still zero on a fresh instance, so the screen and status bar sizes are
    	// read here before any layout math.
    	if(stataHeigth == 0&&height == 0){
    		getScreenSize();
    	}
    	initData();
		initWiget();
		// Runs before the first layout pass, so tCLayout reports height 0 here. The fit in
		// getTitleContentVHeight then applies whenever the screen is taller than the status bar
		// plus 490 pixels.
		getTitleContentVHeight();
		setConten();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initWiget() 
	{
		mark_iv = (ImageView) findViewById(R.id.mark_iv);
		notice_read_number_tv = (TextView) findViewById(R.id.notice_read_number_tv);
		mScrollView = (ScrollView) mAq.id(R.id.scrollview).getView();
		// Read before layout, so this is 0 at this point; titleContentVHeight below is 0 for the
		// same reason.
		scrollVHeight = mScrollView.getHeight();
		mEdit = (EditText)findViewById(R.id.notice_title_et);
		contentWv = (WebView)findViewById(R.id.notice_content_wv);
		titleContentLayout = (ListenerBlocker) mAq.id(R.id.title_content_add_layout).getView();
		tCLayout = (LinearLayout) mAq.id(R.id.title_content_layout).getView();
		titleContentVHeight = tCLayout.getHeight();
		addFileLayout = (LinearLayout) mAq.id(R.id.file_show_layout).getView();
		addFileLayoutShow = (LinearLayout) mAq.id(R.id.file_show_layout_add).getView();
		setLeftButtonPad(15, 0, 0, 0);
		setRightButtonPad(0, 0, 15, 0);
		setLeftButtonListener(R.drawable.notice_back, new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodUtils.closeInputMethod(NoticeCreateNewActivity.this);
				finish();
			}
		});
		((EditText) findViewById(R.id.notice_content_et)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getTitleContentVHeight();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Opens the readers list. The count and id are added only once the detail has loaded;
		// before that the intent carries no extras.
		notice_read_number_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("read_beanannuon——onclick", announce_id+"?");
				Intent intent = new Intent(NoticeCreateNewActivity.this, NoticeReadpeopleNumActivity.class);
				if (dataDetail != null) {
					intent.putExtra("num", "" + dataDetail.getView_num());
					intent.putExtra("announce_id", dataDetail.getAnnounce_id());
				}
				startActivityForResult(intent, 0);
			}
		});
	}
	private void initData(){
		mAq = new AQuery(this);
	}
	/**
	 * Used both to parse the server date and to print it. parse reads only the leading yyyy-MM-dd
	 * part, and any time after it is ignored.
	 */
	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
	private void setConten() 
	{
		// announce_id decides the mode: when it is absent a new notice is composed, when it is
		// present that notice's detail is fetched.
		noticeBean = (Noticeslist_bean) getIntent().getSerializableExtra("NoticeBean");
		announce_id = getIntent().getStringExtra("announce_id");
		member_name = getIntent().getStringExtra("member_name");
		if (announce_id == null) // 发布通知
		{	
			setTitle(getString(R.string.release_notice));
			
			/*获取键盘弹出需要延时*/
			final Timer timer = new Timer(); 
			// The timer runs on its own thread, and only the main thread may touch the views.
			timer.schedule(new TimerTask(){public void run() {runOnUiThread(new Runnable(){public void run() {showKeybord();}}); timer.cancel();}},499);
			canScope = 1;
			mAq.id(R.id.progress_document_detail).visibility(View.GONE);
			mAq.id(R.id.notice_title_publish_layout).visibility(View.GONE);
			mAq.id(R.id.select_file_layout).visibility(View.VISIBLE);
			// Send button. With new attachments, their paths are copied from mSelectPathMap and
			// uploaded in a chain that ends in submit; without any, submit runs at once. The
			// upload list is cleared first so results of an earlier failed try are not sent again.
			setRightButtonListener(R.drawable.notice_submit_send, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String titelStr = mAq.id(R.id.notice_title_et).getText().toString();
					String contentStr = mAq.id(R.id.notice_content_et).getText().toString();
					if (titelStr != null &&!titelStr.equals("") && !contentStr.equals("") && contentStr != null) {
						if (mSelectPathMap != null&& mSelectPathMap.size()!= 0) {
							mUploadPhotoPath.clear();
							
							addList();
							upLoadFile(0, mSelectPath, mUploadPhotoPath);
						}else {
							mUploadPhotoPath.clear();
							submit();
						}
					} else {
						Toast.makeText(getActivity(), R.string.toast_notice_prompt_1, Toast.LENGTH_SHORT).show();
						return;
					}
					
				}
			});
		}else // 通知详情	
		{	
			setTitle(getString(R.string.notice_detail));
			getNoticeDetail(announce_id);
		}
	}
	/**公告详情的修改和删除**/
	@SuppressLint("NewApi") private void setContentDetail(){
		canScope = 2;
		((EditText)mAq.id(R.id.notice_title_et).getView()).setCursorVisible(false);//取消键盘
		InputMethodUtils.closeInputMethod(getActivity());
		titleContentLayout.setBlock(); // 屏蔽编辑区域的触摸
		// The attachment lists, the read count and the scroll marker stay tappable while the rest
		// of the area is blocked.
		titleContentLayout.addCanTouchView(addFileLayout);
		titleContentLayout.addCanTouchView(addFileLayoutShow);
		titleContentLayout.addCanTouchView(notice_read_number_tv);
		titleContentLayout.addCanTouchView(mark_iv);
		mAq.id(R.id.notice_title_publish_layout).visibility(View.VISIBLE);
		mAq.id(R.id.select_file_layout).visibility(View.GONE);
		// The right button now opens the action popup. Users with announce_create 1 get
		// notice_item_1, whose positions 2 and 3 onItemClickListener treats as edit and delete;
		// other users get meeting_item_2, which has no actions.
		setRightButtonListener(R.drawable.notice_three_point, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalVar.UserInfo.announce_create == 1) {
					arrayStr = getResources().getStringArray(R.array.notice_item_1);
				}else{
					arrayStr = getResources().getStringArray(R.array.meeting_item_2);
				}
				LogUtils.erroLog("arrayStr", arrayStr.length+"");
				popupWindows = PopupUtil.getPopupWindow(getActivity(), null, arrayStr, onItemClickListener,2);
				int conter = width - (popupWindows.getWidth()) - 100;
				LogUtils.erroLog("stata", stataHeigth+","+((RelativeLayout)v.getParent().getParent()).getHeight());
				// Anchored top right, 20 px from the edge, just below the status bar plus the
				// height of the button's grandparent layout.
				popupWindows.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,20,stataHeigth + ((RelativeLayout)v.getParent().getParent()).getHeight());
				LogUtils.erroLog("what happen....", popupWindows.getWidth()+"");
			}
		});
		
		mAq.id(R.id.notice_title_et).text(dataDetail.getTitle().toString());
		// Content holding both '<' and '>' is treated as HTML and shown in the WebView;
		// onItemClickListener refuses to edit such notices.
		if(dataDetail.getContent().contains("<")&&dataDetail.getContent().contains(">")){
			mAq.id(R.id.notice_content_et).visibility(View.GONE);
			contentWv.setVisibility(View.VISIBLE);
			contentWv.loadDataWithBaseURL(null, dataDetail.getContent(), "text/html", "utf-8", null);
		}else{
			mAq.id(R.id.notice_content_et).visibility(View.VISIBLE);
			contentWv.setVisibility(View.GONE);
			mAq.id(R.id.notice_content_et).text(dataDetail.getContent().toString());
		}
		
		
		// The author name comes from the list bean when one was passed, else from the member_name
		// extra; a missing extra shows the text null.
		if(noticeBean != null){
			mAq.id(R.id.notice_name_tv).text(noticeBean.getMember_id_info().getMember_name());
		}else{
			mAq.id(R.id.notice_name_tv).text(member_name+"");
		}
		/**有发布权限时显示阅读人数，否则隐藏**/
		if (GlobalVar.UserInfo.announce_create == 1) {
			notice_read_number_tv.setVisibility(View.VISIBLE);
			notice_read_number_tv.setText(dataDetail.getView_num()+"");
		}else{
			notice_read_number_tv.setVisibility(View.GONE);
		}
		try {
			// The last update date is shown unless it is null, "0" or empty, in which case the
			// create date is used. A parse failure is caught and leaves date_tv unchanged.
			if (dataDetail.getLast_update_date() != null&&!dataDetail.getLast_update_date().equals("0")&&!dataDetail.getLast_update_date().equals("")) {
				mAq.id(R.id.date_tv).text(sd.format(sd.parse(dataDetail.getLast_update_date())));
			}else {
				mAq.id(R.id.date_tv).text(sd.format(sd.parse(dataDetail.getCreate_date())));
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		// Server attachments are listed only when extra_file has at least one entry, and the
		// marker icon is shown along with them.
		try {
			JSONArray extra_file_json = dataDetail.getExtra_file();
			if (extra_file_json != null) {
				if (extra_file_json.length() > 0) {
					addFileLayoutShow.setVisibility(View.VISIBLE);
					mark_iv.setVisibility(View.VISIBLE);
					initImages(extra_file_json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles taps on the marker icon and on the two picker buttons, chosen by view id.
	 */
	public void onclicks(View v) {
		switch (v.getId()) {
		case R.id.mark_iv:
			// Scrolls to the server attachment list when it has rows, else to the new attachment
			// list, using that list's on-screen position as the scroll target.
			int[] location = new int[2];
			if (addFileLayoutShow.getChildCount() > 0) {
				addFileLayoutShow.getLocationOnScreen(location);
			}else{
				addFileLayout.getLocationOnScreen(location);
			}
			
			
			mScrollView.smoothScrollTo(location[0], location[1]);
			LogUtils.erroLog("location[0]", location[0]+"?");
			LogUtils.erroLog("location[1]", location[1]+"?");
			break;
		case R.id.file_select_iv:
			Intent intent = new Intent();
			intent.setClass(this,ActDocList.class);
			// The document list receives the allowed extensions as one string separated by '、'.
			intent.putExtra("filterString","xlsx、docx、pptx、pdf、bmp、png、jpeg、txt、mp4、mp3、rar、zip");
			startActivityForResult(intent,SELECTED_FILE_CODE);
			break;
		case R.id.phone_select_iv:
			// Rebuilds mSelectPath from the map before the picker opens; startSelectImage sends
			// only the free slot count, not these paths.
			Iterator<Entry<Integer, String>> iter = mSelectPathMap.entrySet().iterator(); 
			mSelectPath.clear();
			while (iter.hasNext()) { 
			    Map.Entry<Integer, String> entry = iter.next(); 
			    mSelectPath.add(entry.getValue().toString());
			} 
			startSelectImage(mSelectPath,getActivity());
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the create request with title, content and, when files were uploaded, their metadata
	 * as a JSON array in extra_file. It is reached from the send button directly or at the end of
	 * the upload chain.
	 */
	private void submit() 
	{
		ProgressBar_util.startProgressDialog(this, "");
		String titelStr = mAq.id(R.id.notice_title_et).getText().toString();
		String contentStr = mAq.id(R.id.notice_content_et).getText().toString();
		if (titelStr != null &&!titelStr.equals("") && !contentStr.equals("") && contentStr != null) {
			LogUtils.erroLog("submit", titelStr+"|"+contentStr);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(this));
			params.put("title", titelStr);
			params.put("content", contentStr);
			
			LogUtils.erroLog("mUploadPhotoPath", mUploadPhotoPath.size()+"");
			if (mUploadPhotoPath != null&& mUploadPhotoPath.size()!= 0) {
				JSONArray jsonArray = new JSONArray();
				int index = 0;
				// Empty maps are skipped, and index grows only for entries actually written, so
				// the array has no gaps: three uploads fill indexes 0, 1 and 2.
				for (Map<String, String> path : mUploadPhotoPath) {
					if (path != null&& path.size()!= 0) {
						JSONObject job = new JSONObject();
						try {
							job.put("file_id", path.get("file_id"));
							job.put("file_name", path.get("file_name"));
							job.put("file_url", path.get("file_url"));
							job.put("file_size", path.get("file_size"));
							jsonArray.put(index, job);
							index++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
				params.put("extra_file", jsonArray.toString());
				LogUtils.erroLog("extra_file", jsonArray.toString());
			}			
			mAq.ajax(HttpAddress.NOTIC_CREATE_NEW, params,String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object_str,AjaxStatus status) {
					ProgressBar_util.stopProgressDialog();
					// A null response only stops the spinner; no message is shown.
					if (object_str != null) {
						JSONObject object;
						try {
							// When the body doesn't parse, it is parsed again without its first
							// character, which copes with one stray character in front of the
							// JSON.
							try {
								object = new JSONObject(object_str);
							} catch (JSONException e) {
								object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
							}
							// A nonzero code is shown through ShowServiceMessage, and the screen
							// stays open for another try.
							if (object.getInt("code") != 0) {
								ShowServiceMessage.Show(getActivity(),object.getInt("code")+"");
								LogUtils.erroLog("code", object.getInt("code")+"");
								return;
							}
							// getString throws JSONException when data is missing, so such a reply
							// ends in the failure toast instead of the success path.
							object.getString("data");
							Toast.makeText(getApplicationContext(), getString(R.string.notice_sure_succese), Toast.LENGTH_SHORT).show();
							// -1 is RESULT_OK, which tells the opener a notice was created.
							setResult(-1);
							finish();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),getString(R.string.network_request_failed_later_try_again), Toast.LENGTH_SHORT).show();
						}	
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.toast_notice_prompt_1, Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK (-1) results are handled; a cancelled picker changes nothing.
		if (resultCode == -1) { // 处理文件和图片的选择结果
			if (requestCode == SELECTED_FILE_CODE&& data != null) {
				String dataStr = data.getStringExtra("data");
				// showFile removes every new attachment row and refills mSelectPath from the map,
				// so paths the user deleted drop out before the new one is added.
				showFile();
				if (dataStr != null&& !dataStr.equals("")) {
				mSelectPath.add(dataStr);
				}
				if (mSelectPath.size() > 0) {
					addFileLayout.setVisibility(View.VISIBLE);
					// The map is cleared and every row is rebuilt with keys 0..n-1, so each row's
					// delete button matches its own key. Example: rows at keys 0, 1 and 2 with key
					// 1 deleted leave 0 and 2; adding one file then gives three rows at keys 0, 1
					// and 2.
					mSelectPathMap.clear();
					for (int i = 0; i < mSelectPath.size(); i++) {
						addFileItem(mSelectPath.get(i),i);
					}
				}
			}
			if (requestCode == selectImage&& data != null) {
				// The picked list goes into both mSelectPath and mSelectPhotos, and the free slot
				// count drops by its size: picking 2 of 5 leaves 3 for the next picker.
				ArrayList<String> selectPhotos = data.getStringArrayListExtra(EXTRA_RESULT);
				StringBuilder sb = new StringBuilder();
				showFile();
				if (selectPhotos.size()>0) {
					mSelectPath.addAll(selectPhotos);
					mSelectPhotos.addAll(selectPhotos);
					currentFileNum -= selectPhotos.size();
				}
				// The map is cleared only when some path remains; the rows are then rebuilt with
				// fresh keys, as in the file branch.
				if (mSelectPath.size()>0) {
					mSelectPathMap.clear();
					addFileLayout.setVisibility(View.VISIBLE);
				}
				int index = 0;
				for (String p : mSelectPath) {
					sb.append(p);
					sb.append("\n");
					addFileItem(p,index);
					index++;
				}
			}
		}
	}
	
	/**
	 * Inflates one row for a new local attachment, showing its name (the text after the last '/'),
	 * its size on disk and a type icon, and registers p under index in mSelectPathMap. The delete
	 * button keeps that index, so callers must clear the map and pass indexes that match the rows
	 * they rebuild.
	 */
	private void addFileItem(String p,final int index){
		LogUtils.erroLog("addFileLayout.size_addfileItem", addFileLayout.getChildCount()+",");
		LogUtils.erroLog("p", p);
		LogUtils.erroLog("p/", p.substring(p.lastIndexOf("/", 1)));
		View child = getLayoutInflater().inflate(R.layout.notice_show_file_item, null);
		ImageView iconIv = (ImageView)child.findViewById(R.id.item_ic_img);
		ImageView deletIv = (ImageView)child.findViewById(R.id.item_delet_img);
		TextView nameTv = (TextView)child.findViewById(R.id.name_tv);
		TextView sizeTv = (TextView)child.findViewById(R.id.size_tv);
		TextView view1 = (TextView)child.findViewById(R.id.line_tv);
		
		// getFileSize gives an empty string when the size can't be read.
		sizeTv.setText(getFileSize(p));
		LogUtils.erroLog("sizeTv_size", sizeTv.getText().toString()+"?");
		
		String path = p.substring(p.lastIndexOf("/"));
		nameTv.setText(path.substring(1, path.length()));
		
		setIcons(path.substring(1, path.length()), iconIv);
		mSelectPathMap.put(index, p);
		deletIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.erroLog("delet_index", index+",");
				// Removes the whole row; the delete icon sits two levels below it in
				// notice_show_file_item.
				addFileLayout.removeView((View) v.getParent().getParent());
				try {
					// Dropping the map entry is what keeps the file out of the next upload,
					// because mSelectPath is rebuilt from the map before uploading.
					mSelectPathMap.remove(index);
				} catch (Exception er) {
					er.printStackTrace();
				}
				// A removed picture gives its slot back. Free slots never rise above 5, the value
				// of maxFileNum.
				if (mSelectPhotos.remove(p) && currentFileNum < 5) {
					currentFileNum++;
				}
			}
		});
		addFileLayout.addView(child);
	}
	/**
	 * Builds one row for each attachment already on the server and stores its metadata in
	 * mUploadMap under its position. Delete buttons start hidden until the edit menu item shows
	 * them. mUploadPhotoPath and mSelectDelt are cleared first, so a fresh detail load starts with
	 * no pending uploads or deletions.
	 */
	void initImages(JSONArray extra_file_json) 
	{
		try {
			LogUtils.erroLog("addFileLayout.size_initImages_1", addFileLayout.getChildCount()+",");
			mUploadPhotoPath.clear();
			mSelectDelt.clear();
			LogUtils.erroLog("json_file_notice", extra_file_json+","); 
			for (int i = 0; i < extra_file_json.length(); i++) 
			{
				JSONObject job = extra_file_json.getJSONObject(i);
				final int ii = i;
				String file_name = job.getString("file_name");
				String file_size = "";
				try {
					file_size = job.getString("file_size");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// file_size is optional. A missing value leaves the size text empty, and a value
				// that is not a number is caught and shown as received.
				if (!file_size.equals("")) {
					try {
						file_size = GetFileSizeUtil.getInstance().FormetFileSize(Long.valueOf(file_size));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("file_id", job.getString("file_id"));
				map.put("file_name", file_name);
				map.put("file_url", job.getString("file_url"));
				// The map keeps the raw size string from the server, not the formatted text,
				// because modifyNotice(String) sends it back as it is.
				map.put("file_size", job.optString("file_size"));
				mUploadMap.put(i, map);
				View child = getLayoutInflater().inflate( 
						R.layout.notice_show_file_item, null);
				ImageView iconIv = (ImageView) child.findViewById(R.id.item_ic_img);
				ImageView deletIv = (ImageView) child.findViewById(R.id.item_delet_img);
				TextView nameTv = (TextView) child.findViewById(R.id.name_tv);
				TextView sizeTv = (TextView) child.findViewById(R.id.size_tv);
				TextView lineTv = (TextView)child.findViewById(R.id.line_tv);
				// Only the last row hides its divider.
				if (i == extra_file_json.length()-1) {
					lineTv.setVisibility(View.GONE);
				}
				sizeTv.setText(file_size);
				deletIv.setVisibility(View.GONE);
				deletIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.erroLog("delet_i", ii+",");
						// Deleting only marks the file: its id goes into mSelectDelt and its entry
						// leaves mUploadMap. The server delete is requested when the edit is sent.
						addFileLayoutShow.removeView((View) v.getParent().getParent());
						try {
							LogUtils.erroLog("delet", ii+","+job.getString("file_id"));
							mSelectDelt.add(job.getString("file_id"));
							mUploadMap.remove(ii);
						} catch (Exception er) {
							er.printStackTrace();
						}
					}
				});
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/*打开附件*/
						String paht_img = null;
						try {
							paht_img = job.getString("file_url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A relative file_url is joined to HttpAddress.GL_ADDRESS; a value
						// starting with http is opened as it is.
						if (!paht_img.startsWith("http")) {
							paht_img = HttpAddress.GL_ADDRESS + paht_img;
						}
						Intent intent = new Intent(getActivity(),ShowPDF.class);
						intent.putExtra("url", paht_img);
						intent.putExtra("file_read", 0);
						startActivity(intent);
					}
				});
				setIcons(file_name, iconIv);
				nameTv.setText(file_name);
				addFileLayoutShow.addView(child);
				LogUtils.erroLog("addFileLayout.size_initImages_2", addFileLayout.getChildCount()+",");
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Opens the multi-image picker with the camera option, mode 1 and at most currentFileNum
	 * pictures; the result returns to onActivityResult under selectImage. The mSelectPath argument
	 * is not put in the intent.
	 */
	void startSelectImage(ArrayList<String> mSelectPath,Context context) {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		/*弹出多选图片*/
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", currentFileNum);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent,selectImage);
		overridePendingTransition(R.anim.translate_from_bottom_in,R.anim.alpha_out);
	}
	
	/**
	 * Picks the icon from the file name's ending. The check is case sensitive, so a name ending in
	 * PNG gets icon_file2. Spreadsheets, txt, presentations and pdf share icon_excel, Word files
	 * get icon_word, and the listed picture types get icon_pic.
	 */
	void setIcons(String fileName,View view){
		Drawable draw = getResources().getDrawable(R.drawable.icon_excel);
		if (fileName.endsWith("xlsx")||fileName.endsWith("xls")) {
			draw = getResources().getDrawable(R.drawable.icon_excel);
		}else if(fileName.endsWith("txt")){
			draw = getResources().getDrawable(R.drawable.icon_excel);
		}else if (fileName.endsWith("docx")||fileName.endsWith("doc")) {
			draw = getResources().getDrawable(R.drawable.icon_word);
		}else if (fileName.endsWith("pptx")||fileName.endsWith("ppt")||fileName.endsWith("pdf")) {
			draw = getResources().getDrawable(R.drawable.icon_excel);
		}else if(fileName.endsWith("jpg")||fileName.endsWith("jpeg")||fileName.endsWith("png")||fileName.endsWith("bmp")||fileName.endsWith("gif")){
			draw = getResources().getDrawable(R.drawable.icon_pic);
		}else{
			draw = getResources().getDrawable(R.drawable.icon_file2);
		}
		draw.setBounds(0, 0, draw.getMinimumWidth(),draw.getMinimumHeight());
		((ImageView) view).setImageDrawable(draw);
	}
	private String getFileSize(String path){
		String s = "";
		try {
			s = GetFileSizeUtil.getInstance().FormetFileSize(GetFileSizeUtil.getInstance().getFileSizes(new File(path)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	/***************************************************公告新建和上传文件的开始***************************************************************/
	@Produce              // otto Event Bus
	  public Enum changeEvent(MicroSubmitStatus status) {  
	      // Otto producer for the submit status; upLoadFile also calls it directly to post UPLOAD
	      // on the bus before each file.
	      return status;  
	  }
	/**
	 * Only files over 500 KB (512000 bytes) are touched. They are decoded with a sample size,
	 * saved at quality 75 under the same file name in the upload folder, and mSelectPath at index
	 * is then pointed to that copy. Smaller files are uploaded unchanged.
	 */
	protected void compressPhoto(int index,ArrayList<String> mSelectPath) throws IOException 
	{
		
		File uploadPhoto = new File(mSelectPath.get(index));
		BitmapFactory.Options options = new BitmapFactory.Options();
		/*拍裁剪*/
		if (uploadPhoto.length() > 500 * 1024) 
		{  // then scale
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mSelectPath.get(index), options);
			int maxWidth = 1024; 
			int maxHeight = 1600;
			
			options.inJustDecodeBounds = false;
			// Width is checked first, and height only when the width fits. The division is
			// integer, so the rounding has nothing to round: 3000 px wide gives 3000/1024 = 2, and
			// 1800 px gives 1. A large file within both limits keeps the default sample size but
			// is still saved again.
			if (options.outWidth > maxWidth) {
				options.inSampleSize = new BigDecimal(options.outWidth/maxWidth).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 存储方式
			}else if (options.outHeight > maxHeight) {
				options.inSampleSize = new BigDecimal(options.outHeight/maxHeight).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 存储方式
			}
			Bitmap scaleBitmap = ImageUtils.getBitmapByPath(mSelectPath.get(index),options);
			// When no bitmap comes back, the path is left as it was and the original file is
			// uploaded.
			if (scaleBitmap != null) 
			{
				String[] pathArray = mSelectPath.get(index).split(File.separator);
				String savePath = SDCardUtils.getUploadPhotoFolderPath()+ pathArray[pathArray.length - 1];
				ImageUtils.saveImageToSD(savePath, scaleBitmap, 75);
				mSelectPath.set(index, savePath);
			}
		}
	}
	/**
	 * Uploads mSelectPath at index and, on success, calls itself for the next index, so files go
	 * one at a time and mUploadPhotoPath fills in the same order. Any failure (non-200 status,
	 * nonzero code, bad JSON) hides the dialog and stops the chain; nothing is sent, and the next
	 * send clears the partial results.
	 */
	private void upLoadFile(final int index,ArrayList<String>mSelectPath,final ArrayList<Map<String,String>> mUploadPhotoPath) 
	{
		BusProvider.getInstance().post(changeEvent(MicroSubmitStatus.UPLOAD));
		// The counter starts at zero: with three files the dialog reads 0/3, 1/3, then 2/3.
		showProgress(index +"/"+ mSelectPath.size() + " 上传图片中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("version", "21");
		try {
			compressPhoto(index,mSelectPath);
		} catch (IOException e1) {e1.printStackTrace();}
		params.put("file", new File(mSelectPath.get(index)));
		// Files are uploaded with announce_id 0; the notice receives them through the extra_file
		// list sent afterwards.
		params.put("announce_id", 0);
		LogUtils.erroLog("-----", "----");
		mAq.ajax(HttpAddress.NOTIC_UPLOAD_FILE, params,String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object_str,AjaxStatus status) {
				LogUtils.erroLog("upload_file", object_str);
				// Stops the ProgressBar_util spinner; the ProgressDialog from showProgress is
				// closed separately through hideProgress.
				ProgressBar_util.stopProgressDialog();
				if (status.getCode() == 200) {
					JSONObject object;
					try {
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						LogUtils.erroLog("upload_file_code", object.getInt("code")+"");
						if (object.getInt("code") != 0) {
							hideProgress();
							ShowServiceMessage.Show(getActivity(),object.getInt("code")+"");
							return;
						}
						Map<String,String> map = new HashMap<String, String>();
						JSONObject jobData = object.getJSONObject("data");
						String fileId = jobData.getString("file_id");
						String fileName = jobData.getString("file_name");
						String fileUrl = jobData.getString("file_url");
						String file_size = jobData.getString("file_size");
						map.put("file_id", fileId);
						map.put("file_name", fileName);
						map.put("file_url", fileUrl);
						map.put("file_size", file_size);
						mUploadPhotoPath.add(map);// 确保上传成功再进行提交
						// More files remain while index is below size - 1; with 3 files, index 2
						// is the last upload and leads to the final request.
						if (index < (mSelectPath.size() - 1)) {
							upLoadFile(index+1, mSelectPath, mUploadPhotoPath);
						}else {
							hideProgress();
							if(canScope == 3){
								modifyNotice(announce_id);
							}else{
								submit();
							}
						}
					} catch (JSONException e) {
						hideProgress();
						e.printStackTrace();
						Toast.makeText(getActivity(),getString(R.string.network_request_failed_later_try_again), Toast.LENGTH_SHORT).show();
					}
				}else {
					hideProgress();
					Toast.makeText(getActivity(),getString(R.string.network_request_failed_later_try_again), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Creates the dialog once and reuses it, cancelable only if this call created it. If the
	 * dialog is already showing, it is dismissed and shown again with the new message.
	 */
	public void showProgress(String message) 
	{
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(message);
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}
	public void hideProgress() 
	{
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * setCancelable(false) applies only if this call creates the dialog; if showProgress created
	 * it first, it stays cancelable.
	 */
	public void showProgressNoCancel(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	/**
	 * Changes the text only while the dialog is showing; otherwise the message is dropped.
	 */
	public void setProgressMessage(String message) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
		}
	}
	/**
	 * Fetches the notice and copies announce_info into a new NoticeBean. Only a missing
	 * extra_file_json is tolerated; any other missing field, a nonzero code or a null reply leaves
	 * the detail unshown. On success mHandler runs setContentDetail.
	 */
	private void getNoticeDetail(String announce_id) 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("version", "21");
		params.put("announce_id", announce_id);
		mAq.ajax(HttpAddress.NOTIC_DETAIL, params,String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object_str,AjaxStatus status) {
				LogUtils.erroLog("NOTIC_DETAIL", object_str);
				if (object_str == null) {
					Toast.makeText(getApplicationContext(),R.string.toast_public_connecterror,Toast.LENGTH_SHORT).show();
					return;
				}else {
					try {
						JSONObject object;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), object.getInt("code")+"");
							LogUtils.erroLog("code", object.getInt("code")+"");
							return;
						}
						JSONObject jsonData = object.getJSONObject("data");
						LogUtils.erroLog("jsonData", (jsonData+""));
						JSONObject announceId = jsonData.getJSONObject("announce_info");
						LogUtils.erroLog("announceId", announceId+"");
						dataDetail = new NoticeBean();
						dataDetail.setAnnounce_id(announceId.getString("announce_id"));
						dataDetail.setMember_id(announceId.getString("member_id"));
						dataDetail.setCompany_id(announceId.getString("company_id"));
						dataDetail.setTitle(announceId.getString("title"));
						// Read with get plus string concatenation, so a non-string value still
						// becomes text.
						dataDetail.setContent(announceId.get("content")+"");
						try {
							dataDetail.setExtra_file(announceId.getJSONArray("extra_file_json"));
						} catch (Exception er) {
							er.printStackTrace();
						}
						dataDetail.setCreate_date(announceId.getString("create_date"));
						dataDetail.setCreate_time(announceId.getString("create_time"));
						dataDetail.setLast_update_date(announceId.getString("last_update_date"));
						dataDetail.setLast_update_time(announceId.getString("last_update_time"));
						dataDetail.setView_num(announceId.getInt("view_num"));
						dataDetail.setIs_read(announceId.getInt("is_read"));
						mHandler.sendEmptyMessage(SUCCESSDETAIL);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/*作用：删除公告一条*/
	private void deletNotice(String announce_id) 
	{
		// Deletes the whole notice; on success a toast is shown and the activity closes with
		// RESULT_OK.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("version", "21");
		params.put("announce_id", announce_id);
		mAq.ajax(HttpAddress.NOTIC_DELETE, params,String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object_str,AjaxStatus status) {
				if (object_str == null) {
					Toast.makeText(getApplicationContext(),R.string.toast_public_connecterror,Toast.LENGTH_SHORT).show();
					return;
				}else {
					try {
						JSONObject object;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(), object.getInt("code")+"");
							LogUtils.erroLog("code", object.getInt("code")+"");
							return;
						}
						Toast.makeText(getApplicationContext(), R.string.notice_delete_succese, Toast.LENGTH_SHORT).show();
						setResult(-1);
						finish();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Sends the edited title and content with the full attachment list: the kept server files from
	 * mUploadMap first, then the new uploads. extra_file is sent even when nothing remains, as [].
	 * Example: three server files, one deleted and two pictures added give four entries, indexes 0
	 * and 1 from mUploadMap and 2 and 3 from the uploads.
	 */
	private void modifyNotice(String announce_id) 
	{  // 修改通告提交
		String titelStr = mAq.id(R.id.notice_title_et).getText().toString();
		String contentStr = mAq.id(R.id.notice_content_et).getText().toString();
		if (titelStr != null &&!titelStr.equals("") && !contentStr.equals("") && contentStr != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", Login_util.getInstance().getToken(this));
			params.put("source", "3");
			params.put("version", "21");
			params.put("announce_id", announce_id);
			params.put("title", titelStr);
			params.put("content", contentStr);
			JSONArray jsonArray = new JSONArray();
			int index = 0;
			if (mUploadMap != null&&mUploadMap.size()!=0) {
				Iterator<Entry<Integer, Map<String, String>>> iter = mUploadMap.entrySet().iterator(); 
				while (iter.hasNext()) { 
				    Map.Entry<Integer, Map<String, String>> entry = iter.next(); 
				    Map<String, String> map = entry.getValue();
				    JSONObject job = new JSONObject();
					try {
						job.put("file_id", map.get("file_id"));
						job.put("file_name", map.get("file_name"));
						job.put("file_url", map.get("file_url"));
						job.put("file_size", map.get("file_size"));
						jsonArray.put(index, job);
						index++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (mUploadPhotoPath != null&& mUploadPhotoPath.size()!= 0) {
				for (Map<String,String> path : mUploadPhotoPath) {
					if (path != null&& path.size()!= 0) {
						JSONObject job = new JSONObject();
						try {
							job.put("file_id", path.get("file_id"));
							job.put("file_name", path.get("file_name"));
							job.put("file_url", path.get("file_url"));
							job.put("file_size", path.get("file_size"));
							jsonArray.put(index, job);
							index++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				LogUtils.erroLog("extra_file", jsonArray.toString());
			}
			params.put("extra_file", jsonArray.toString());
			LogUtils.erroLog("编辑公告", announce_id + ",编辑公告");
			mAq.ajax(HttpAddress.NOTIC_MODIFY, params,String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object_str,AjaxStatus status) {
					if (object_str == null) {
						Toast.makeText(getApplicationContext(),R.string.toast_public_connecterror,Toast.LENGTH_SHORT).show();
						return;
					}else {
						try {
							JSONObject object;
							try {
								object = new JSONObject(object_str);
							} catch (JSONException e) {
								object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
							}
							if (object.getInt("code") != 0) {
								ShowServiceMessage.Show(getActivity(), object.getInt("code")+"");
								LogUtils.erroLog("code", object.getInt("code")+"");
								return;
							}
							Toast.makeText(getApplicationContext(), R.string.notice_sure_succese, Toast.LENGTH_SHORT).show();
							setResult(-1);
							finish();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),getString(R.string.network_request_failed_later_try_again), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.toast_notice_prompt_1, Toast.LENGTH_SHORT).show();
			return;
		}
	}
	/********************************************开始是通告详情弹消息框******************************************************/
	
	
	OnItemClickListener onItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if (GlobalVar.UserInfo.announce_create == 1) 
			{
				switch (position) 
				{
				case 2:// 编辑
					// HTML content is shown in the WebView, not in the EditText, so editing it is
					// refused with a toast.
					if (dataDetail.getContent().contains("<")&&dataDetail.getContent().contains(">")) {
						Toast.makeText(getActivity(),getString(R.string.notice_notice_cannotedit_toweb), Toast.LENGTH_SHORT).show();
					}else{
						setTitle(getString(R.string.edit_notice));
						try {
							// Shows the delete button on every server attachment row.
							if (addFileLayoutShow.getChildCount()>0) {
								for (int i = 0; i < addFileLayoutShow.getChildCount(); i++) {
									View view1  = addFileLayoutShow.getChildAt(i);
									ImageView imgV = (ImageView) view1.findViewById(R.id.item_delet_img);
									imgV.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception er) {
							er.printStackTrace();
						}
						((EditText) mAq.id(R.id.notice_title_et).getView()).setCursorVisible(true);
						// 编辑公告
						showKeybord();
						titleContentLayout.cancelBlock();
						// Switches the right button to the edit-send action and sets canScope to
						// 3.
						modifyNotice();
					}
					break;
				case 3: // 删除公告				
					deletNotice(announce_id);
					break;
				default:
					break;
				}
			}else{
				switch (position) {
				default:
					break;
				}
			}
			if (popupWindows != null) {
				popupWindows.dismiss();
			}
		}
	};
	/**
	 * Enters edit mode. The send button runs, in order, deleteNOtceFile for each marked server
	 * file, then the upload chain for new files, then modifyNotice(announce_id), skipping any step
	 * that has nothing to do. The deletion branch reaches the later steps through mHandler's
	 * SUCCESNOTICEDETELEFILE.
	 */
	private void modifyNotice() {
		canScope = 3;
		mAq.id(R.id.select_file_layout).visibility(View.VISIBLE);
		mAq.id(R.id.notice_title_publish_layout).visibility(View.GONE);
		setRightButtonListener(R.drawable.notice_submit_send, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String titelStr = mAq.id(R.id.notice_title_et).getText().toString();
				String contentStr = mAq.id(R.id.notice_content_et).getText().toString();
				if (titelStr != null &&!titelStr.equals("") && !contentStr.equals("") && contentStr != null) {
					mUploadPhotoPath.clear();
					if (mSelectDelt != null && mSelectDelt.size() != 0) {
						deleteNOtceFile(0,announce_id);
					}else{
						if (mSelectPathMap != null&& mSelectPathMap.size() != 0) {
							mUploadPhotoPath.clear();
							addList();
							upLoadFile(0,mSelectPath,mUploadPhotoPath);
						}else{
							modifyNotice(announce_id);
						}
					}
				} else {
					Toast.makeText(getActivity(), R.string.toast_notice_prompt_1, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	/**
	 * Created with the activity on the main thread, so its messages run there; both handled cases
	 * continue work started in an ajax callback.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESSDETAIL:
				mAq.id(R.id.progress_document_detail).visibility(View.GONE);
				setContentDetail();
				break;
			/**保存修改以后本地化以后进行提交到网络**/
			case SUCCESNOTICEDETELEFILE:
				// Once deletions are done, this branches the same way as the send button: new
				// files are uploaded first, or the modify request goes out at once.
				if (mSelectPathMap!=null&&mSelectPathMap.size() != 0) { // 有新增的图片
					mUploadPhotoPath.clear();
					addList();
					upLoadFile(0, mSelectPath,mUploadPhotoPath);
				}else
					modifyNotice(announce_id);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Stores the full display size in pixels, then reads the status bar height.
	 */
	private  void getScreenSize(){
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		LogUtils.erroLog("height_screen", height+",");
		
		getStatusHeight();
	}
	/**
	 * Looks up the status bar height id in the platform's internal dimen class by reflection. If
	 * any step fails, the exception is ignored and stataHeigth stays 0.
	 */
	private void getStatusHeight() {
		Class<?> c;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			 Object obj = c.newInstance();
			 Field field =c.getField("status_bar_height");
			 int x = Integer.parseInt(field.get(obj).toString());
	         stataHeigth = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
		}
	}
	/**
	 * Stretches the title and content area to fill the space left on screen, but only when it is
	 * smaller than that space. Example: height 1920, status bar 75, file bar hidden and content
	 * 600: 1920 - 600 - 165 - 400 = 755 >= 0, so the area is set to 1920 - 165 - 400 = 1355. A
	 * taller area is left as it is.
	 */
	private void getTitleContentVHeight(){	
		titleContentVHeight = tCLayout.getHeight();
		LogUtils.erroLog("height_vheight", height+",");
		LogUtils.erroLog("titleContentVHeight", titleContentVHeight+",");
		// Reserves 400 px under the area, plus the file bar's height when that bar is shown.
		int bottomLayoutHeigth = 400;
		boolean b = mAq.id(R.id.select_file_layout).getView().getVisibility() == View.GONE;
		if (!b) {
			bottomLayoutHeigth += mAq.id(R.id.select_file_layout).getView().getHeight();
		}
		if (height - titleContentVHeight - (stataHeigth+90)- bottomLayoutHeigth>=0) {
			LogUtils.erroLog("bh", bottomLayoutHeigth+",");
			titleContentVHeight = height - (stataHeigth+90) - bottomLayoutHeigth;
			LogUtils.erroLog("titleContentVHeight", titleContentVHeight+",");
			/*设置编辑区域（title+content）的高度*/
			tCLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleContentVHeight));
		}
	}
	private void checkDetermineSize(){
	}
	/**
	 * Makes the title field focusable in touch mode before asking for the keyboard, so the field
	 * can take focus and receive input.
	 */
	private void showKeybord() {
		mEdit.setFocusable(true);
		mEdit.setFocusableInTouchMode(true);
		InputMethodUtils.showInputMethod(getActivity(), mEdit);
	}
	/*****************作用：把删除的图片从服务器删除*********************************/
	private void deleteNOtceFile(final int index,final String announceId) {
		ProgressBar_util.startProgressDialog(getActivity());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("source", "3");
		params.put("version", "21");
		params.put("file_id", mSelectDelt.get(index));
		params.put("announce_id", announceId);
		LogUtils.erroLog("announceId", mSelectDelt.get(index)+","+announceId+",删文件");
		mAq.ajax(HttpAddress.NOTIC_DELETE_FILE, params,String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object_str,AjaxStatus status) {
				ProgressBar_util.stopProgressDialog();
				if (status.getCode() == 200) {
					try {
						JSONObject object;
						try {
							object = new JSONObject(object_str);
						} catch (JSONException e) {
							object = new JSONObject(object_str.substring(Math.min(1, object_str.length())));
						}
						LogUtils.erroLog("delete_file_code", object.getInt("code")+"");
						if (object.getInt("code") != 0) {
							ShowServiceMessage.Show(getActivity(),object.getInt("code")+"");
							return;
						}
						// With two marked files, index 0 succeeds, the call repeats with 1, and
						// after that the list is cleared and SUCCESNOTICEDETELEFILE is sent.
						if (index < mSelectDelt.size()-1) {
							deleteNOtceFile(index+1,announce_id);
						}else {     // 删除文件完成以后才本地话路径。
							// The files are gone from the server now, so a retry must not delete them again.
							mSelectDelt.clear();
							mHandler.sendEmptyMessage(SUCCESNOTICEDETELEFILE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}else {
					Toast.makeText(getActivity(),getString(R.string.network_request_failed_later_try_again), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
/*****************************************活动周期*****************************************************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*************************************公共方法*******************************************************************************/
	
	private void showFile() {
		try {
			if (addFileLayout.getChildCount()>0) {
				// 从后往前移除，避免下标偏移漏删
				for (int i = addFileLayout.getChildCount() - 1; i >= 0; i--) {
					addFileLayout.removeView(addFileLayout.getChildAt(i));
				}
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
		mSelectPath.clear();
		Iterator<Entry<Integer, String>> iter = mSelectPathMap.entrySet().iterator(); 
		while (iter.hasNext()) { 
		    Map.Entry<Integer, String> entry = iter.next(); 
		    mSelectPath.add(entry.getValue().toString());
		} 
	}

	/**
	 * Copies the map's paths into mSelectPath without touching any view, since the upload chain
	 * reads mSelectPath.
	 */
	private void addList() 
	{
		Iterator<Entry<Integer, String>> iter = mSelectPathMap.entrySet().iterator(); 
		mSelectPath.clear();
		while (iter.hasNext()) { 
		    Map.Entry<Integer, String> entry = iter.next(); 
		    mSelectPath.add(entry.getValue().toString());
		} 
	}
}
