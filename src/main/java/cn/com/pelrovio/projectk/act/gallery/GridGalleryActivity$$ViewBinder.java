/*
 * Binds GridGalleryActivity's views with ButterKnife: bind first lets the parent binder fill its
 * own fields, then finds the grid, the empty-state wrapper and its message text in source and
 * assigns them to the target; a required view that cannot be found makes the lookup fail. unbind
 * calls the parent and then clears the same three fields.
 */
package cn.com.pelrovio.projectk.act.gallery;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class GridGalleryActivity$$ViewBinder<T extends GridGalleryActivity> extends FrameActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
        // castView converts the found view to the GridView field's type; the wrapper below is kept
        // as a plain View and needs no cast.
        target.mGridView = finder.castView(view, R.id.gridview, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.nodata_wrapper, "field 'mNoDataWrapper'");
        target.mNoDataWrapper = view;
        view = finder.findRequiredView(source, R.id.txt_nodata_msg, "field 'mTxtNoData'");
        target.mTxtNoData = finder.castView(view, R.id.txt_nodata_msg, "field 'mTxtNoData'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mGridView = null;
        target.mNoDataWrapper = null;
        target.mTxtNoData = null;
    }
}
