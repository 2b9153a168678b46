/*
 * Turns server message codes into user feedback. Codes 10001 and 10002 empty the stored token and
 * open a non-cancellable dialog whose confirm button clears local data, logs out and restarts at
 * the Login screen in a new task. Every other code shows a short toast from a string resource
 * named after the code, or a fixed fallback text when no such resource exists.
 */
package cn.com.pelrovio.projectk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.act.email.Preference;
import cn.com.pelrovio.projectk.act.init.Login;
import cn.com.pelrovio.projectk.act.init.Login_util;
import cn.com.pelrovio.projectk.act.memberselect.Cakecontrol;
import cn.com.xinwang.projectk.act.R;

import com.lidroid.xutils.exception.DbException;

public class ShowServiceMessage {
	/**
	 * Kept static so exitDialog can tell when a logout dialog is already on screen.
	 */
	private static AlertDialog dialog;
	private static Context mContext;
	public static void Show(Context context,String messageID){
		mContext = context;
		Resources res = context.getResources();
		// Looks up a string resource named error_ plus the code, so "10005" finds error_10005; 0
		// means no such resource exists.
		int errorResId = res.getIdentifier("error_"+messageID, "string", context.getPackageName());
		// These codes mean the session is no longer valid: drop the token and force logout
		if(messageID.equals("10001") || messageID.equals("10002")){
			SharedPreferences spTemp = UserPreferenceUtil.getInstance().getUserPreference(context);
			SharedPreferences.Editor edTemp = spTemp.edit();
			edTemp.putString("TOKEN", "");
			edTemp.commit();
			exitDialog(context,res);
			return;
		}
		if(errorResId != 0){
			Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Does nothing while an earlier dialog is still showing, so several expired-session replies
	 * produce only one dialog. Because the dialog cannot be cancelled, the confirm button is the
	 * only way out.
	 */
	private static void exitDialog(final Context context,Resources res) {
		if(dialog!=null && dialog.isShowing()){
		}else{
			
	
			AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					context,R.style.Exit_Dialog);
	
			LayoutInflater mInflater = LayoutInflater.from(context);
			final View dialogView = mInflater.inflate(R.layout.exit_dialog, null);
	
			dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// A DbException here is caught so the remaining logout steps still run. The
					// table delete uses the context from the latest Show call.
					try {
						DbUtil.deletePersonsTable(mContext);
						BaseApplication.getInstance().getMemberDbUtils().close();
					} catch (DbException e) {
						e.printStackTrace();
					}
					Cakecontrol.clearMembersData(context);
					Preference.clearEmailAddress(context);
					Login_util.getInstance().loginOut(context);
	                YunSDKCoreHelper.getInstance().logout();
					context.sendBroadcast(new Intent("android.intent.action.stopself"));
					BaseApplication.getInstance().closeDB();
					Intent intent = new Intent(context, Login.class);
					// CLEAR_TASK with NEW_TASK empties the back stack so Back cannot return to the
					// logged-out screens, and NEW_TASK also allows starting from a non-Activity
					// context.
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
	
			builder.setView(dialogView);
			builder.setCancelable(false);
			dialog = builder.create();
			dialog.show();
		}
	}
}
