/*
 * Binds the views of the file-check layout into FileCheckActivity's fields and routes
 * download-button clicks to the activity's onClick. The parent binder runs first so the shared
 * frame views are bound too. Each lookup is required, so binding fails if any of the four ids is
 * missing from the layout. unbind clears the parent's fields and then nulls these four.
 */
package cn.com.pelrovio.projectk.act.im;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class FileCheckActivity$$ViewBinder<T extends FileCheckActivity>
    extends FrameActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.img_file_type, "field 'mImgFileType'");
        target.mImgFileType = finder.castView(view, R.id.img_file_type, "field 'mImgFileType'");
        view = finder.findRequiredView(source, R.id.txt_filename, "field 'mTxtFilename'");
        target.mTxtFilename = finder.castView(view, R.id.txt_filename, "field 'mTxtFilename'");
        view = finder.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onClick'");
        target.mBtnDownload = finder.castView(view, R.id.btn_download, "field 'mBtnDownload'");
        // The debouncing listener filters out repeated clicks arriving in quick succession before
        // forwarding to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progressbar, "field 'mProgressBar'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mImgFileType = null;
        target.mTxtFilename = null;
        target.mBtnDownload = null;
        target.mProgressBar = null;
    }
}
