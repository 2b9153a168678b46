/*
 * Binds GroupActivity's views with ButterKnife: after the parent binder fills its own fields, bind
 * finds the pull-to-refresh list, the join-request banner and the empty-state wrapper in source
 * and assigns them to the target, failing on any required view that is missing. unbind calls the
 * parent and then clears the same three fields.
 */
package cn.com.pelrovio.projectk.act.group;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GroupActivity$$ViewBinder<T extends GroupActivity> extends FrameActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
        target.mListview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'mListview'");
        view = finder.findRequiredView(source, R.id.txt_new_msg, "field 'mTxtNewMsg'");
        target.mTxtNewMsg = (TextView) finder.castView(view, R.id.txt_new_msg, "field 'mTxtNewMsg'");
        view = finder.findRequiredView(source, R.id.nodata_wrapper, "field 'mNoDataWrapper'");
        // The wrapper is used only for visibility, so it is kept as a plain View with no cast.
        target.mNoDataWrapper = view;
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mListview = null;
        target.mTxtNewMsg = null;
        target.mNoDataWrapper = null;
    }
}
