/*
 * Wires SelectedActivity's views by id: the empty-state wrapper, the list and the confirm text go
 * into fields. Clicks on the confirm text and on the back image are both routed to the activity's
 * single onClick(View). A debouncing listener collapses taps that come in quick succession. unbind
 * nulls only the three fields and leaves the click listeners on the views.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.xinwang.projectk.act.R;

public class SelectedActivity$$ViewBinder<T extends cn.com.pelrovio.projectk.act.memberselect2.SelectedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nodata_wrapper, "field 'mNodataWrapper'");
    target.mNodataWrapper = finder.castView(view, R.id.nodata_wrapper, "field 'mNodataWrapper'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.txt_confirm, "field 'mTxtConfirm' and method 'onClick'");
    target.mTxtConfirm = finder.castView(view, R.id.txt_confirm, "field 'mTxtConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image has no field; it is looked up only so the click listener can be attached to
    // it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mNodataWrapper = null;
    target.mListview = null;
    target.mTxtConfirm = null;
  }
}
