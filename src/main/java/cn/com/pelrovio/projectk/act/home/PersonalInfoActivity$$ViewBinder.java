/*
 * Binds PersonalInfoActivity's views for ButterKnife. bind first lets the parent binder bind its
 * own views. It then finds each view of the profile layout by id, stores it in the matching field
 * of the target, and gives seven tappable views a click listener that forwards to target.onClick.
 * unbind clears the parent's references and then every field set here. bind must run after the
 * layout is in place on source, because each lookup is required and fails when an id is absent.
 */
package cn.com.pelrovio.projectk.act.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity$$ViewBinder;
import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.xinwang.projectk.act.R;

/**
 * The type bound lets this binder assign the package-visible fields of PersonalInfoActivity, or of
 * a subclass, directly.
 */
public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> extends FrameActivity$$ViewBinder<T> {

  /**
   * Ids and fields are paired by what is written here, not by matching names: txt_nickname fills
   * txtMembername and txt_member_name fills txtAccount.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted text names the field in the error that findRequiredView raises when the id is not
    // found in source.
    view = finder.findRequiredView(source, R.id.txt_position, "field 'txtPosition'");
    // castView converts the view to the field's declared type and reports the same field name if
    // the view is of another type.
    target.txtPosition = finder.castView(view, R.id.txt_position, "field 'txtPosition'");
    view = finder.findRequiredView(source, R.id.txt_nickname, "field 'txtMembername'");
    target.txtMembername = finder.castView(view, R.id.txt_nickname, "field 'txtMembername'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onClick'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    // DebouncingOnClickListener passes one click and ignores further clicks on any debounced view
    // until the main thread has run its posted reset, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_member_name, "field 'txtAccount'");
    target.txtAccount = finder.castView(view, R.id.txt_member_name, "field 'txtAccount'");
    view = finder.findRequiredView(source, R.id.member_wrapper, "field 'memberWrapper' and method 'onClick'");
    // memberWrapper is declared as a plain View, so the found view is stored without a cast;
    // birthdayWrapper and sexWrapper are handled the same way.
    target.memberWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_birthday, "field 'txtBirthday'");
    target.txtBirthday = finder.castView(view, R.id.txt_birthday, "field 'txtBirthday'");
    view = finder.findRequiredView(source, R.id.birthday_wrapper, "field 'birthdayWrapper' and method 'onClick'");
    target.birthdayWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_sex, "field 'txtSex'");
    target.txtSex = finder.castView(view, R.id.txt_sex, "field 'txtSex'");
    view = finder.findRequiredView(source, R.id.sex_wrapper, "field 'sexWrapper' and method 'onClick'");
    target.sexWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_email, "field 'txtEmail'");
    target.txtEmail = finder.castView(view, R.id.txt_email, "field 'txtEmail'");
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'txtPhone'");
    target.txtPhone = finder.castView(view, R.id.txt_phone, "field 'txtPhone'");
    view = finder.findRequiredView(source, R.id.txt_qq, "field 'txtQq'");
    target.txtQq = finder.castView(view, R.id.txt_qq, "field 'txtQq'");
    view = finder.findRequiredView(source, R.id.qq_wrapper, "field 'qqWrapper' and method 'onClick'");
    target.qqWrapper = finder.castView(view, R.id.qq_wrapper, "field 'qqWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_weibo, "field 'txtWeibo'");
    target.txtWeibo = finder.castView(view, R.id.txt_weibo, "field 'txtWeibo'");
    view = finder.findRequiredView(source, R.id.weibo_wrapper, "field 'weiboWrapper' and method 'onClick'");
    target.weiboWrapper = finder.castView(view, R.id.weibo_wrapper, "field 'weiboWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_weichat, "field 'txtWeichat'");
    target.txtWeichat = finder.castView(view, R.id.txt_weichat, "field 'txtWeichat'");
    view = finder.findRequiredView(source, R.id.weichat_wrapper, "field 'weichatWrapper' and method 'onClick'");
    target.weichatWrapper = finder.castView(view, R.id.weichat_wrapper, "field 'weichatWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After the parent's unbind, this nulls the seventeen fields bound above; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.txtPosition = null;
    target.txtMembername = null;
    target.imgAvatar = null;
    target.txtAccount = null;
    target.memberWrapper = null;
    target.txtBirthday = null;
    target.birthdayWrapper = null;
    target.txtSex = null;
    target.sexWrapper = null;
    target.txtEmail = null;
    target.txtPhone = null;
    target.txtQq = null;
    target.qqWrapper = null;
    target.txtWeibo = null;
    target.weiboWrapper = null;
    target.txtWeichat = null;
    target.weichatWrapper = null;
  }
}
