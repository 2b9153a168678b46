/*
 * Shows one document as a zoomable image and offers share, download, delete, permission and
 * favorite actions on it. onCreate takes the document bean, or just its id, from the intent.
 * initView wires the views and calls getDocumentContent, which replaces the bean with the server's
 * details. A background thread then runs downLoadDoc, which streams the file into the download
 * folder and can resume a partial file; its progress drives a SeekBar whose listener shows the
 * stored image at 100. Download, delete and favorite each go through their own AQuery request, and
 * isChange travels back to the caller when the screen closes.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.ShareDialog;
import cn.com.pelrovio.projectk.customview.TextDialog;
import cn.com.pelrovio.projectk.customview.TouchImageView;
import cn.com.pelrovio.projectk.domain.Document_bean;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.dialog.ListItemDialog;
import cn.com.pelrovio.projectk.util.NetworkUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.SystemUtils;
import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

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
 * All state lives in fields shared by UI-thread callbacks and the download thread; the download
 * thread changes views only through runOnUiThread.
 */
public class ShowImageViewActivity extends Activity{

	/** 标题 */
	TextView txt_title;
	
	ImageButton btn_title_right;
	
	RelativeLayout title_layout;
	
	RadioGroup document_detail_bottom_rg;
	RadioButton document_detail_bottom_share_rb;
	RadioButton document_detail_bottom_download_rb;
	RadioButton document_detail_bottom_delete_rb;
	RadioButton document_detail_bottom_permission_rb;
	
	TouchImageView touch_imageview;

	/** 请求 对象 */
	private AQuery aq;
	
	Document_bean document_bean;
	
	RelativeLayout document_detail_image_load_rl;
	SeekBar document_detail_image_load_sb;
	ImageView document_detail_image_loading_icon_iv;
	LinearLayout document_detail_image_load_ll;
	TextView document_detail_image_load_name_tv;
	RelativeLayout document_detail_image_load_parent_rl;
	
	/**
	 * Frame animation of the loading icon, started in initView and stopped by the SeekBar listener
	 * when progress reaches 100.
	 */
	AnimationDrawable animationDrawable;
	
	/**
	 * Target file inside the download folder, assigned on the download thread and read by the
	 * runnables it posts to the UI thread.
	 */
	private File download_file;
	/**
	 * Bytes stored so far. The download thread advances it and posted runnables read it to compute
	 * the bar's percentage.
	 */
	private long downedIndex;
	/**
	 * Stored in preferences in place of a byte count to mark a URL as fully downloaded;
	 * downLoadDoc compares the stored value with it before any network call.
	 */
	private final long hasDowned = 10000000000L;
	/**
	 * Private SharedPreferences file holding one long per download URL: either a partial byte
	 * offset or the completion marker.
	 */
	private final String SH_downloadCake = "fileDownloadRecode";// 文件下载缓存文件名

	/**
	 * Set after a favorite toggle or a successful delete, and returned as the "isChange" extra
	 * when the screen closes.
	 */
	boolean isChange=false;
	/**
	 * Built in getDocumentContent from HttpAddress.GL_ADDRESS and the document's file path; it is
	 * the preferences key and, once encoded, the request address.
	 */
	String downLoadUrl;
	/**
	 * Document name used both as the stored file name and as the label under the loading bar;
	 * assigned only on the viewing path of getDocumentContent.
	 */
	String image_name;
	/**
	 * Expected total size, equal to the response length plus the bytes already stored; 0 while
	 * unknown, which stops the progress runnables from dividing.
	 */
	private long fileSize = 0;
	private boolean isDownLoaded = false;
	/**
	 * Checked after every read in downLoadDoc; when true the loop stops and the current offset is
	 * recorded for a later resume.
	 */
	private boolean isDownPause = false;

	
	
