/*
 * Wires the views of SearchGroupActivity's layout into its fields, and routes taps on the back,
 * search and add views to its single onClick method. bind must run after the activity's content
 * view is set, because each lookup searches that hierarchy through the given finder. unbind clears
 * every field that bind assigned, so the activity stops holding those views.
 */
package cn.com.pelrovio.projectk.act.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.xinwang.projectk.act.R;

public class SearchGroupActivity$$ViewBinder<T extends cn.com.pelrovio.projectk.act.group.SearchGroupActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field and method when the id is
        // absent from the layout, so a renamed or removed view shows up at bind time rather than
        // as a later null.
        view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
        target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
        // Clicks pass through ButterKnife's debouncing listener, so a burst of rapid taps reaches
        // onClick once. All three click targets share the same onClick, which tells them apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.edit_search, "field 'mEditSearch'");
        target.mEditSearch = finder.castView(view, R.id.edit_search, "field 'mEditSearch'");
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onClick'");
        target.mBtnSearch = finder.castView(view, R.id.btn_search, "field 'mBtnSearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
        target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
        view = finder.findRequiredView(source, R.id.txt_group_name, "field 'mTxtGroupName'");
        target.mTxtGroupName = finder.castView(view, R.id.txt_group_name, "field 'mTxtGroupName'");
        view = finder.findRequiredView(source, R.id.txt_group_id, "field 'mTxtGroupId'");
        target.mTxtGroupId = finder.castView(view, R.id.txt_group_id, "field 'mTxtGroupId'");
        view = finder.findRequiredView(source, R.id.txt_creater, "field 'mTxtCreater'");
        target.mTxtCreater = finder.castView(view, R.id.txt_creater, "field 'mTxtCreater'");
        view = finder.findRequiredView(source, R.id.txt_auth, "field 'mTxtAuth'");
        target.mTxtAuth = finder.castView(view, R.id.txt_auth, "field 'mTxtAuth'");
        view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onClick'");
        target.mBtnAdd = finder.castView(view, R.id.btn_add, "field 'mBtnAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The content and progress containers are declared as plain View, so they are assigned
        // directly without castView.
        view = finder.findRequiredView(source, R.id.contentview, "field 'mContentView'");
        target.mContentView = view;
        view = finder.findRequiredView(source, R.id.txt_tips, "field 'mTxtTips'");
        target.mTxtTips = finder.castView(view, R.id.txt_tips, "field 'mTxtTips'");
        view = finder.findRequiredView(source, R.id.progress_wrapper, "field 'mProgressWrapper'");
        target.mProgressWrapper = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling each of the twelve bound fields releases the view hierarchy, and any activity
        // code that touches these fields afterwards sees null.
        target.mImgBack = null;
        target.mEditSearch = null;
        target.mBtnSearch = null;
        target.mImgAvatar = null;
        target.mTxtGroupName = null;
        target.mTxtGroupId = null;
        target.mTxtCreater = null;
        target.mTxtAuth = null;
        target.mBtnAdd = null;
        target.mContentView = null;
        target.mTxtTips = null;
        target.mProgressWrapper = null;
    }
}
