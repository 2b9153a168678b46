/*
 * Shows and plays one audio document. It takes the document from the launching intent, fetches its
 * details from the server, and plays a file of that name from the app's download folder on the SD
 * card through MusicPlayer. A bottom radio group offers share, download, delete and permission
 * actions, and the title bar's right button toggles the favorite. Download calls
 * getDocumentContent("load"), which may start playback and then call downloadFile. downloadFile
 * branches on download_auth to fetch again, download directly or ask for a password, and
 * downloadPDF hands the returned file URL to ActFileDownLoad. Every request reads the shared
 * document_bean, which each successful detail fetch replaces.
 */
package cn.com.pelrovio.projectk.act.document;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.customview.ShareDialog;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayMusicActivity extends Activity {


	/**
	 * Bottom action bar. Its listener in initView acts on whichever button becomes checked.
	 */
	RadioGroup document_detail_bottom_rg;

	RadioButton document_detail_bottom_share_rb;

	RadioButton document_detail_bottom_download_rb;

	RadioButton document_detail_bottom_delete_rb;

	RadioButton document_detail_bottom_permission_rb;


	/**
	 * Holds the intent's serialized bean, or a bean with only the id, until a detail fetch returns
	 * code 0 and puts the server's copy here; later requests and the favorite toggle read
	 * whichever copy is current.
	 */
	Document_bean document_bean;
	TextView txt_title;
	RelativeLayout btn_title_left;
	RelativeLayout title_layout;
	RelativeLayout btn_title_right;
	FrameLayout play_music_parent_rl;
	TextView play_music_name_tv;
	/**
	 * File name from the intent. It is the title, the file name appended to the download folder
	 * path for playback, and the FileName extra for the download screen; ".mp3" is stripped only
	 * for the name label.
	 */
	String music_name;
	TextView begintime;
	TextView endTime2;
	private SeekBar skbProgress;
	private ImageView btnPlayUrl;
	/**
	 * While true, the play button starts the local file with playUrl instead of resuming. The load
	 * path clears it after starting playback itself.
	 */
	boolean isFirst = true;
	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.play_music);

		document_bean = (Document_bean) getIntent().getSerializableExtra("document_bean");
		// With no serialized bean, a bare bean is built from the document_id extra so the first
		// detail fetch still sends an id; its other fields stay unset until that fetch returns.
		if (document_bean == null) {
			document_bean = new Document_bean();
			document_bean.setDocuments_id(this.getIntent().getStringExtra("document_id"));
		}
		music_name = getIntent().getStringExtra("music_name");				
		aq = new AQuery(this);
		initView();	
	}

	@SuppressLint("NewApi")
	private void initView() {

		document_detail_bottom_share_rb = (RadioButton)findViewById(R.id.document_detail_bottom_share_rb);
		document_detail_bottom_download_rb = (RadioButton)findViewById(R.id.document_detail_bottom_download_rb);
		document_detail_bottom_delete_rb = (RadioButton)findViewById(R.id.document_detail_bottom_delete_rb);
		document_detail_bottom_permission_rb = (RadioButton)findViewById(R.id.document_detail_bottom_permission_rb);

		txt_title=(TextView)findViewById(R.id.title_txt_title);
		btn_title_left=(RelativeLayout)findViewById(R.id.btn_title_left);
		btn_title_right=(RelativeLayout)findViewById(R.id.btn_title_right);
		title_layout=(RelativeLayout)findViewById(R.id.title_layout);
		play_music_parent_rl=(FrameLayout)findViewById(R.id.play_music_parent_rl);
		play_music_name_tv=(TextView)findViewById(R.id.play_music_name_tv);
		begintime=(TextView)findViewById(R.id.begintime);
		endTime2=(TextView)findViewById(R.id.endTime2);
		skbProgress=(SeekBar)findViewById(R.id.skbProgress);
		btnPlayUrl=(ImageView)findViewById(R.id.btnPlayUrl);
		document_detail_bottom_rg = (RadioGroup)findViewById(R.id.document_detail_bottom_rg);
		// Each case first sets the checked id to 0, which matches no case, so the tapped button is
		// unchecked and tapping it again fires this listener again.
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

					// On Wi-Fi the download starts at once; otherwise a confirm dialog asks first,
					// and only its sure button starts it.
					if(NetworkUtils.isWifiConnected(PlayMusicActivity.this))
					{
						// Fetches the details again before downloading, so download_auth and
						// permissions are current when downloadFile branches on them.
						getDocumentContent("load");
						System.out.println("download");
					}else{

						final TextDialog textDialog = new TextDialog(PlayMusicActivity.this, R.style.CustomDialog2, "", "当前未连接WIFI，是否继续下载？", false, true, "否", "是");
						textDialog.setCancelable(true);		
						textDialog.setSureButtonListener(new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								textDialog.dismiss();
								getDocumentContent("load");
							}
						});
						textDialog.setCancleButtonListener(new android.content.DialogInterface.OnClickListener() {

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
					// A one-item menu, so position 0 is the only choice and it confirms the
					// delete.
					final String[] deleteStrings = { "删除" };
					final ListItemDialog listItemDialog = new ListItemDialog(PlayMusicActivity.this);
					listItemDialog.setNoTitle();
					listItemDialog.setItems(deleteStrings, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
					// Passes the current bean, which holds the fetched fields once the first
					// detail fetch has returned.
					Intent p_intent = new Intent(PlayMusicActivity.this,PermissionListActivity.class);
					p_intent.putExtra("document_bean", document_bean);
					startActivity(p_intent);
					break;
				}
			}
		});


		// A separate ClickEvent instance serves each view; onClick tells the views apart by
		// comparing references.
		play_music_parent_rl.setOnClickListener(new ClickEvent());
		btnPlayUrl.setOnClickListener(new ClickEvent());
		btn_title_left.setOnClickListener(new ClickEvent());
		btn_title_right.setOnClickListener(new ClickEvent());
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// First fetch in display mode: fills the titles and permissions but does not start
		// playback.
		getDocumentContent("");
	}

	protected void showShareDialog() {
		// The two business-share callbacks only dismiss the dialog; only the copy callback opens
		// another screen.
		final ShareDialog shareDialog = new ShareDialog(PlayMusicActivity.this,"0");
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
				Intent p_intent = new Intent(PlayMusicActivity.this,CopyURlChooseActivity.class);
				p_intent.putExtra("document_bean", document_bean);
				startActivity(p_intent);
			}
		});
		// Sized after the listeners are set and before show: full width, content height, docked at
		// the bottom.
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		shareDialog.show();
	}


	/** 删除 */
	private void deleteDocument() {
		// The progress shown here is hidden first thing in the callback, whatever the outcome.
		ProgressDialogUtils.showProgress(getString(R.string.toast_meeting_prompt_18), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":" + document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_DELETE_DO, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String result, AjaxStatus status) {
				ProgressDialogUtils.hideProgress();
				if (status.getCode() == 200 && result != null) {
					System.out.println(HttpAddress.DOCUMENT_DELETE_DO + ":" + result);
					JSONObject json_result = null;
					try {
						json_result = new JSONObject(result);
						// A nonzero server code is passed as text to ShowServiceMessage; code 0
						// means the delete succeeded.
						if (json_result.getInt("code") != 0) {
							ShowServiceMessage.Show(PlayMusicActivity.this, json_result.getInt("code") + "");
						} else {
							Toast.makeText(PlayMusicActivity.this, getString(R.string.toast_micro_chat_prompt_6), Toast.LENGTH_SHORT).show();
							// Returns RESULT_OK with the id and isRemove=true to the activity that
							// started this one, then closes the screen.
							Intent intent = new Intent();
							intent.putExtra("document_id", document_bean.getDocuments_id());
							intent.putExtra("isRemove", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PlayMusicActivity.this, getString(R.string.toast_person_prompt_2), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/** 文档详情 */
	private void getDocumentContent(final String load) {
		// This progress stays up on the load path until a later step hides it, and is hidden at
		// once in display mode.
		ProgressDialogUtils.showProgress(getString(R.string.loading____), this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_CONTENT, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String result, AjaxStatus status) {

				if (status.getCode() == 200 && result != null) {
					Log.i("getDocumentContent", result);
					JSONObject json_result = null;
					try {
						json_result = new JSONObject(result);
						// The mode branch below still runs when the code is nonzero or parsing
						// fails, using the bean that was there before.
						if (json_result.getInt("code") != 0) {
							ShowServiceMessage.Show(PlayMusicActivity.this, json_result.getInt("code") + "");
						} else {
							JSONObject obj = json_result.getJSONObject("data");
							// Fields missing from data take the class's defaults in the new bean,
							// not the values the old bean held.
							document_bean = new Gson().fromJson(obj.toString(), Document_bean.class);
							
							// "0" shows the plain icon; any other value shows the selected one.
							if(document_bean.getIs_favorite().equals("0")){
								btn_title_right.setBackgroundResource(R.drawable.sc);
							}else{
								btn_title_right.setBackgroundResource(R.drawable.sc_xz);
							}
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// "load" mode runs after a fresh detail fetch. It applies permissions, starts
					// the player on the local file, then begins the download. Any other mode hides
					// the progress that was shown when the fetch started and shows the permissions
					// and the file's name.
					if (load.equals("load")) {
						// download_auth "1000" ends the load path here with a connection-error
						// toast.
						if(document_bean.getDownload_auth().equals("1000")  )
						{
							ProgressDialogUtils.hideProgress();
							Toast.makeText(PlayMusicActivity.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
						}else {

							DocumentUtils.judgePermission(document_bean, document_detail_bottom_download_rb, document_detail_bottom_delete_rb, document_detail_bottom_permission_rb
									,document_detail_bottom_share_rb);
							
							document_detail_bottom_rg.setBackground(null);
							txt_title.setText(music_name);
							play_music_name_tv.setText(music_name.replace(".mp3", ""));
							// A new player is made on each load and set playing on the path built
							// from the download folder and music_name, before downloadFile runs.
							player = new MusicPlayer(skbProgress,begintime,endTime2,btnPlayUrl);
							btnPlayUrl.setImageResource(R.drawable.music_pause);
							String url1 = ScardFold_Util.getSdcard_path(ScardFold_Util.downFile)+music_name;
							player.playUrl(url1);
							// Later presses of the play button then pause or resume this player
							// instead of calling playUrl again.
							isFirst = false;
							downloadFile();								
						}
					}else{
						ProgressDialogUtils.hideProgress();
						DocumentUtils.judgePermission(document_bean, document_detail_bottom_download_rb, document_detail_bottom_delete_rb, document_detail_bottom_permission_rb
								,document_detail_bottom_share_rb);
						txt_title.setText(music_name);
						play_music_name_tv.setText(music_name.replace(".mp3", ""));
					}

				} else {
					// On a non-200 status or a null body the progress is hidden and no message is
					// shown.
					ProgressDialogUtils.hideProgress();
				}
			}
		});

	}


	/**
	 * 下载文档
	 */
	private void downloadFile() {
		// Opens a second progress indicator over the first. With "1" and with the not-downloadable
		// case both are closed here; with "0" downloadPDF's callback closes both.
		ProgressBar_util.startProgressDialog(this);
		String load = "load";
		// "1000" fetches the details again in load mode, "0" downloads with no password key, "1"
		// asks for a password first, and any other value shows a not-downloadable toast.
		if (document_bean.getDownload_auth().equals("1000")) {
			getDocumentContent(load);
		} else if (document_bean.getDownload_auth().equals("0")) {
			downloadPDF(null, load);
		} else if (document_bean.getDownload_auth().equals("1")) {
			ProgressDialogUtils.hideProgress();
			ProgressBar_util.stopProgressDialog();
			PWDDialog(load);
		} else {
			// 不可下载
			ProgressDialogUtils.hideProgress();
			ProgressBar_util.stopProgressDialog();
			Toast.makeText(this, getString(R.string.toast_document_prompt_2), Toast.LENGTH_SHORT).show();
		}
	}

	/** 下载密码对话框 */
	public void PWDDialog(final String load) {
		// The Builder's create() gives a plain dialog whose EditText is added with setView, so the
		// entered text is read straight from that field on confirm.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setMessage(getString(R.string.lookoverpwd));
		final EditText editDialog = new EditText(this);
		editDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		editDialog.setHint(R.string.hint_password_empty);
		dialog.setView(editDialog);
		dialog.setButton(getString(R.string.determine), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pw = editDialog.getText().toString();
				// An empty entry shows a toast and sends nothing; any other text is sent as the
				// password with the same load value.
				if (pw != null && !pw.equals("")) {
					if(!load.equals("")){
						downloadPDF(pw, load);
					}else{
						downloadPDF(pw, "");
					}
					dialog.dismiss();
				} else {
					Toast.makeText(PlayMusicActivity.this, R.string.toast_login_pwerror, Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/** 下载 */
	public void downloadPDF(String password, final String load) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		// When password is null the key is left out of the request.
		if (password != null) {
			params.put("password", password);
		}
		System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":" + document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_DOWNLOAD, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String result, AjaxStatus status) {
				// This clears the progress shown by getDocumentContent and downloadFile, which stay
				// up on the load path until this response arrives.
				ProgressDialogUtils.hideProgress();
				ProgressBar_util.stopProgressDialog();
				System.out.println(HttpAddress.DOCUMENT_DOWNLOAD + ":" + result);
				if (status.getCode() == 200 && result != null) {
					JSONObject jsonObject;
					try {
						// If the body is not valid JSON as sent, it is parsed once more without
						// its first character. A second failure reaches the outer catch, which
						// logs it and shows a toast.
						try {
							jsonObject = new JSONObject(result);

						} catch (Exception e) {
							Log.getStackTraceString(e);
							// 去掉首字符后重新解析
							jsonObject = new JSONObject(result.substring(Math.min(1, result.length())));
						}
						// A nonzero code is passed as text to ShowServiceMessage, and no screen
						// opens.
						if (jsonObject.getInt("code") != 0) {
							ShowServiceMessage.Show(PlayMusicActivity.this, jsonObject.getInt("code") + "");
						} else {
							JSONObject jsonData = jsonObject.getJSONObject("data");
							String url_str = jsonData.getString("file_url");
							// An empty file_url opens nothing. A missing key throws and
							// reaches the outer catch.
							if(url_str!=null&&url_str.length()>0)
							{
								Intent intent = new Intent(PlayMusicActivity.this, ActFileDownLoad.class);
								// The FileName extra is music_name, the same name the player
								// appends to the download folder path.
								intent.putExtra("DownLoadUrl", jsonData.getString("file_url"));
								intent.putExtra("FileName", music_name);
								startActivity(intent);
							}
						}
					} catch (Exception e) {
						Log.e("downloadPDF", Log.getStackTraceString(e));
						Toast.makeText(PlayMusicActivity.this, R.string.toast_actfile_download_2, Toast.LENGTH_SHORT).show();
					}
				}else {
					// A non-200 status or a null body shows the connection-error toast.
					Toast.makeText(PlayMusicActivity.this, R.string.toast_public_connecterror, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * One handler for the play button, the content area and both title buttons.
	 */
	class ClickEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == btnPlayUrl){
				// Made here if the load path has not made a player yet.
				if (player == null) {
					player = new MusicPlayer(skbProgress, begintime, endTime2, btnPlayUrl);
				}
				// First press: pause if already playing, else start the local file with playUrl.
				// Later presses toggle pause and play. The icon becomes music_play on pause and
				// music_pause on start.
				if (isFirst) {
					if(player.isPlaying()){
						btnPlayUrl.setImageResource(R.drawable.music_play);
						player.pause();
					}else{
						btnPlayUrl.setImageResource(R.drawable.music_pause);
						String url = ScardFold_Util.getSdcard_path(ScardFold_Util.downFile)+music_name;
						player.playUrl(url);
					}
					isFirst = false;
				} else {
					if(player.isPlaying()){
						btnPlayUrl.setImageResource(R.drawable.music_play);
						player.pause();
					}else{
						btnPlayUrl.setImageResource(R.drawable.music_pause);
						player.play();
					}
				}
			}else if(v == play_music_parent_rl){
				// Tapping the content shows or hides the title bar and the bottom bar together.
				if(title_layout.getVisibility() == View.VISIBLE){
					title_layout.setVisibility(View.GONE);
					document_detail_bottom_rg.setVisibility(View.GONE);
					document_detail_bottom_rg.setBackground(null);
				}else{
					title_layout.setVisibility(View.VISIBLE);
					document_detail_bottom_rg.setVisibility(View.VISIBLE);
					document_detail_bottom_rg.setBackground(null);
				}
			}else if(v == btn_title_right){
				// Sends the favorite toggle; the icon changes only after the server returns code
				// 0.
				CollectDocument();
			}else if(v == btn_title_left){
				finish();
			}
		}	
	}


	/**
	 * Null until the load path or the first press of the play button creates it; onDestroy and the
	 * seek listener check for null.
	 */
	private MusicPlayer player;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the underlying MediaPlayer is stopped, and only when a player was ever made.
		if (player != null) {
			player.mediaPlayer.stop();
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener{

		/**
		 * Target position in milliseconds, last set by onProgressChanged; 0 until the first
		 * change.
		 */
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Maps the bar position to a position in the track, in milliseconds. For example, 50
			// of max 100 on a 200,000 ms track gives 100,000. Only the last value is kept; the
			// seek happens when the touch ends. Before the first play there is no player to map to.
			if (player == null) {
				return;
			}
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
			// The label shows the player's current position, not the dragged target, until the
			// seek at touch end moves it.
			begintime.setText(toTime(player.mediaPlayer.getCurrentPosition()));

		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (player != null) {
				// Seeks to the last mapped value; if no change was reported since this listener
				// was made, it seeks to 0.
				player.mediaPlayer.seekTo(progress);
			}

		}

	}

	public void CollectDocument(){
		// Shows no progress indicator while the request runs.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source ", "3");
		params.put("token", Login_util.getInstance().getToken(this));
		params.put("documents_id", document_bean.getDocuments_id());
		System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":" + document_bean.getDocuments_id());
		aq.ajax(HttpAddress.DOCUMENT_FAOVRIT, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String result, AjaxStatus status) {
				System.out.println(HttpAddress.DOCUMENT_FAOVRIT + ":" + result);
				if (status.getCode() == 200 && result != null) {
					try {
						JSONObject json_result = new JSONObject(result);
						if (json_result.getInt("code") != 0) {
							ShowServiceMessage.Show(PlayMusicActivity.this, json_result.getInt("code") + "");
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// The flag is flipped locally on an HTTP 200 whose code is 0. Values other
					// than "0" and "1" are left unchanged and show the unfilled icon. No flag yet (the
					// refresh has not come back) counts as "0".
					if(document_bean.getIs_favorite() == null || document_bean.getIs_favorite().equals("0")){
						document_bean.setIs_favorite("1");
					}else if (document_bean.getIs_favorite().equals("1")){
						document_bean.setIs_favorite("0");
					}
					if(document_bean.getIs_favorite().equals("1")){
						btn_title_right.setBackgroundResource(R.drawable.sc_xz);
						Toast.makeText(PlayMusicActivity.this, R.string.collectioned, Toast.LENGTH_SHORT).show();
					}else{
						btn_title_right.setBackgroundResource(R.drawable.sc);
					}
				}
			}
		});
	}

	/**
	 * Formats milliseconds as mm:ss and drops the fraction of a second. Minutes wrap at 60:
	 * 3,725,000 ms gives sec 3725 and min 62, then sec 5 and min 2, so "02:05".
	 */
	public static String toTime(int time) {

		int sec = time / 1000;
		int min = sec / 60

				;        sec = sec % 60;        min = min % 60;
				return String.format("%02d:%02d", min, sec);
	}

}
