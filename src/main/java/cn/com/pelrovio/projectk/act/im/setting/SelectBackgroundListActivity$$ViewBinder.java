/*
 * Binds the activity's list view by its id on top of the views the frame binder binds, and clears
 * that reference again on unbind.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class SelectBackgroundListActivity$$ViewBinder<T extends SelectBackgroundListActivity> extends FrameActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The quoted field name only labels the error raised when the layout has no R.id.listview.
        view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
        target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Dropping the reference lets the unbound view be released.
        target.mListview = null;
    }
}
