/*
 * A ButterKnife binder that looks up four required views by id and puts them in
 * SelectMemberFragment: check_member as a plain View, and the listview, dialog and sidebar cast to
 * their field types. unbind sets all four to null, which is why SelectMemberFragment checks
 * mListview for null to tell that its view is gone.
 */
package cn.com.pelrovio.projectk.act.memberselect2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.xinwang.projectk.act.R;

import com.example.androidwidgetlibrary.sortlistview.SideBar;

public class SelectMemberFragment$$ViewBinder<T extends SelectMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_member, "field 'mCheckMember'");
    target.mCheckMember = view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'mDialog'");
    target.mDialog = finder.castView(view, R.id.dialog, "field 'mDialog'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSidebar'");
    target.mSidebar = finder.castView(view, R.id.sidebar, "field 'mSidebar'");
  }

  @Override
  public void unbind(T target) {
    target.mCheckMember = null;
    target.mListview = null;
    target.mDialog = null;
    target.mSidebar = null;
  }
}
