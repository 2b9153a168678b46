/*
 * Shows the about screen by supplying FrameActivity's hooks: layout, title, back icon, empty menu
 * icons and data setup. initData fills the version label from VersionCheack. The two clickable
 * views either start a version check or open UpdateInfoActivity with a horizontal enter slide.
 * Leaving through the action-bar back button goes through onBackPressed, so both back paths play
 * the same exit slide.
 */
package cn.com.pelrovio.projectk.act.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.act.main.VersionCheack;
import cn.com.pelrovio.projectk.act.personalcenter.UpdateInfoActivity;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.xinwang.projectk.act.R;

public class AboutActivity extends FrameActivity {

	@Bind(R.id.txt_version_code)
	TextView mTxtVersionCode;

	@Bind(R.id.txt_version)
	TextView mTxtVersion;

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// The second label is emptied; only the first shows text, a product prefix followed by the
		// installed version name.
		mTxtVersion.setText("");
		mTxtVersionCode.setText("够用云销 "
				+ VersionCheack.getInstance().getCurrentVersionName(this));
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void onActionBarLeftClick() {
		// Routed through onBackPressed so the action-bar arrow and the system back key share one
		// exit path.
		onBackPressed();
	}

	@Override
	protected void onOptionsMenu1Click() {

	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	public void onBackPressed() {
		// The exit slide is requested right after super.onBackPressed finishes the activity.
		super.onBackPressed();
		ActivityTransitionUtils.slideHorizontalExit(AboutActivity.this);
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

	@OnClick({ R.id.check_version, R.id.btn_update_info })
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.check_version:
			// Hands the version check to the VersionCheack singleton with this activity as its
			// context.
			VersionCheack.getInstance().cheackVersion(this,1);
			break;
		case R.id.btn_update_info:
			intent = new Intent(this, UpdateInfoActivity.class);
			startActivity(intent);
			// Requested right after startActivity so the slide applies to the screen just
			// launched.
			ActivityTransitionUtils.slideHorizontalEnter(AboutActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {
		mTxtTitle.setText("关于我们");
	}

	@Override
	protected int getContentView() {
		return R.layout.about_layout;
	}
}
