/*
 * Binds the views of a message screen into the fields of a MessageFragment2 target, looking each
 * up by id in the source and casting it to the field's type. Clicks on the avatar and on the right
 * button both go to the target's single onClick handler. bind must run before those fields are
 * read. unbind nulls each field that bind set, so the target no longer holds the views.
 */
package cn.com.pelrovio.projectk.act.home.message;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.pubv.circleimageview.CircleImageView;
import cn.com.pelrovio.projectk.pubv.menulistview.SwipeMenuListView;
import cn.com.xinwang.projectk.act.R;

public class MessageFragment2$$ViewBinder<T extends MessageFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onClick'");
    target.mImgAvatar = (CircleImageView) finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
    // The debouncing listener drops taps that arrive in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_username, "field 'mTxtUsername'");
    target.mTxtUsername = (TextView) finder.castView(view, R.id.txt_username, "field 'mTxtUsername'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onClick'");
    target.mBtnRight = (ImageButton) finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = (SwipeMenuListView) finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.nodata_wrapper, "field 'mNoDataView'");
    // Wrapper fields are plain View, so no cast is needed.
    target.mNoDataView = view;
    view = finder.findRequiredView(source, R.id.wifi_wrapper, "field 'mWifiWrapper'");
    target.mWifiWrapper = view;
  }

  @Override public void unbind(T target) {
    target.mImgAvatar = null;
    target.mTxtUsername = null;
    target.mBtnRight = null;
    target.mListview = null;
    target.mNoDataView = null;
    target.mWifiWrapper = null;
  }
}
