/*
 * A splash screen that fades the start layout from 30% to full opacity over 1.5 seconds, then
 * compares the installed version code with the one stored in preferences. A different value stores
 * the new code and opens a guide screen. An equal value hands over to Login_util. The activity
 * registers itself with ActivityManager on create and asks it to finish this class on destroy.
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.Basic_Util;
import cn.com.pelrovio.projectk.util.UserPreferenceUtil;
import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

public class AppStart extends Activity{
	AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstant().saveActivity(this);
		aq = new AQuery(this);
		final View v = getLayoutInflater().inflate(R.layout.start, null);
		setContentView(v);
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(1500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				int currentVersionCode = Basic_Util.getAppVersion(AppStart.this);
				int lastVersionCode = UserPreferenceUtil.getInstance().getXMLVersionCode(AppStart.this);
				// The new code is written before redirecting, so the guide appears once for each
				// version change; any mismatch, higher or lower, counts.
				if (currentVersionCode != lastVersionCode) {
					UserPreferenceUtil.getInstance().writeVersionCode(AppStart.this);
					redirectToGuideActivity();
				} else {
					Login_util.getInstance().login(AppStart.this);
				}
			}
		});
		v.startAnimation(anim);
	}

	private void redirectToGuideActivity() {
		// Only this exact package name gets the vertical guide; any other package opens
		// GuideActivity.
		if (getPackageName().equals("cn.com.pelrovio.projectk.act")) {
			startActivity(new Intent(this, GuideVerticalActivity.class));
		} else {
			startActivity(new Intent(this, GuideActivity.class));
		}
		overridePendingTransition(R.anim.translate_show, R.anim.translate_hide);
		// Finishing here keeps Back from returning to the splash screen.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstant().finishActivity(AppStart.class);
	}

}
