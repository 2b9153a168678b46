/*
 * Wires the views of NewChattingActivity's layout into its fields when ButterKnife binds it, and
 * clears them again on unbind. bind looks up each required view by id in the source, casts it to
 * the field's type and stores it. It also attaches the same debounced click handler to the confirm
 * text and the back image, and both route to target.onClick. The quoted description strings only
 * label lookup or cast errors.
 */
package cn.com.pelrovio.projectk.act.im.selectmember;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.view.MaxWidthHorizontalScrollView;
import cn.com.xinwang.projectk.act.R;

public class NewChattingActivity$$ViewBinder<T extends cn.com.pelrovio.projectk.act.im.selectmember.NewChattingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollview'");
        target.mScrollview = (MaxWidthHorizontalScrollView) finder.castView(view, R.id.scrollview, "field 'mScrollview'");
        view = finder.findRequiredView(source, R.id.selected_member_wrapper, "field 'mSelectedMemberWrapper'");
        target.mSelectedMemberWrapper = (LinearLayout) finder.castView(view, R.id.selected_member_wrapper, "field 'mSelectedMemberWrapper'");
        // The confirm view is both stored in a field and given a click listener, so one lookup
        // serves both bindings.
        view = finder.findRequiredView(source, R.id.txt_confirm, "field 'mTxtConfirm' and method 'onClick'");
        target.mTxtConfirm = (TextView) finder.castView(view, R.id.txt_confirm, "field 'mTxtConfirm'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // which guards against a double tap on confirm running submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_search, "field 'mEditSearch'");
        target.mEditSearch = (EditText) finder.castView(view, R.id.edit_search, "field 'mEditSearch'");
        // The back image has no field; only its click is bound.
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
        // Only the four view fields are reset here; the listeners set in bind stay attached to
        // their views.
        target.mScrollview = null;
        target.mSelectedMemberWrapper = null;
        target.mTxtConfirm = null;
        target.mEditSearch = null;
    }
}
