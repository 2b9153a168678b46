/*
 * Binds the activity's list view. bind lets the parent binder attach its views first, then looks
 * up R.id.listview as a required view and casts it into mListView; unbind clears the parent's
 * bindings and then that field.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.xinwang.projectk.act.R;

public class AppMessageListActivity$$ViewBinder<T extends AppMessageListActivity> extends FrameActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mListView = null;
    }
}
