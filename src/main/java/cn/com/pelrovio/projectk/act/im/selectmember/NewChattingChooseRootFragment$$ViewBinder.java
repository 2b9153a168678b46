/*
 * Copies the required R.id.listview view into the fragment's mListview on bind, failing at bind
 * time if it is missing, and sets the field back to null on unbind.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

public class NewChattingChooseRootFragment$$ViewBinder<T extends NewChattingChooseRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
  }

  @Override public void unbind(T target) {
    target.mListview = null;
  }
}
