/*
 * Binds a ChooseFriendFragment's list view, letter overlay TextView and SideBar to views looked up
 * by id in the source view, and clears those references again. bind has to run against the
 * inflated layout before the fragment reads any of the three fields. Each lookup is a required
 * one, and the quoted field name labels it.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SideBar;

public class ChooseFriendFragment$$ViewBinder<T extends cn.com.pelrovio.projectk.act.im.selectmember.ChooseFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (ListView) finder.castView(view, R.id.listview, "field 'mListview'");
    view = (View) finder.findRequiredView(source, R.id.dialog, "field 'mDialog'");
    target.mDialog = (TextView) finder.castView(view, R.id.dialog, "field 'mDialog'");
    view = (View) finder.findRequiredView(source, R.id.sidebar, "field 'mSidebar'");
    target.mSidebar = (SideBar) finder.castView(view, R.id.sidebar, "field 'mSidebar'");
  }

  /**
   * Drops all three view references so that the fragment keeps no views once ButterKnife.unbind is
   * called from onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mListview = null;
    target.mDialog = null;
    target.mSidebar = null;
  }
}
