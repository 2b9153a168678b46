/*
 * Shows one member's profile and lets its fields be edited, either for the signed-in user or for a
 * member passed in by the caller. initVariable picks the source of mMember, initData draws it
 * through loadUserInfo, and each tapped row opens an editor: a list for sex, a date picker for
 * birthday, or a text dialog for QQ, Weibo and WeChat. Each editor calls updateUserInfo, which
 * posts one key and value with the login token. On success the value is copied into mMember and
 * saved by saveUserData; in every outcome the views are redrawn from mMember. The avatar goes from
 * camera or gallery through a crop in onActivityResult, is written to mTmpFile, and is sent by
 * uploadImage. mMember and mTmpFile are shared by these callbacks across activity results.
 */
package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.im.ListDialogFragment;
import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.personalcenter.AccountActivity;
import cn.com.pelrovio.projectk.act.schedule.DatePickerDialog;
import cn.com.pelrovio.projectk.act.schedule.Utils;
import cn.com.pelrovio.projectk.act.schedule2.ConfirmDialog;
import cn.com.pelrovio.projectk.domain.Member_id_info;
import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.pubv.imageselector2.FileUtils;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.pelrovio.projectk.util.InputMethodUtils;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.pelrovio.projectk.util.SDCardUtils;
import cn.com.pelrovio.projectk.util.SelectImageUtils;
import cn.com.pelrovio.projectk.util.ShowServiceMessage;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends FrameActivity {

	@Bind(R.id.txt_position) TextView txtPosition;
	@Bind(R.id.txt_nickname) TextView txtMembername;
	@Bind(R.id.img_avatar) CircleImageView imgAvatar;
	@Bind(R.id.txt_member_name) TextView txtAccount;
	@Bind(R.id.member_wrapper) View memberWrapper;
	@Bind(R.id.txt_birthday) TextView txtBirthday;
	@Bind(R.id.birthday_wrapper) View birthdayWrapper;
	@Bind(R.id.txt_sex) TextView txtSex;
	@Bind(R.id.sex_wrapper) View sexWrapper;
	@Bind(R.id.txt_email) TextView txtEmail;
	@Bind(R.id.txt_phone) TextView txtPhone;
	@Bind(R.id.txt_qq) TextView txtQq;
	@Bind(R.id.qq_wrapper) LinearLayout qqWrapper;
	@Bind(R.id.txt_weibo) TextView txtWeibo;
	@Bind(R.id.weibo_wrapper) LinearLayout weiboWrapper;
	@Bind(R.id.txt_weichat) TextView txtWeichat;
	@Bind(R.id.weichat_wrapper) LinearLayout weichatWrapper;

	/**
	 * Source for every shown value and target of every successful edit; it stays null if loading
	 * failed, and most handlers then do nothing.
	 */
	private Member_id_info mMember;
	private DatePickerDialog mDatePickerDialog;
	private ConfirmDialog mUpdateQQDialog;
	private ConfirmDialog mUpdateWeiboDialog;
	private ConfirmDialog mUpdateWeiXinDialog;
	public static final int REQUEST_CODE_UPDATE_ACCOUNT = 1;
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String DATE_FORMAT = "%Y-%m-%d";

	/**
	 * Holds the camera photo and later the cropped JPEG for upload; it is deleted whenever an
	 * activity result is not RESULT_OK.
	 */
	private File mTmpFile;
	private String filePath;
	/**
	 * Chooses between stored user info and the intent extra, and decides whether edits are
	 * persisted locally.
	 */
	private boolean mIsMe;


	@Override
	protected void initVariable() {
		// Defaults to true, so when the extra is missing the screen shows the signed-in user.
		mIsMe = getIntent().getBooleanExtra("is_me", true);
		try {
			if (mIsMe) {
				// The signed-in user's data is parsed from the stored JSON; another member arrives
				// whole as a parcelable extra.
				String data = UserPreferenceUtil.getInstance().getUserInfo(this);
				mMember = Member_id_info.json2Obj(data);
			} else {
				mMember = getIntent().getParcelableExtra("member");
			}
		} catch (NullPointerException e) {
			//空指针异常
			e.printStackTrace();
			// A NullPointerException leaves mMember unset; initData then skips drawing and onClick
			// ignores every row except the account row.
			Toast.makeText(this, "未查询到该用户的数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.personal_info_layout;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		if (mMember != null) {
			loadUserInfo();
		}
	}


	@Override
	protected void onActionBarLeftClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityTransitionUtils.slideHorizontalExit(this);
	}

	@Override
	protected void onOptionsMenu1Click() {

	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	protected int getActionBarLeft() {
		return R.drawable.ic_back;
	}

	@Override
	protected int getOptionsMenu1() {
		return 0;
	}

	@Override
	protected int getOptionsMenu2() {
		return 0;
	}

	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {
		// The title shows the member's name and is left unchanged when no member was loaded.
		if (mMember != null) {
			mTxtTitle.setText(mMember.getMember_name());
		}
	}

	@OnClick({R.id.img_avatar, R.id.member_wrapper, R.id.birthday_wrapper, R.id.qq_wrapper,
			R.id.weibo_wrapper, R.id.weichat_wrapper, R.id.sex_wrapper})
	public void onClick(View v) {
		// Every row except the account row reads mMember, so those taps are dropped when it is
		// null; the account row only starts AccountActivity.
		if (mMember == null && v.getId() != R.id.member_wrapper) {
			return;
		}
		switch (v.getId()){
			case R.id.img_avatar://修改头像
				// -1 is passed as the checked row. Row 0 of this list goes to the camera and row 1
				// to the gallery, through mOnChooseImagesListener.
				ListDialogFragment.newInstance(new String[]{"拍照", "选择照片"},
						-1, mOnChooseImagesListener).show(getSupportFragmentManager(), "dialog");
				break;
			case R.id.member_wrapper://修改账号信息
				// The result returns under REQUEST_CODE_UPDATE_ACCOUNT, and onActivityResult then
				// reloads mMember from storage.
				startActivityForResult(new Intent(this, AccountActivity.class), REQUEST_CODE_UPDATE_ACCOUNT);
				ActivityTransitionUtils.slideHorizontalEnter(this);
				break;
			case R.id.birthday_wrapper://修改生日
				Time time = new Time();
				if (mMember.getBirthday() != null && mMember.getBirthday().length() != 0) {
					// Joda parses the stored ISO date, for example "1990-05-07", using a fixed
					// UTC+8 zone. toDate gives local midnight of that day, which Time then splits
					// into year, zero-based month and day.
					LocalDate localDate = new LocalDate(mMember.getBirthday(), DateTimeZone.forOffsetHours(8));
					Date date = localDate.toDate();
					time.set(date.getTime());
				}
				// With no stored birthday, the fields of the fresh Time are passed exactly as they
				// are.
				showDateTimePicker(v, time.year, time.month, time.monthDay);
				break;
			case R.id.sex_wrapper://修改性别
				showEditSexDialog();
				break;
			case R.id.qq_wrapper://修改QQ
				showEditQQDialog();
				break;
			case R.id.weibo_wrapper://修改微博
				showEditWeiboDialog();
				break;
			case R.id.weichat_wrapper://修改微信号
				showEditWeiXinDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * 弹出编辑性别的dialog
	 * */
	private void showEditSexDialog() {
		// Maps the stored code to a list row: "1" checks row 0, "2" checks row 1, and null or any
		// other value leaves -1, the value the avatar list also passes.
		int checkedItem = -1;
		if (mMember.getSex() != null && mMember.getSex().equals("1"))  {
			checkedItem = 0;
		} else if (mMember.getSex() != null && mMember.getSex().equals("2"))  {
			checkedItem = 1;
		}
		ListDialogFragment.newInstance(new String[]{"男", "女"}, checkedItem, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 sends "1" and every other row sends "2", matching the labels loadUserInfo
				// shows for these codes.
				if (position == 0) {
					updateUserInfo("sex", "1");
				} else {
					updateUserInfo("sex", "2");
				}
			}
		}).show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * 弹出修改微信号的dialog
	 * */
	private void showEditWeiXinDialog() {
		// The dialog is kept in a field so that its click listener, created before newInstance
		// returns, can later reach the dialog's content view and dismiss it.
		mUpdateWeiXinDialog = ConfirmDialog.newInstance(R.layout.dialog_edit_content_normal, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_confirm:
						EditText editText = (EditText) mUpdateWeiXinDialog.getContentView().findViewById(R.id.edit_content);
						String weixin = editText.getText().toString().trim();
						// Trimmed input that is empty is refused with a toast, and the dialog
						// stays open for another try.
						if (weixin.length() == 0) {
							Toast.makeText(PersonalInfoActivity.this, "请输入微信号", Toast.LENGTH_SHORT).show();
							return;
						}
						// The request is sent before the keyboard closes and the dialog is
						// dismissed; the server's answer updates the views later, in
						// updateUserInfo's callback.
						updateUserInfo("weixin", weixin);
						InputMethodUtils.closeInputMethod(PersonalInfoActivity.this, editText);
						mUpdateWeiXinDialog.dismiss();
						break;
					case R.id.btn_cancel:
						closeKeyboard();
						mUpdateWeiXinDialog.dismiss();
						break;
				}
			}

			private void closeKeyboard() {
				EditText editText = (EditText) mUpdateWeiXinDialog.getContentView().findViewById(R.id.edit_content);
				InputMethodUtils.closeInputMethod(PersonalInfoActivity.this, editText);
			}
		}, new ConfirmDialog.OnCreateViewListener() {
			@Override
			public void onCreateViewFinish(View view) {
				EditText editText = (EditText) view.findViewById(R.id.edit_content);
				TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
				txtTitle.setText("填写微信号");
				// The field is prefilled only with a real stored value; null, empty or "0" leave
				// it empty.
				if (mMember.getWeixin() != null && mMember.getWeixin().length() != 0 && !"0".equals(mMember.getWeixin())) editText.setText(mMember.getWeixin());
			}
		});
		mUpdateWeiXinDialog.show(getSupportFragmentManager(), "edit_weixin");
	}

	/**
	 * 弹出修改微博的dialog
	 * */
	private void showEditWeiboDialog() {
		mUpdateWeiboDialog = ConfirmDialog.newInstance(R.layout.dialog_edit_content_normal, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.btn_confirm:
						EditText editText = (EditText) mUpdateWeiboDialog.getContentView().findViewById(R.id.edit_content);
						String weibo = editText.getText().toString().trim();
						if (weibo.length() == 0) {
							Toast.makeText(PersonalInfoActivity.this, "请输入微博地址", Toast.LENGTH_SHORT).show();
							return;
						}
						updateUserInfo("weibo", weibo);
						InputMethodUtils.closeInputMethod(PersonalInfoActivity.this, editText);
						mUpdateWeiboDialog.dismiss();
						break;
					case R.id.btn_cancel:
						closeKeyboard();
						mUpdateWeiboDialog.dismiss();
						break;
				}
			}

			private void closeKeyboard() {
				EditText editText = (EditText) mUpdateWeiboDialog.getContentView().findViewById(R.id.edit_content);
				InputMethodUtils.closeInputMethod(PersonalInfoActivity.this, editText);
			}
		}, new ConfirmDialog.OnCreateViewListener() {
			@Override
			public void onCreateViewFinish(View view) {
				EditText editText = (EditText) view.findViewById(R.id.edit_content);
				TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
				txtTitle.setText("填写微博地址");
				if (mMember.getWeibo() != null && mMember.getWeibo().length() != 0 && !"0".equals(mMember.getWeibo())) editText.setText(mMember.getWeibo());
			}
		});
		mUpdateWeiboDialog.show(getSupportFragmentManager(), "edit_weibo");
	}

	/**
	 * 弹出修改qq号的dialog
	 * */
	private void showEditQQDialog() {
		// Works like the WeChat dialog but adds a length rule and keeps the layout's own title.
		mUpdateQQDialog = ConfirmDialog.newInstance(R.layout.dialog_edit_content_normal, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.btn_confirm:
						EditText editText = (EditText) mUpdateQQDialog.getContentView().findViewById(R.id.edit_content);
						String qq = editText.getText().toString().trim();
						if (qq.length() == 0) {
							Toast.makeText(PersonalInfoActivity.this, "请输入qq号码", Toast.LENGTH_SHORT).show();
							return;
						}
						// After trimming, a QQ number needs at least six characters: "12345" is
						// refused, "123456" is sent. Nothing checks here that they are digits.
						if (qq.length() < 6) {
							Toast.makeText(PersonalInfoActivity.this, "请输入正确的qq号码", Toast.LENGTH_SHORT).show();
							return;
						}
						updateUserInfo("qq", qq);
						InputMethodUtils.closeInputMethod(PersonalInfoActivity.this, editText);
						mUpdateQQDialog.dismiss();
						break;
					case R.id.btn_cancel:
						closeKeyboard();
						mUpdateQQDialog.dismiss();
						break;
				}
			}

			private void closeKeyboard() {
				EditText editText = (EditText) mUpdateQQDialog.getContentView().findViewById(R.id.edit_content);
				InputMethodUtils.closeInputMethod(PersonalInfoActivity.this, editText);
			}
		}, new ConfirmDialog.OnCreateViewListener() {
			@Override
			public void onCreateViewFinish(View view) {
				EditText editText = (EditText) view.findViewById(R.id.edit_content);
				// Prefills the stored QQ unless it is null, empty or "0".
				if (mMember.getQq() != null && mMember.getQq().length() != 0 && !"0".equals(mMember.getQq())) editText.setText(mMember.getQq());
			}
		});
		mUpdateQQDialog.show(getSupportFragmentManager(), "edit_qq");
	}


	AdapterView.OnItemClickListener mOnChooseImagesListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both avatar sources need external storage; without it only a toast appears.
			if (SDCardUtils.isExistExternalStore()) {
				switch (position) {
					case 0:
						showCameraAction();
						break;
					case 1:
						chooseImage();
						break;
				}
			} else {
				Toast.makeText(getBaseContext(), R.string.toas_public_sdcard_null, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void chooseImage(){
		SelectImageUtils.selectImageFromPhoto(this);
	}

	private void showCameraAction() {
		// 跳转到系统照相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no app can handle the capture intent, so the camera
		// starts only if such an app exists.
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			// 设置系统相机拍照后的输出路径
			// 创建临时文件
			mTmpFile = FileUtils.createTmpFile(this);
			// The camera gets the file through the app's FileProvider, as a file: address may not
			// leave the app.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile));
			// The write grant on the content URI lets the camera app store its photo into
			// mTmpFile.
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// Request code 2 is matched in onActivityResult, which crops mTmpFile through the same
			// provider authority.
			startActivityForResult(cameraIntent, 2);
		} else {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showDateTimePicker(View view, int year, int month, int monthDay) {
		// month and monthDay are passed as Time gave them, so the month is zero-based.
		this.mDatePickerDialog = DatePickerDialog.newInstance(new DateListener(view), year, month, monthDay, false);
		mDatePickerDialog.setFirstDayOfWeek(Utils.getFirstDayOfWeekAsCalendar(this));
		// Only years from 1970 to 2036 can be picked.
		mDatePickerDialog.setYearRange(1970, 2036);
		mDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
	}

	/**
	 * Redraws every profile view from mMember. It runs on load, after each update attempt, and
	 * after returning from the account screen. The stored user info is parsed again each time,
	 * because a self avatar is read from GlobalVar.UserInfo.
	 */
	void loadUserInfo() {
		try {
			// The signed-in user's avatar comes from the stored user info parsed into
			// GlobalVar.UserInfo, another member's from mMember. The text fields below come from
			// mMember.
			GlobalVar.UserInfo.insertData(new JSONObject(UserPreferenceUtil.getInstance().getUserInfo(this)));
			String avatar = mIsMe ? GlobalVar.UserInfo.avatar : mMember.getAvatar();
			// A value containing "http" is used as a full address; anything else is treated as a
			// server path and prefixed with GL_ADDRESS.
			if(avatar.contains("http")){
				BaseApplication.getImageLoader().displayImage(avatar,imgAvatar,
						BaseApplication.getImageOptions(R.drawable.user_default_avator));
			}else {
				BaseApplication.getImageLoader().displayImage(HttpAddress.GL_ADDRESS+avatar,imgAvatar,
						BaseApplication.getImageOptions(R.drawable.user_default_avator));
			}

			txtMembername.setText(mMember.getMember_name());
			txtPosition.setText(mMember.getPosition_name());
			txtAccount.setText(mMember.getAccount());
			txtBirthday.setText(mMember.getBirthday());
			// Sex codes "1" and "2" get labels; any other value, null included, is shown exactly
			// as stored.
			if (mMember.getSex() != null && mMember.getSex().equals("1")) {
				txtSex.setText("男");
			} else if (mMember.getSex() != null && mMember.getSex().equals("2")) {
				txtSex.setText("女");
			} else {
				txtSex.setText(mMember.getSex());
			}
			txtEmail.setText(mMember.getEmail());
			txtPhone.setText(mMember.getMobile());
			// A QQ of null, "0" or "" leaves the text view as it was; the other fields are set
			// even when their value is null.
			if (mMember.getQq() != null && !mMember.getQq().equals("0") && !mMember.getQq().equals("")) {
				txtQq.setText(mMember.getQq());
			}
			txtWeibo.setText(mMember.getWeibo());
			txtWeichat.setText(mMember.getWeixin());
		} catch (JSONException e) {
			e.printStackTrace();
			// The JSON parse comes before any setText, so when it fails the views keep their
			// previous content.
			Toast.makeText(PersonalInfoActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
		}
	}

	private class DateListener implements DatePickerDialog.OnDateSetListener {
		private View mView;

		public DateListener(View paramView) {
			this.mView = paramView;
		}

		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			// Time.set takes a zero-based month, and %m prints it one-based: day 7, month 4, year
			// 1990 becomes "1990-05-07".
			Time time = new Time();
			time.set(day, month, year);
			String str = time.format("%Y-%m-%d");
			// The label changes before the server answers; if the update fails, refreshView
			// restores mMember's stored birthday.
			txtBirthday.setText(str);
			updateUserInfo("birthday", str);
		}
	}

	/**
	 * Sends one profile field as a form POST. Only the keys sex, qq, birthday, weibo and weixin
	 * are copied into mMember on success. Edits that fail are undone on screen by redrawing from
	 * the unchanged mMember.
	 */
	void updateUserInfo(final String key, final String value) {
		// The progress dialog shown here is hidden first in both callbacks.
		ProgressDialogUtils.showProgress("修改中...", this);
		RequestParams params = new RequestParams();
		params.addBodyParameter(key, value);
		// The login token goes with every update, next to the single changed field.
		params.addBodyParameter("token", Login_util.getInstance().getToken(this));
		Log.i("zj", "key=" + key + " ,value=" + value);
		BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, HttpAddress.PROFILE_UPDATE_DO, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtils.hideProgress();
				// An empty body counts as a failed connection and only redraws the views.
				if (responseInfo.result == null) {
					Toast.makeText(PersonalInfoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					refreshView();
				} else {
					Log.i("zj", "result=" + responseInfo.result);
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// A code of 0 means success; any other code is passed as a string to
						// ShowServiceMessage and the views are redrawn.
						if (obj.getInt("code") != 0) {
							ShowServiceMessage.Show(PersonalInfoActivity.this, obj.getString("code"));
							refreshView();
						} else {
							if (key.equals("sex")) {
								mMember.setSex(value);
							} else if (key.equals("qq")) {
								mMember.setQq(value);
							} else if (key.equals("birthday")) {
								mMember.setBirthday(value);
							} else if (key.equals("weibo")) {
								mMember.setWeibo(value);
							} else if (key.equals("weixin")) {
								mMember.setWeixin(value);
							}
							// saveUserData also redraws the views, so no separate refresh is
							// needed on success.
							saveUserData();
							Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtils.hideProgress();
				Toast.makeText(PersonalInfoActivity.this, R.string.network_request_failed, Toast.LENGTH_SHORT).show();
				refreshView();
			}
		});
	}

	/**
	 * For the signed-in user, replaces the stored user info with mMember serialized by Gson; in
	 * every case then reloads the views.
	 */
	private void saveUserData() {
		// Gson writes every field of mMember, so the stored user info is replaced whole, not
		// merged with the old JSON.
		String memberInfo = new Gson().toJson(mMember);
		if (mIsMe) {
			UserPreferenceUtil.getInstance().setUserInfo(this, memberInfo);
		}
		refreshView();
	}

	/**
	 * Only redraws from mMember in memory; nothing is fetched from the server.
	 */
	void refreshView() {
		loadUserInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is checked first. Any result other than RESULT_OK, such as a cancelled
		// camera or crop, deletes mTmpFile if it exists.
		switch (resultCode) {
			case RESULT_OK:
				// Requests 4 and 2 both go to SelectImageUtils.cutImage at 200 by 200. Request 4
				// takes the picked URI from data; request 2 passes the camera's mTmpFile through
				// the provider authority used when it was written.
				if(requestCode == 4){
					SelectImageUtils.cutImage(this, data.getData(), 200, 200);
				} else if(requestCode == 2) {
					SelectImageUtils.cutImage(this, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile), 200, 200);
				}else if(6 == requestCode){
					if(data!=null){
						Bundle extras = data.getExtras();
						Bitmap bitmap = (Bitmap) extras.getParcelable("data");
						imgAvatar.setImageBitmap(bitmap);
						// The gallery path never creates mTmpFile, so one is made here before
						// writing.
						if(mTmpFile==null){
							mTmpFile = FileUtils.createTmpFile(this);
						}
						//这里是保存到本应用的文件
						OutputStream os = null;
						try {
							// The bitmap is stored as a JPEG at quality 90. If writing throws, the
							// stack trace is printed and the upload below still runs.
							os = new FileOutputStream(mTmpFile);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
							os.flush();
							os.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e){
							e.printStackTrace();
						}
						//上传头像
						uploadImage();
					}
				} else if (requestCode == REQUEST_CODE_UPDATE_ACCOUNT) {
					//更新账号信息以后返回的状态
					String userInfo = UserPreferenceUtil.getInstance().getUserInfo(this);
					// Changes made in AccountActivity are read back from the stored user info and
					// replace mMember entirely.
					mMember = Member_id_info.json2Obj(userInfo);
					loadUserInfo();
				}
				break;
			default:
				if (mTmpFile != null && mTmpFile.exists()) {
					mTmpFile.delete();
				}
				break;
		}
	}

	/**
	 * Posts mTmpFile as the imageData part with the login token. On success the returned avatar
	 * address is saved into mMember.
	 */
	void uploadImage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("imageData", mTmpFile);
		params.addBodyParameter("token", Login_util.getInstance().getToken(PersonalInfoActivity.this));
		BaseApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, cn.com.pelrovio.projectk.http.HttpAddress.SETTING_AVATAR,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress dialog is hidden in both callbacks.
						ProgressDialogUtils.hideProgress();
						if (responseInfo.result == null) {
							Toast.makeText(PersonalInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							Log.i("zj", "upload result = " + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// A non-zero code shows the server message, and mMember keeps its
								// old avatar even though the new bitmap is already on screen.
								if(jsonObject.getInt("code")!=0){
									ShowServiceMessage.Show(PersonalInfoActivity.this,jsonObject.getString("code"));
									return;
								}
								String url = jsonObject.getJSONObject("data").getString("avatar");
								// A returned path that does not start with "http" gets GL_ADDRESS
								// prepended, so mMember always keeps a full address.
								if(!url.startsWith("http")){
									url = cn.com.pelrovio.projectk.http.HttpAddress.GL_ADDRESS+url;
								}
								mMember.setAvatar(url);
								// saveUserData persists the new avatar only for the signed-in user
								// and then redraws the views; for the signed-in user the redraw
								// takes the avatar from the stored info.
								saveUserData();
								Toast.makeText(PersonalInfoActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();


							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(PersonalInfoActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
							}


						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtils.hideProgress();
						Toast.makeText(PersonalInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
