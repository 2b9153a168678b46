/*
 * Provides the settings screen, which shows the app version and a push on/off switch and has rows
 * for version check, about and exit. onCreate creates mAq before initWidget, because initWidget
 * uses it for the version label. initWidget also picks the switch image from the stored push
 * setting and registers this activity as the click handler. onClick toggles and saves the push
 * flag, starts a version check unless a download is running, opens the about page, or shows the
 * exit dialog. That dialog either clears local data and returns to Login, or closes every tracked
 * activity and goes to the home screen.
 */
package cn.com.pelrovio.projectk.act.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.Preference;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.main.VersionCheack;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.act.schedule.DbHelper;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.service.UpdateService;
import cn.com.pelrovio.projectk.util.DbUtil;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;
import com.example.androidwidgetlibrary.dialog.M_Dialog;
import com.lidroid.xutils.exception.DbException;

public class MySetActivity  extends BaseActivity implements android.view.View.OnClickListener{
	private ImageView mPushSwitch;
	private UserPreferenceUtil mUserPreferenceUtil;
	AQuery mAq ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_more_set_layout);
		mAq = new AQuery(this) ;
		initWidget();

	}

	private void initWidget() {
		// The version label shows "V " followed by the current version name, e.g. "V 1.2.3".
		mAq.id(R.id.main_set_versionname).text("V " +VersionCheack.getInstance().getCurrentVersionName(getActivity()));
		mPushSwitch = (ImageView) findViewById(R.id.setting_push_switch);
		mUserPreferenceUtil = UserPreferenceUtil.getInstance();
		// The switch image is chosen from the saved setting, not from any view state, so it
		// matches what is persisted.
		mPushSwitch.setBackgroundResource(mUserPreferenceUtil.getPushSetting(getActivity()) ?
				R.drawable.botton_kai : R.drawable.botton_guan);
		findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.more_title_txt);
		findViewById(R.id.main_set_version).setOnClickListener(this);
		findViewById(R.id.login_out).setOnClickListener(this);
		findViewById(R.id.main_set_push_switch).setOnClickListener(this);
		findViewById(R.id.main_set_about).setOnClickListener(this);

	}

	private void showExitDialog() {
		M_Dialog mDialog = new M_Dialog(getActivity());
		mDialog.setTitle(R.string.prompt);
		mDialog.setMessage(R.string.more_exit_prompt);
		
		// The switch-account action deletes the persons table and all schedule events inside one
		// try. A DbException is only logged, and the rest of the logout steps still run.
		mDialog.setOK(getString(R.string.more_switch_account), new M_Dialog.M_DialogClick(){
			@Override
			public void click(Dialog dialog, View v) {
				dialog.dismiss();
				try {
					DbUtil.deletePersonsTable(getActivity());
					DbHelper.deleteAllEvent(((BaseApplication)getActivity().getApplication()).mSchedulUtils);
				} catch (DbException e) {
					e.printStackTrace();
				}
				/* 退出时注销云通讯内核 */
				YunSDKCoreHelper.getInstance().logout();
				
				/* 清除所有的通知*/
				NotificationUtil.getInstance(getActivity()).clearAllNotifications();
				/* 退出清除登录结果缓存 */
				Login_util.getInstance().loginOut(getActivity());
                // Login is started before this activity and the tracked activities are finished,
                // so the task is not left without a screen.
                Intent login_out = new Intent(getActivity(),Login.class);
                startActivity(login_out);
                /* 清除已选人员及邮箱地址 */
        		Cakecontrol.clearMembersData(getActivity());
    			Preference.clearEmailAddress(getActivity());
                // Sends the "android.intent.action.stopself" broadcast to whatever receiver is
                // registered for it.
                getActivity().sendBroadcast(new Intent("android.intent.action.stopself"));
                getActivity().finish();
                ActivityManager.getInstant().finishAll();
			}
			
		});
		// The cancel button, labelled with main_exit_title, leaves the app without logging out. It
		// finishes all tracked activities and then launches the home screen, so stored data and
		// the session are kept.
		mDialog.setCancel(R.string.main_exit_title, new M_Dialog.M_DialogClick(){
			@Override
			public void click(Dialog dialog, View v) {
				dialog.dismiss();
		        ActivityManager.getInstant().finishAll();
				Intent finishIntent = new Intent(Intent.ACTION_MAIN);
				finishIntent.addCategory(Intent.CATEGORY_HOME);
				finishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(finishIntent);
			}
			
		});
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_set_push_switch:
			// The new value is the negation of the stored one: stored true gives isPush false. The
			// value is written first, and the image is then re-read from storage so it reflects
			// what was saved.
			boolean isPush = false;
			if(mUserPreferenceUtil.getPushSetting(getActivity())){
				isPush = false;
			}else{
				isPush = true;
			}
			mUserPreferenceUtil.writePushSetting(getActivity(), isPush);
			mPushSwitch.setBackgroundResource(mUserPreferenceUtil.getPushSetting(getActivity()) ?
					R.drawable.botton_kai : R.drawable.botton_guan);
			Intent intent;
			try {
				// Both branches send the same "com.pelrovio.projectk.connect" broadcast. A
				// receiver must therefore read the saved push setting to learn whether push is now
				// on or off.
				intent = new Intent("com.pelrovio.projectk.connect");
				if(isPush){
					getActivity().sendBroadcast(intent);			
				}else{
					getActivity().sendBroadcast(intent);		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.main_set_version:
		    
		    // While UpdateService.isDloading is true, only a toast is shown and no new check
		    // starts. A duration of 1 equals Toast.LENGTH_LONG.
		    if(UpdateService.isDloading){
		        Toast.makeText(getActivity(), R.string.main_set_downnew, Toast.LENGTH_LONG).show();
		    }else{
		        Toast.makeText(getActivity(), R.string.main_set_cheackversion, Toast.LENGTH_LONG).show();
		        VersionCheack.getInstance().cheackVersion(getActivity(), 1);
		    }
			
			break;
		case R.id.login_out:
			showExitDialog();
			break;
		case R.id.main_set_about:
			// The about row opens AboutActivity without extras.
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		}
		
	}

}
