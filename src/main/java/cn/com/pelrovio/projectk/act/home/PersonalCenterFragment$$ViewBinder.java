/*
 * Wires PersonalCenterFragment's annotated fields and click handler to views in its layout,
 * following the ButterKnife ViewBinder contract. bind finds each id through the Finder and casts
 * it where the field has a specific type. For four of the views it installs a
 * DebouncingOnClickListener that forwards to target.onClick. unbind clears every field again. The
 * ids, field names and click ids here must stay in step with the @Bind and @OnClick annotations in
 * PersonalCenterFragment.
 */
package cn.com.pelrovio.projectk.act.home;

import android.view.View;

import cn.com.xinwang.projectk.act.R;

public class PersonalCenterFragment$$ViewBinder<T extends cn.com.pelrovio.projectk.act.home.PersonalCenterFragment>
        implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(butterknife.ButterKnife.Finder finder,
                     final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout. The description string
        // names the field and method in that error.
        view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onClick'");
        target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
        // been handled, so a double tap does not open two screens.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_member, "field 'txtMember'");
        target.txtMember = finder.castView(view, R.id.txt_member, "field 'txtMember'");
        view = finder.findRequiredView(source, R.id.txt_position, "field 'txtPosition'");
        target.txtPosition = finder.castView(view, R.id.txt_position, "field 'txtPosition'");
        view = finder.findRequiredView(source, R.id.photos, "field 'photos' and method 'onClick'");
        // photos, files and settings are declared as plain View, so they are assigned without a
        // cast.
        target.photos = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.files, "field 'files' and method 'onClick'");
        target.files = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.settings, "field 'settings' and method 'onClick'");
        target.settings = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields keeps the fragment from holding views that have been destroyed. The
        // click listeners stay on those views.
        target.imgAvatar = null;
        target.txtMember = null;
        target.txtPosition = null;
        target.photos = null;
        target.files = null;
        target.settings = null;
    }
}
