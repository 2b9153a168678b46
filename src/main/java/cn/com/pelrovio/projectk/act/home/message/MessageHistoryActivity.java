/*
 * A screen with a back icon on the left of the action bar, no option menu icons and a fixed title,
 * showing the message history layout. Its init hooks are empty. Leaving goes through the parent's
 * back handling and then a horizontal slide exit.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.widget.TextView;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.pelrovio.projectk.util.ActivityTransitionUtils;
import cn.com.xinwang.projectk.act.R;

public class MessageHistoryActivity extends FrameActivity {

    @Override
    protected void initListener() {


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void onActionBarLeftClick() {
        // Routes the bar's back icon through onBackPressed, so both ways out play the same slide.
        onBackPressed();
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
    protected int getContentView() {
        return R.layout.message_history_layout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitionUtils.slideHorizontalExit(this);
    }

    @Override
    protected void setActionBarTitle(TextView mTxtTitle) {
        mTxtTitle.setText("公告");
    }
}
