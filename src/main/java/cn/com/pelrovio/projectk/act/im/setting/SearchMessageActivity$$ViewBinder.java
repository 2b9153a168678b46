/*
 * Wires the search screen's views to its fields and its cancel button to onClick. bind looks up
 * each view by id and fails if one is missing, and the cancel listener ignores rapid repeat taps.
 * unbind clears the three fields but leaves the click listener on the button.
 */
package cn.com.pelrovio.projectk.act.im.setting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.androidwidgetlibrary.sortlistview.ClearEditText;
import cn.com.xinwang.projectk.act.R;

public class SearchMessageActivity$$ViewBinder<T extends SearchMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_search, "field 'editSearch'");
        target.editSearch = finder.castView(view, R.id.edit_search, "field 'editSearch'");
        view = finder.findRequiredView(source, R.id.txt_tips, "field 'txtTips'");
        target.txtTips = finder.castView(view, R.id.txt_tips, "field 'txtTips'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
        target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
        // This view is looked up only to attach the listener, and no field keeps it.
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.editSearch = null;
        target.txtTips = null;
        target.mListview = null;
    }
}
