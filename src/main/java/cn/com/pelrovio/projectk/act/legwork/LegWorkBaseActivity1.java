/*
 * Builds each screen from a vertical root: the base_title header on top, and the subclass's
 * getContentView layout filling the rest. It registers the screen with ActivityManager for its
 * lifetime. The header buttons and title are set up before the init hooks run, in the order
 * variables, views, data, listeners. The left button finishes the screen unless a subclass
 * overrides it.
 */
package cn.com.pelrovio.projectk.act.legwork;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.pelrovio.projectk.util.ProgressDialogUtils;
import cn.com.xinwang.projectk.act.R;

/**
 * A screen with an action bar (left button, title, right button) above the content layout of
 * getContentView(). onCreate runs initVariable, initView, initData and initListener in that order.
 */
public abstract class LegWorkBaseActivity1 extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		ActivityManager.getInstant().saveActivity(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// With a root given and no attach flag, the header is added to root directly.
		getLayoutInflater().inflate(R.layout.base_title, root);
		// The content is inflated without attaching, so root's LayoutParams apply. A height of 0
		// with weight 1 makes it fill the space below the header.
		root.addView(getLayoutInflater().inflate(getContentView(), root, false),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		ImageButton left = (ImageButton) findViewById(R.id.title_left);
		ImageButton right = (ImageButton) findViewById(R.id.title_right);
		left.setImageResource(getActionBarLeftImageResource());
		right.setImageResource(getActionBarRightImageResource());
		// The right button is always shown. A subclass that has no right action still gets a
		// visible button, whose default click does nothing.
		right.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionBarLeftClick();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionBarRightClick();
			}
		});
		// Unlike LegWorkBaseActivity, the title and buttons are ready before the init hooks run,
		// so a hook may change them.
		setActionBarTitle((TextView) findViewById(R.id.title_text));
		initVariable();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstant().removeActivity(this);
	}

	protected abstract void initVariable();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initListener();

	protected abstract int getContentView();

	protected abstract void setActionBarTitle(TextView headView);

	protected abstract int getActionBarLeftImageResource();

	protected abstract int getActionBarRightImageResource();

	protected void onActionBarLeftClick() {
		finish();
	}

	protected void onActionBarRightClick() {
	}

	public View getView(int id) {
		return findViewById(id);
	}

	/**
	 * Shows ProgressDialogUtils' dialog for this screen. hideProgress closes it.
	 */
	protected void showProgressNoCancel(String message) {
		ProgressDialogUtils.showProgress(message, this);
	}

	protected void hideProgress() {
		ProgressDialogUtils.hideProgress();
	}
}
