/*
 * Keeps one process-wide dialog and, when its only button is pressed, wipes the local session and
 * returns to login. showKickOffDialog builds the dialog on first use and shows it if it is not
 * already showing. hideKickOffDialog only dismisses it, so a later show reuses the same instance.
 * The button clears the cache, deletes stored contacts and schedule events, logs out of the IM
 * SDK, clears notifications, login state, member data and email address, broadcasts a stop action,
 * then starts Login in a cleared task.
 */
package cn.com.pelrovio.projectk.act.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.Preference;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.pelrovio.projectk.act.schedule.DbHelper;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.DbUtil;
import cn.com.pelrovio.projectk.util.NotificationUtil;
import cn.com.pelrovio.projectk.util.YunSDKCoreHelper;

import com.lidroid.xutils.exception.DbException;

public class KickOffDialogHelper {
	private static KickOffDialogHelper mKickOffDialogHelper;
	/**
	 * Non-null from the first show until the button is pressed; it is not cancelable, so only the
	 * button or hideKickOffDialog closes it.
	 */
	private Dialog mKickDialog;

	private KickOffDialogHelper() {
	}

	public static KickOffDialogHelper getInstance() {
		if (mKickOffDialogHelper == null) {
			mKickOffDialogHelper = new KickOffDialogHelper();
		}
		return mKickOffDialogHelper;
	}

	public void hideKickOffDialog(Activity activity) {
		if(mKickDialog!=null && mKickDialog.isShowing()){
			mKickDialog.dismiss();
		}
	}

	public void showKickOffDialog(final Activity activity) {
		// The dialog is built with the activity from the first call. Later calls reuse it until
		// its button is pressed, so the button acts on the activity that built it.
		if (mKickDialog == null) {
          String message = "message";
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setIcon(android.R.drawable.ic_dialog_info);
          builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton("停止测试",
					new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Cleared first so the next showKickOffDialog builds a fresh dialog for
						// whichever activity calls it.
						mKickDialog = null;

						// 清除本地数据并退出登录，回到登录页
						try {
                            // A DbException from the persons delete skips the event delete, but
                            // the logout steps below still run.
                            DbUtil.deletePersonsTable(activity);
                            DbHelper.deleteAllEvent(BaseApplication.getInstance().mSchedulUtils);
						} catch (DbException e) {
							e.printStackTrace();
						}
						YunSDKCoreHelper.getInstance().logout();
						NotificationUtil.getInstance(activity).clearAllNotifications();
						Login_util.getInstance().loginOut(activity);
						Cakecontrol.clearMembersData(activity);
						Preference.clearEmailAddress(activity);
						activity.sendBroadcast(new Intent("android.intent.action.stopself"));
						Intent intent = new Intent(activity, Login.class);
						// NEW_TASK with CLEAR_TASK starts Login as the root of a fresh task,
						// removing the old back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(intent);
						activity.finish();
						ActivityManager.getInstant().finishAll();

					}
			});

			mKickDialog = builder.create();
			// TYPE_SYSTEM_ALERT makes this a system-level window rather than one tied to the
			// activity's window; Android requires the SYSTEM_ALERT_WINDOW permission for it.
			mKickDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// Prevents showing the reused dialog again when several callers request it while it is
		// already up.
		if (!mKickDialog.isShowing()) {
			mKickDialog.show();
		}
	}

}
