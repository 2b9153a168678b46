package cn.com.pelrovio.projectk.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.xinwang.projectk.act.R;

/**
 * Progress dialog of a file upload: a spinning icon, the percent done and the bytes sent.
 */
public class UploadDialog extends Dialog {

    private final View customView;

    public UploadDialog(Context context) {
        super(context, R.style.M_dialog_for_upload);
        customView = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        setContentView(customView);
    }

    public View getCustomView() {
        return customView;
    }
}
