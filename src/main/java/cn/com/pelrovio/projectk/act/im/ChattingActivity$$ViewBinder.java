/*
 * Binds the chat screen's layout views to ChattingActivity's fields by resource id and routes
 * their clicks to the activity. For each bound id, bind first looks up the view, then casts it
 * into the matching field and, for clickable ids, attaches a debouncing listener that calls
 * target.onClick with the clicked view. The back button is the one id that only gets a listener
 * and no field. unbind clears the fields that bind set, so the activity can drop its view
 * references.
 */
package cn.com.pelrovio.projectk.act.im;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.pelrovio.projectk.act.im.listview.XListView;
import cn.com.pelrovio.projectk.act.im.view.ImFooterView;
import cn.com.xinwang.projectk.act.R;

public class ChattingActivity$$ViewBinder<T extends cn.com.pelrovio.projectk.act.im.ChattingActivity> implements ButterKnife.ViewBinder<T>
{

	/**
	 * Runs once per binding, in layout order; the description string passed to each lookup names
	 * the field or method and appears in the exception ButterKnife raises when a required id is
	 * missing from the layout.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// The message list is only assigned, with no listener, because ChattingActivity wires its
		// item clicks and pull-to-refresh itself.
		view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
		target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
		view = finder.findRequiredView(source, R.id.btn_switch, "field 'btnSwitch' and method 'onClick'");
		target.btnSwitch = finder.castView(view, R.id.btn_switch, "field 'btnSwitch'");
		// DebouncingOnClickListener drops further clicks that arrive in quick succession, so a
		// double tap on this button reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.edit_content, "field 'editContent' and method 'onClick'");
		target.editContent = finder.castView(view, R.id.edit_content, "field 'editContent'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_emoji, "field 'btnEmoji' and method 'onClick'");
		target.btnEmoji = finder.castView(view, R.id.btn_emoji, "field 'btnEmoji'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.txt_voice, "field 'txtVoice' and method 'onClick'");
		target.txtVoice = finder.castView(view, R.id.txt_voice, "field 'txtVoice'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.txt_send, "field 'txtSend' and method 'onClick'");
		target.txtSend = finder.castView(view, R.id.txt_send, "field 'txtSend'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
		target.btnAdd = finder.castView(view, R.id.btn_add, "field 'btnAdd'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
		target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
		// The layout id img_right1 feeds the field imgChatInfo, and img_right2 below feeds
		// imgChatFiles, so the ids do not match the field names.
		view = finder.findRequiredView(source, R.id.img_right1, "field 'imgChatInfo' and method 'onClick'");
		target.imgChatInfo = finder.castView(view, R.id.img_right1, "field 'imgChatInfo'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.img_right2, "field 'imgChatFiles' and method 'onClick'");
		target.imgChatFiles = finder.castView(view, R.id.img_right2, "field 'imgChatFiles'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		// The footer, the footer menu grid and the face panel container are plain field bindings;
		// their behaviour is set up later in the activity's initView and initListener.
		view = finder.findRequiredView(source, R.id.im_footer, "field 'mChattingFooter'");
		target.mChattingFooter = finder.castView(view, R.id.im_footer, "field 'mChattingFooter'");
		view = finder.findRequiredView(source, R.id.footer_menu, "field 'mFooterMenu'");
		target.mFooterMenu = finder.castView(view, R.id.footer_menu, "field 'mFooterMenu'");
		view = finder.findRequiredView(source, R.id.face_layout, "field 'mFaceLayout'");
		target.mFaceLayout = finder.castView(view, R.id.face_layout, "field 'mFaceLayout'");
		// The back button only gets a click handler; the activity keeps no field for it, so unbind
		// has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
	}

	/**
	 * Nulls each field that bind assigned; the click listeners stay on the views, which are
	 * released with the view tree.
	 */
	@Override
	public void unbind(T target)
	{
		target.mListview = null;
		target.btnSwitch = null;
		target.editContent = null;
		target.btnEmoji = null;
		target.txtVoice = null;
		target.txtSend = null;
		target.btnAdd = null;
		target.txtTitle = null;
		target.imgChatInfo = null;
		target.imgChatFiles = null;
		target.mChattingFooter = null;
		target.mFooterMenu = null;
		target.mFaceLayout = null;
	}
}
