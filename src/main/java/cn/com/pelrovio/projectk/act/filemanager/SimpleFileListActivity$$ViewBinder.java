/*
 * Binds the activity's list view with ButterKnife, after the bindings of the FrameActivity base
 * binder.
 */
package cn.com.pelrovio.projectk.act.filemanager;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.pelrovio.projectk.pubv.listview.NoDataListView;
import cn.com.xinwang.projectk.act.R;

public class SimpleFileListActivity$$ViewBinder<T extends SimpleFileListActivity> extends FrameActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks this id, so a successful bind never leaves
    // mListView null.
    view = finder.findRequiredView(source, R.id.nodata_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.nodata_listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mListView = null;
  }
}
