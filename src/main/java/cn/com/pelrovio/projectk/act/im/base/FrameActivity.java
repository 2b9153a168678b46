/*
 * Base screen with a fixed top bar: a back image, a title and two right-hand menu images. onCreate
 * inflates the subclass layout, binds the bar views, registers the activity with ActivityManager
 * and then runs the subclass hooks in a fixed order, with the bar configured last. The bar's
 * images are shown or hidden from drawable ids the subclass returns, and all three route their
 * clicks through one shared listener to subclass callbacks. A recreated instance does not run any
 * of these hooks and restarts the application instead.
 */
package cn.com.pelrovio.projectk.act.im.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.service.ActivityManager;
import cn.com.xinwang.projectk.act.R;

public abstract class FrameActivity extends BaseActivity {
    @Bind(R.id.img_back) public ImageView mImgBack;
    @Bind(R.id.txt_title)public TextView mTxtTitle;
    @Bind(R.id.img_right1) public ImageView mImgRight1;
    @Bind(R.id.img_right2) public ImageView mImgRight2;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the bar views up
        // in the inflated content.
        setContentView(getContentView());
        ButterKnife.bind(this);
        // Registration here is paired with removeActivity in onDestroy.
        ActivityManager.getInstant().saveActivity(this);
        if (savedInstanceState != null){
            // recreated from saved state: restart the application instead of rebuilding the screen
            BaseApplication.getInstance().restartApplication();
        }else{
            // Order matters for subclasses: variables, then views, data and listeners, and only
            // then the action bar, so the title and icon hooks can use state set up earlier.
            initVariable();
            initView();
            initData();
            initListener();
            initActionBar();
        }

    }


    /**
     * A returned drawable id of 0 hides that image with GONE; any other id is set as its image and
     * makes it visible. For example, getActionBarLeft() returning 0 removes the back button while
     * the two menus still follow their own ids.
     */
    private void initActionBar() {
        setActionBarTitle(mTxtTitle);
        mImgRight1.setOnClickListener(actionBarListener);
        mImgRight2.setOnClickListener(actionBarListener);
        mImgBack.setOnClickListener(actionBarListener);
        int menu1_icon = getOptionsMenu1();
        int menu2_icon = getOptionsMenu2();
        int leftIcon = getActionBarLeft();
        if (leftIcon != 0) {
            mImgBack.setImageResource(leftIcon);
            mImgBack.setVisibility(View.VISIBLE);
        } else {
            mImgBack.setVisibility(View.GONE);
        }
        if (menu1_icon != 0) {
            mImgRight1.setImageResource(menu1_icon);
            mImgRight1.setVisibility(View.VISIBLE);
        } else {
            mImgRight1.setVisibility(View.GONE);
        }
        if (menu2_icon != 0) {
            mImgRight2.setImageResource(menu2_icon);
            mImgRight2.setVisibility(View.VISIBLE);
        } else {
            mImgRight2.setVisibility(View.GONE);
        }
    }


    /**
     * Unregisters this screen from the ActivityManager list it joined in onCreate.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstant().removeActivity(this);
    }


    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();


    /**
     * These hooks return drawable ids, with 0 meaning the image is hidden.
     */
    protected abstract int getOptionsMenu2();
    protected abstract int getOptionsMenu1();
    protected abstract int getActionBarLeft();
    protected abstract void onActionBarLeftClick();
    protected abstract void onOptionsMenu1Click();
    protected abstract void onOptionsMenu2Click();
    protected abstract void setActionBarTitle(TextView txtTitle);
    protected abstract int getContentView();

    /**
     * One listener serves all three bar images and dispatches on the clicked view's id; clicks
     * from any other view fall through the switch and do nothing.
     */
    protected View.OnClickListener actionBarListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    onActionBarLeftClick();
                    break;
                case R.id.img_right1:
                    onOptionsMenu1Click();
                    break;
                case R.id.img_right2:
                    onOptionsMenu2Click();
                    break;

            }
        }
    };
}
