/*
 * Binds the three views of the schedule list screen into the activity's fields, on top of whatever
 * the FrameActivity binder sets, and clears them again on unbind. Each lookup goes through
 * findRequiredView and castView with the field name as the error label, so a missing or wrongly
 * typed view fails the bind.
 */
package cn.com.pelrovio.projectk.act.schedule2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ScheduleListActivity2$$ViewBinder<T extends ScheduleListActivity2> extends FrameActivity$$ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // The base binder runs first so the inherited FrameActivity fields are filled before this
        // screen's own.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.progress_wrapper, "field 'mProgressWrapper'");
        target.mProgressWrapper = (RelativeLayout) finder.castView(view, R.id.progress_wrapper, "field 'mProgressWrapper'");
        view = finder.findRequiredView(source, R.id.nodata_wrapper, "field 'mNodataWrapper'");
        target.mNodataWrapper = (LinearLayout) finder.castView(view, R.id.nodata_wrapper, "field 'mNodataWrapper'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);

        target.mProgressWrapper = null;
        target.mNodataWrapper = null;
        target.mListView = null;
    }
}
