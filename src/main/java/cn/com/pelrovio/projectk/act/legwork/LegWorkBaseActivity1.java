package cn.com.pelrovio.projectk.act.legwork;

import cn.com.pelrovio.projectk.util.ProgressDialogUtils;

/**
 * {@link LegWorkBaseActivity} with a progress dialog the user cannot cancel.
 */
public abstract class LegWorkBaseActivity1 extends LegWorkBaseActivity {

    public void showProgressNoCancel(String message) {
        ProgressDialogUtils.showProgress(message, this);
    }

    public void hideProgress() {
        ProgressDialogUtils.hideProgress();
    }
}