	/**
	 * When the intent carries no bean, one is built holding only the id; getDocumentContent fills
	 * in the rest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_single_touchimageview);
		aq = new AQuery(this);
		document_bean= (Document_bean) getIntent().getSerializableExtra("document_bean");
		if (document_bean==null) {
			document_bean=new Document_bean();
			document_bean.setDocuments_id(getIntent().getStringExtra("document_id"));
		}
		initView();
	}
	
	/**
	 * Binds views, starts the loading animation and registers listeners before the first content
	 * fetch, because the SeekBar listener is what finally shows the image.
	 */
	private void initView() {
		document_detail_bottom_share_rb=(RadioButton) this.findViewById(R.id.document_detail_bottom_share_rb);
		document_detail_bottom_download_rb=(RadioButton) this.findViewById(R.id.document_detail_bottom_download_rb);
		document_detail_bottom_delete_rb=(RadioButton) this.findViewById(R.id.document_detail_bottom_delete_rb);
		document_detail_bottom_permission_rb=(RadioButton) this.findViewById(R.id.document_detail_bottom_permission_rb);
		
		txt_title=(TextView) this.findViewById(R.id.title_txt_title);
		btn_title_right=(ImageButton) this.findViewById(R.id.btn_title_right);
		title_layout=(RelativeLayout) this.findViewById(R.id.title_layout);
		document_detail_bottom_rg=(RadioGroup) this.findViewById(R.id.document_detail_bottom_rg);
		touch_imageview=(TouchImageView) this.findViewById(R.id.touch_imageview);
		
		document_detail_image_load_sb=(SeekBar) this.findViewById(R.id.document_detail_image_load_sb);
		document_detail_image_loading_icon_iv=(ImageView) this.findViewById(R.id.document_detail_image_loading_icon_iv);
		document_detail_image_load_ll=(LinearLayout) this.findViewById(R.id.document_detail_image_load_ll);
		document_detail_image_load_name_tv=(TextView) this.findViewById(R.id.document_detail_image_load_name_tv);
		document_detail_image_load_parent_rl=(RelativeLayout) this.findViewById(R.id.document_detail_image_load_parent_rl);
		document_detail_image_loading_icon_iv.setImageResource(R.drawable.progressround);
		animationDrawable = (AnimationDrawable) document_detail_image_loading_icon_iv.getDrawable();
		animationDrawable.start();
		// Software rendering for the zoomable view is set only when SystemUtils reports version 14
		// or higher.
		if(SystemUtils.getSystemVersion()>=14){  
			touch_imageview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);  
        } 
		// Each button acts once per tap. check(0) then gives the group an id that matches no case,
		// so the nested callback does nothing and the same button can fire again.
		document_detail_bottom_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.document_detail_bottom_share_rb:
					document_detail_bottom_rg.check(0);
					showShareDialog();
					break;
				case R.id.document_detail_bottom_download_rb:
					document_detail_bottom_rg.check(0);
					// On Wi-Fi the download request starts at once. Otherwise a dialog asks
					// whether to continue without Wi-Fi, and only its confirm button ("是") starts
					// it.
					if (NetworkUtils.isWifiConnected(ShowImageViewActivity.this))
					{
						getDocumentContent("load");
						System.out.println("download");
					}
					else
					{
						final TextDialog textDialog = new TextDialog(ShowImageViewActivity.this, R.style.CustomDialog2,"","当前未连接WIFI，是否继续下载？", false, true, "否","是");
						textDialog.setCancelable(true);
						textDialog.setSureButtonListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								textDialog.dismiss();
								getDocumentContent("load");
							}
						});
						textDialog.setCancleButtonListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								textDialog.dismiss();
							}
						});
						textDialog.show();
					}
					break;
				case R.id.document_detail_bottom_delete_rb:
					document_detail_bottom_rg.check(0);
					// A one-entry list serves as delete confirmation; position 0 is its only row.
					final String[] deleteStrings ={"删除" };
					final ListItemDialog listItemDialog =new ListItemDialog(ShowImageViewActivity.this);
					listItemDialog.setNoTitle();
					listItemDialog.setItems(deleteStrings, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if(position==0)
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
					// The permission screen gets the current bean, which holds the server details
					// once a fetch has succeeded.
					Intent i=new Intent(ShowImageViewActivity.this, PermissionListActivity.class);
					i.putExtra("document_bean", document_bean);
					startActivity(i);
					break;
				}
			}
		});
		// Tapping the image toggles the title bar and the bottom bar together. When showing them,
		// auth_type "4" keeps the bottom bar hidden.
		touch_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (title_layout.getVisibility()==View.VISIBLE) {
					document_detail_bottom_rg.setVisibility(View.GONE);
					title_layout.setVisibility(View.GONE);
					
				}else {
					document_detail_bottom_rg.setVisibility(View.VISIBLE);
					if (document_bean.getAuth_type().equals("4")) {
						document_detail_bottom_rg.setVisibility(View.GONE);
					}
					title_layout.setVisibility(View.VISIBLE);
					title_layout.setBackgroundColor(Color.parseColor("#1F1C1C"));
				}
			}
		});
		// The image is shown only from this listener, so every path that completes a download must
		// drive the bar to 100.
		document_detail_image_load_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reached from the cached branch of downLoadDoc, from the percentage once
				// downedIndex equals fileSize (e.g. 25000*100/25000), or after a download of
				// unknown length. The file is loaded from the download folder path plus
				// image_name.
				if (progress==100) {
					animationDrawable = (AnimationDrawable) document_detail_image_loading_icon_iv.getDrawable();
					animationDrawable.stop();
					document_detail_image_load_ll.setVisibility(View.GONE);
					document_detail_image_load_parent_rl.setBackgroundColor(Color.parseColor("#1F1C1C"));
					
					
					touch_imageview.setVisibility(View.VISIBLE);
					BitmapUtils bitmapUtils=new BitmapUtils(ShowImageViewActivity.this);
					bitmapUtils.display(touch_imageview, ScardFold_Util.getSdcard_path(ScardFold_Util.downFile)+image_name);
				}
			}
		});
		
		// The empty argument selects the viewing path, which sets up the title and starts the
		// background download.
		getDocumentContent("");
	}
	
	/**
	 * Posts source, token and documents_id. On code 0 the bean is rebuilt from "data" with Gson
	 * and the favorite icon is set. With load "load" it goes on to downloadFile, or shows a toast
	 * when download_auth is "1000". Otherwise it prepares the viewing screen and starts
	 * downLoadDoc on a new thread. In the load branch this callback leaves the progress dialog for
	 * downloadPDF's callback to hide.
	 */
	private void getDocumentContent(final String load) {
		ProgressDialogUtils
		.showProgress(getString(R.string.loading____), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id",document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_CONTENT, params,String.class ,new AjaxCallback<String>(){
			public void callback(String url, String result, AjaxStatus status){
				System.out.println(HttpAddress.DOCUMENT_CONTENT+":"+result);
				if (status.getCode() == 200&&result != null) {
					ProgressDialogUtils.hideProgress();
					Log.i("getDocumentContent",result);
					try {
						JSONObject json_result=new JSONObject(result);
						if (json_result.getInt("code")!=0) {
							ProgressDialogUtils.hideProgress();
							ShowServiceMessage.Show(ShowImageViewActivity.this,(json_result.getInt("code"))+"");
						}else {
							JSONObject obj=json_result.getJSONObject("data");
							// The auth type is saved before the bean is replaced, so a response
							// without one keeps the earlier value; e.g. an intent bean with "4"
							// whose response lacks auth_type still hides the bottom bar.
							String type=document_bean.getAuth_type();
							Gson GSON=new Gson();
							document_bean=GSON.fromJson(obj.toString(), Document_bean.class);
							if (Utils.StringIsNull(document_bean.getAuth_type())) {
								document_bean.setAuth_type(type);
							}
							if (document_bean.getIs_favorite().equals("0")) {
								btn_title_right.setImageResource(R.drawable.sc);
							}else {
								btn_title_right.setImageResource(R.drawable.sc_xz);
							}
							if (load.equals("load")) {
								if (document_bean.getDownload_auth().equals("1000")) {
									Toast.makeText(ShowImageViewActivity.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
								}else {
									downloadFile();
								}
							}else {
								ProgressDialogUtils.hideProgress();
								image_name=document_bean.getDocuments_name();
								initTitle();
								DocumentUtils.judgePermission(document_bean,document_detail_bottom_download_rb,document_detail_bottom_delete_rb,document_detail_bottom_permission_rb,document_detail_bottom_share_rb);
								// The regex "\\\\" matches a single backslash, so every backslash
								// is removed; e.g. "a\/b.jpg" becomes "a/b.jpg" before the base
								// address is prefixed.
								downLoadUrl=HttpAddress.GL_ADDRESS+document_bean.getFile_path().replaceAll("\\\\", "");
								document_detail_image_load_name_tv.setText(image_name);
								// downLoadDoc does blocking network and file I/O, so it runs off
								// the UI thread and posts view changes back through runOnUiThread.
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
					}
				} else {
					ProgressDialogUtils.hideProgress();
					Toast.makeText(ShowImageViewActivity.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Returns true when a cached complete file is shown or the stream was read to its end or
	 * paused, and false when the connection yields no stream. The stored offset for downLoadUrl
	 * decides whether the request starts at zero or resumes.
	 */
	private boolean downLoadDoc(){
		InputStream is = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		String filename = image_name;

		HttpURLConnection httpConnection = null;
		SharedPreferences sharedPrefs = getSharedPreferences(
				SH_downloadCake, MODE_PRIVATE);
		SharedPreferences.Editor edt = null;
		downedIndex = sharedPrefs.getLong(downLoadUrl, 0);
		System.out.println("downLoadUrl:" + downLoadUrl);
		// The file is marked complete. While it still exists, jumping the bar to 100 fires its
		// listener, which displays the stored file without touching the network.
		if (downedIndex == hasDowned) {
			download_file = new File( ScardFold_Util.getSdcard_path(ScardFold_Util.downFile),
					filename);
			if (download_file.exists()) {
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						document_detail_image_load_sb.setProgress(100);
						if (download_file.length() > 1024) {
							aq.id(R.id.downloaded_txt_size).text(
									download_file.length() / 1024
											+ "kb / "
											+ download_file.length()
											/ 1024 + "kb   下载完成");
						} else {
							aq.id(R.id.downloaded_txt_size).text(
									download_file.length()
											+ "byte / "
											+ download_file
											.length() + "byte   下载完成");
						}
						isDownLoaded = true;
					}
				});
				return true;
			}
			// The marker was present but the file is gone, so the download starts over from byte
			// 0.
			downedIndex = 0;
		}
		try {
			// the progress stays keyed by the unencoded address
			String encodedUrl = URLEncoder.encode(downLoadUrl, "utf-8");
			encodedUrl = encodedUrl.replace("+", "%20");
			encodedUrl = encodedUrl.replace("%2F", "/");
			encodedUrl = encodedUrl.replace("%3A", ":");
			URL url = new URL(encodedUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			// The file name comes from the server, so it is resolved inside the download folder
			// before anything is written.
			download_file = resolveDownloadFile(filename);
			if (!download_file.exists()) {
				download_file.createNewFile();
			}
			// The stored offset counts only when the file length matches it; e.g. a record of 5000
			// with a 3000-byte file restarts at 0.
			if (download_file.length() != downedIndex) {
				downedIndex = 0;
			}
			// Append mode is needed for resuming: bytes from the ranged request go after the
			// downedIndex bytes already in the file. A file that doesn't hold exactly those
			// bytes is written again from the start.
			fos = new FileOutputStream(download_file, downedIndex > 0);
			fis = new FileInputStream(download_file);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// resume from the number of bytes already stored
			String sProperty = "bytes=" + downedIndex + "-";
			// The Range header tells the server to send only the bytes after those already stored;
			// HTTP header names are case-insensitive.
			httpConnection.setRequestProperty("RANGE", sProperty);
			is = httpConnection.getInputStream();
			int contentLength = httpConnection.getContentLength();
			// e.g. resuming at 5000 with a content length of 20000 gives fileSize 25000; an
			// unknown length (-1) gives 0.
			fileSize = contentLength < 0 ? 0 : contentLength + downedIndex;
		
			if (is != null) {
				byte[] buf = new byte[1024];
				int readLength = 0;
				// Reads 1024-byte chunks until the stream returns -1 or the pause flag is set,
				// appending each chunk and advancing the offset.
				while (readLength != -1) {
					readLength = is.read(buf);
					if (isDownPause)
						break;
					if (readLength > 0) {
						fos.write(buf, 0, readLength);
						downedIndex += readLength;
						// One runnable is posted per chunk. The percentage uses integer division,
						// e.g. 12500*100/25000 = 50.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// An unknown size would divide by zero, so these runnables leave
								// the bar alone until the end-of-stream step below.
								if (fileSize <= 0) {
									return;
								}
								document_detail_image_load_sb.setProgress((int) ((downedIndex * 100) / fileSize));
								if (fileSize > 1024) {
									if ((downedIndex * 100) / fileSize > 99) {
									}
								} else if ((downedIndex * 100) / fileSize > 99) {
								}
							}
						});
						
					}
				}
				// With no content length, the total becomes the bytes actually read and the bar
				// jumps straight to 100 so the listener shows the image.
				if (contentLength < 0 && !isDownPause) {
					fileSize = downedIndex;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							document_detail_image_load_sb.setProgress(100);
						}
					});
				}
			} else {
				return false;
			}
			// Records the completion marker when the offset reached the expected size, otherwise
			// the partial offset for a later resume.
			edt = sharedPrefs.edit();
			if (downedIndex >= fileSize) {				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
				edt.putLong(downLoadUrl, hasDowned);
			} else
				edt.putLong(downLoadUrl, downedIndex);
			edt.commit();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ShowImageViewActivity.this,
							R.string.toast_actfile_download_2,
							Toast.LENGTH_SHORT).show();
				}
			});
			
			ShowImageViewActivity.this.finish();
		} finally {
			// Marks completion only when fileSize is non-zero; e.g. an unknown size with nothing
			// read stores 0 instead of the marker, so the next visit downloads again.
			edt = sharedPrefs.edit();
			if (downedIndex >= fileSize && fileSize != 0) {
				isDownLoaded = true;
				edt.putLong(downLoadUrl, hasDowned);
			} else
				edt.putLong(downLoadUrl, downedIndex);
			edt.commit();
			try {
				fos.close();
				if (is != null)
					is.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Walks up the parents of the canonical path until one equals the canonical download folder,
	 * then returns the uncanonicalised file. e.g. "pic.jpg" is accepted, while "../pic.jpg"
	 * resolves above the folder and throws IOException.
	 */
	private File resolveDownloadFile(String name) throws IOException {
		String dir = ScardFold_Util.getSdcard_path(ScardFold_Util.downFile);
		File base = new File(dir, ".").getCanonicalFile();
		File file = new File(dir, name);
		for (File p = file.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
			if (p.equals(base)) {
				return file;
			}
		}
		throw new IOException("Invalid file name: " + name);
	}
	
	/**
	 * The two business-share buttons and cancel only dismiss the dialog; copy also opens
	 * CopyURlChooseActivity with the current bean. The window is made full width (-1 is
	 * MATCH_PARENT, -2 WRAP_CONTENT) and anchored to the bottom before it is shown.
	 */
	protected void showShareDialog() {
		final ShareDialog shareDialog = new ShareDialog(
				this,"0");
		shareDialog.setCancel(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View view) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussiness(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View view) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareToBussinesses(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View view) {
				shareDialog.dismiss();
			}
		});
		shareDialog.shareCopy(new ShareDialog.MC_DialogClick() {
			@Override
			public void click(Dialog dialog, View view) {
				shareDialog.dismiss();
				Intent i=new Intent(ShowImageViewActivity.this, CopyURlChooseActivity.class);
				i.putExtra("document_bean", document_bean);
				startActivity(i);
			}
		});
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setLayout(-1, -2); // 宽度设置为全屏
		dialogWindow.setGravity(Gravity.BOTTOM);

		shareDialog.show();
	}
	
	/**
	 * Posts the same source, token and id fields as the content request. The progress dialog is
	 * hidden on every reply, a non-zero code goes to ShowServiceMessage, and a non-200 reply shows
	 * a toast.
	 */
	private void deleteDocument() {
		ProgressDialogUtils
		.showProgress(getString(R.string.toast_meeting_prompt_18), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token",
				Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_DELETE_DO+":"+document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_DELETE_DO, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressDialogUtils.hideProgress();
						if (status.getCode() == 200 && result != null) {
							System.out.println(HttpAddress.DOCUMENT_DELETE_DO+":"+result);
							try {
								JSONObject json_result = new JSONObject(
										result);
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(ShowImageViewActivity.this,(json_result.getInt("code"))+"");
								} else {
									Toast.makeText(ShowImageViewActivity.this,getString(R.string.toast_micro_chat_prompt_6), Toast.LENGTH_SHORT).show();
									// On a successful delete the caller receives isChange=true with the
									// id to drop from its list, and this screen closes.
									isChange=true;
									Intent intent=new Intent();
									intent.putExtra("isChange", isChange);
									intent.putExtra("isRemove", true);
									intent.putExtra("document_id", document_bean.getDocuments_id());
									ShowImageViewActivity.this.setResult(RESULT_OK,intent);
									ShowImageViewActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(ShowImageViewActivity.this, getString(R.string.toast_person_prompt_2), Toast.LENGTH_SHORT).show();

						}
					}
				});
	}
	
	/**
	 * Branches on download_auth: "1000" fetches the content again in load mode, "0" requests the
	 * download without a password, "1" asks for one first, and any other value shows a toast.
	 */
	private void downloadFile() {
		String load="load";
		if (document_bean.getDownload_auth().equals("1000")) {
			getDocumentContent(load);
		}else {
			if (document_bean.getDownload_auth().equals("0")) {
				downloadPDF(null,load);
			} else if (document_bean.getDownload_auth().equals("1")){
				PWDDialog(load);
			}else {
				Toast.makeText(ShowImageViewActivity.this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();

			}
		}
	}
	
	/**
	 * Asks for the document password, then requests the download with it.
	 */
	public void PWDDialog(final String load)
	{
		final AlertDialog dialog =new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setMessage(getString(R.string.lookoverpwd));
		final EditText editDialog = new EditText(this);
		editDialog.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		editDialog.setHint(R.string.hint_password_empty);
		dialog.setView(editDialog);
		dialog.setButton(getString(R.string.determine),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog1, int which) {
				String pw=editDialog.getText().toString();
				// Empty input shows a toast and sends no request.
				if (pw==null||pw.equals("")) {
					Toast.makeText(ShowImageViewActivity.this, R.string.toast_login_pwerror, Toast.LENGTH_SHORT).show();
				}else {
					if (!load.equals("")) {
						downloadPDF(pw,load);
					}else {
						downloadPDF(pw,"");
					}
					dialog.dismiss();
				}
			}
		});
		dialog.setButton2(getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
			}
		}); 
		dialog.show();
	}
	
	/**
	 * Chooses by file_read. "0" only shows a toast, while "1" and "2" apply the same download_auth
	 * branching as downloadFile with an empty load argument.
	 */
	private void checkDocument() {
		if (document_bean.getDownload_auth().equals("1000")) {
			getDocumentContent("");
		}else {
			switch (document_bean.getFile_read()) {
			case "0":
				Toast.makeText(ShowImageViewActivity.this, getString(R.string.toast_document_prompt_1), Toast.LENGTH_SHORT).show();
				break;
			case "1":
				if (document_bean.getDownload_auth().equals("0")) {
					downloadPDF(null,"");
				} else if (document_bean.getDownload_auth().equals("1")){
					PWDDialog("");
				}else {
					Toast.makeText(ShowImageViewActivity.this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();

				}
				break;
			case "2":
				if (document_bean.getDownload_auth().equals("0")) {
					downloadPDF(null,"");
				} else if (document_bean.getDownload_auth().equals("1")){
					PWDDialog("");
				}else {
					Toast.makeText(ShowImageViewActivity.this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();

				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Posts the download request, adding "password" only when one was given, and hides the
	 * progress dialog when the reply arrives. On code 0 a non-empty load starts ActFileDownLoad
	 * with data.file_url and image_name; an empty or missing file_url returns quietly.
	 */
	public void downloadPDF(String password,final String load) 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		if (password!=null)
			params.put("password", password);
		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD+":"+document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						ProgressDialogUtils.hideProgress();
						System.out.println(HttpAddress.DOCUMENT_DOWNLOAD+":"+result);
						if (status.getCode() == 200 && result != null) {
							JSONObject jsonObject = null;
							try {
								// If the body does not parse, one retry is made after dropping its
								// first character. Failing both attempts ends the callback
								// with a toast.
								jsonObject = new JSONObject(result);
							} catch (Exception e) {
								// retry without the first character
								try {
									Log.getStackTraceString(e);
									// Math.min keeps substring in range: an empty body gives
									// substring(0), which is "", and a body like "xABC" becomes
									// "ABC".
									jsonObject = new JSONObject(result.substring(Math.min(1, result.length())));
								} catch (Exception e1) {
									Log.e("downloadPDF", Log.getStackTraceString(e1));
									Toast.makeText(ShowImageViewActivity.this,
											R.string.toast_actfile_download_2,
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
							try {
								// Any missing field or error thrown while reading the parsed reply
								// is caught below and shown as the same download-failure toast.
								if (jsonObject.getInt("code") != 0) {
									ShowServiceMessage.Show(
											ShowImageViewActivity.this,
											(jsonObject.getInt("code")) + "");
								} else {
									JSONObject jsonData = jsonObject
											.getJSONObject("data");
									String url_str = jsonData
											.getString("file_url");
									if (url_str == null || url_str.length() <= 0)
										return;
									Intent intent =null;
									if (!load.equals("")) {
										intent = new Intent(
												ShowImageViewActivity.this,
												ActFileDownLoad.class);
										intent.putExtra("DownLoadUrl",
												jsonData.getString("file_url"));
										intent.putExtra("FileName",image_name); 
									}
									startActivity(intent);
								}
							} catch (Exception e) {
								Log.e("downloadPDF", Log.getStackTraceString(e));
								Toast.makeText(ShowImageViewActivity.this,
										R.string.toast_actfile_download_2,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									ShowImageViewActivity.this,
									R.string.toast_public_connecterror,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Posts the favorite request for the current id. A reply other than HTTP 200 with a body is
	 * ignored without a message.
	 */
	public void CollectDocument() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_FAOVRIT+":"+document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_FAOVRIT, params, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
							AjaxStatus status) {
						System.out.println(HttpAddress.DOCUMENT_FAOVRIT+":"+result);
						// An HTTP 200 response whose code is 0 flips is_favorite locally. Values
						// other than "0" and "1" are left unchanged.
						if (status.getCode() == 200 && result != null) {
							try {
								JSONObject json_result = new JSONObject(result);
								if (json_result.getInt("code") != 0) {
									ShowServiceMessage.Show(ShowImageViewActivity.this, json_result.getInt("code") + "");
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							if (document_bean.getIs_favorite().equals(
									"0")) {
								document_bean.setIs_favorite("1");
							} else if (document_bean.getIs_favorite()
									.equals("1")) {
								document_bean.setIs_favorite("0");
							}
							// Set even when is_favorite held neither "0" nor "1", so the caller is
							// told of a change whenever the server accepted the request.
							isChange=true;
							
							if (document_bean.getIs_favorite()
									.equals("1")) {
								btn_title_right
										.setImageResource(R.drawable.sc_xz);
								Toast.makeText(ShowImageViewActivity.this, R.string.collectioned, Toast.LENGTH_SHORT).show();
							} else {
								btn_title_right
										.setImageResource(R.drawable.sc);
							}
						}
					}
				});
	}
	
	// 初始化标题栏信息
	private void initTitle() {
		// Runs only on the viewing path after a successful fetch. The back button returns isChange
		// to the caller, and the right button toggles the favorite through CollectDocument.
		this.findViewById(R.id.btn_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("isChange", isChange);
						ShowImageViewActivity.this.setResult(RESULT_OK,intent);
						ShowImageViewActivity.this.finish();
					}
				});
		txt_title.setText(document_bean.getDocuments_name());
		// Any value other than "0" shows the selected favorite icon.
		if (document_bean.getIs_favorite().equals("0")) {
			btn_title_right.setImageResource(R.drawable.sc);
		}else {
			btn_title_right.setImageResource(R.drawable.sc_xz);
		}
		btn_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CollectDocument();
			}
		});
	}
}
