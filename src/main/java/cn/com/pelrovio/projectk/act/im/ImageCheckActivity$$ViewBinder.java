/*
 * Binds the layout's image view into ImageCheckActivity.mImageview when ButterKnife.bind runs,
 * failing if the id is missing, and nulls the field on unbind.
 */
package cn.com.pelrovio.projectk.act.im;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class ImageCheckActivity$$ViewBinder<T extends ImageCheckActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.imageview, "field 'mImageview'");
        target.mImageview = finder.castView(view, R.id.imageview, "field 'mImageview'");
    }

    @Override public void unbind(T target) {

        target.mImageview = null;
    }
}
