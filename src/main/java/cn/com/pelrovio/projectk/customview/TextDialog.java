/*
 * General message dialog built from text_dialog: a title, a message, an optional progress bar, and
 * either a two-button row, a single button or no button. Constructors and the flag and label
 * setters only record settings. onCreate, which runs on first show, reads them all and configures
 * the views, so every flag and label must be set before the dialog is first shown. Button taps go
 * to DialogInterface.OnClickListener callbacks stored in fields, with BUTTON_POSITIVE,
 * BUTTON_NEGATIVE or BUTTON_NEUTRAL as the which value.
 */
package cn.com.pelrovio.projectk.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrovio.projectk.util.Utils;
import cn.com.xinwang.projectk.act.R;

public class TextDialog extends Dialog implements
		android.content.DialogInterface {

	private LinearLayout btnTwoLayout; // 二个按钮布局
	private RelativeLayout btnSingleLayout; // 一个按钮布局
	private Button sureBtn;
	private Button singleBtn; // 一个按钮
	private Button cancleBtn;
	private TextView content;
	private TextView title;
	private ProgressBar bar;
	private Context ctx;

	private String vodString;
	private String titleStr;

	private String leftBtnString;
	private String rightBtnString;
	private String singleBtnStr;

	private boolean showProgressBar;
	private boolean showTwoBtn;
	/**
	 * Set only through its constructor; in two-button mode it forces the title and both button
	 * labels.
	 */
	private boolean getLocationFail = false;
	private boolean showSingleBtn = false;

	/**
	 * Read only at click time, so these may be assigned before or after show(). The matching
	 * setter must have been called before the user taps, because the click handler calls the field
	 * without a null check.
	 */
	private android.content.DialogInterface.OnClickListener sureBtnClickListener;
	private android.content.DialogInterface.OnClickListener cancleBtnClickListener;
	private android.content.DialogInterface.OnClickListener singleBtnClickListener;

	/**
	 * Leaves the message, the title and all flags unset, so onCreate hides the progress bar and
	 * touches neither button layout.
	 */
	public TextDialog(Context context) {
		super(context);
		ctx = context;
	}
	
	public TextDialog(Context context, int theme, String title, String voStr, boolean bshow,
			boolean showbtn) {
		super(context, theme);
		ctx = context;
		vodString = voStr;
		titleStr = title;
		showProgressBar = bshow;
		showTwoBtn = showbtn;
	}
	
	/**
	 * Stores leftBtnStr as the cancel label; the sure button keeps whatever text the layout
	 * provides.
	 */
	public TextDialog(Context context, int theme, String title,String voStr, boolean bshow,
			boolean showbtn, String leftBtnStr) {
		super(context, theme);
		ctx = context;
		vodString = voStr;
		showProgressBar = bshow;
		showTwoBtn = showbtn;
		leftBtnString = leftBtnStr;
		titleStr = title;
	}

	public TextDialog(Context context, int theme, String title, String voStr, boolean bshow,
			boolean showbtn, String leftBtnStr, String rightBtnStr) {
		super(context, theme);
		ctx = context;
		vodString = voStr;
		titleStr = title;
		showProgressBar = bshow;
		showTwoBtn = showbtn;
		leftBtnString = leftBtnStr;
		rightBtnString = rightBtnStr;
	}

	public boolean isShowSingleBtn() {
		return showSingleBtn;
	}

	/**
	 * Has an effect only when showTwoBtn is false and only when called before onCreate runs.
	 */
	public void setShowSingleBtn(boolean showSingleBtn) {
		this.showSingleBtn = showSingleBtn;
	}

	public String getSingleBtnStr() {
		return singleBtnStr;
	}

	public void setSingleBtnStr(String singleBtnStr) {
		this.singleBtnStr = singleBtnStr;
	}

	/**
	 * getLocationFail 为 true 时，标题显示“注意”，按钮显示“确定”/“取消”
	 **/
	public TextDialog(Context context, int theme, String title, String voStr, boolean bshow,
			boolean showbtn, boolean getLocationFail) {
		super(context, theme);
		ctx = context;
		vodString = voStr;
		titleStr = title;
		showProgressBar = bshow;
		showTwoBtn = showbtn;
		this.getLocationFail = getLocationFail;
	}

	public TextDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_dialog);
		content = (TextView) findViewById(R.id.tdialog_str);
		content.setText(vodString);
		title = (TextView) findViewById(R.id.tdialog_title);
		// Without a title string, the layout's own title text remains.
		if (!Utils.StringIsNull(titleStr)) {
			title.setText(titleStr);
		} 
		if (showProgressBar) {
			bar = (ProgressBar) findViewById(R.id.tdialog_bar);
			bar.setVisibility(android.view.View.VISIBLE);
		} else {
			bar = (ProgressBar) findViewById(R.id.tdialog_bar);
			bar.setVisibility(android.view.View.GONE);
		}
		// Two-button mode hides the single-button layout; the single-button branch below does the
		// reverse.
		if (showTwoBtn) {

			btnTwoLayout = (LinearLayout) findViewById(R.id.tdialog_btn);
			btnTwoLayout.setVisibility(android.view.View.VISIBLE);
			sureBtn = (Button) findViewById(R.id.tdialog_btn_sure);
			cancleBtn = (Button) findViewById(R.id.tdialog_btn_cancle);
			btnSingleLayout = (RelativeLayout) findViewById(R.id.lay_dialog_single_btn);
			btnSingleLayout.setVisibility(android.view.View.GONE);

			// Applied before the custom labels, so leftBtnString and rightBtnString still override
			// these button texts, while the title stays "注意" even when titleStr was given.
			if (getLocationFail) {
				sureBtn.setText("确定");
				title.setText("注意");
				cancleBtn.setText("取消");

			}
			
			// The left label goes on the cancel button and the right label on the sure button.
			if (!Utils.StringIsNull(leftBtnString))
				cancleBtn.setText(leftBtnString);
			if (!Utils.StringIsNull(rightBtnString))
				sureBtn.setText(rightBtnString);

			final TextDialog dialog = this;
			sureBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sureBtnClickListener.onClick(dialog,
							android.content.DialogInterface.BUTTON_POSITIVE);
				}
			});

			cancleBtn
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancleBtnClickListener.onClick(dialog,
									android.content.DialogInterface.BUTTON_NEGATIVE);
						}
					});

		} else {
			// When neither showTwoBtn nor showSingleBtn is set, neither button layout is looked up
			// or changed.
			if (showSingleBtn) { // 单个按钮
				btnTwoLayout = (LinearLayout) findViewById(R.id.tdialog_btn);
				btnTwoLayout.setVisibility(android.view.View.GONE);
				btnSingleLayout = (RelativeLayout) findViewById(R.id.lay_dialog_single_btn);
				btnSingleLayout.setVisibility(android.view.View.VISIBLE);
				singleBtn = (Button) findViewById(R.id.dialog_single_btn_sure);
				if (!Utils.StringIsNull(singleBtnStr))
					singleBtn.setText(singleBtnStr);
				final TextDialog dialog = this;
				singleBtn
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								singleBtnClickListener
										.onClick(
												dialog,
												android.content.DialogInterface.BUTTON_NEUTRAL);
							}
						});
			}
		}

	}

	/**
	 * content is assigned in onCreate, so this must be called after the dialog has been created,
	 * for example after show().
	 */
	public void setContentText(String str) {
		content.setText(str);
	}

	public void setSureButtonListener(
			android.content.DialogInterface.OnClickListener sureBtnClick) {
		sureBtnClickListener = sureBtnClick;
	}

	public void setCancleButtonListener(
			android.content.DialogInterface.OnClickListener cancleBtnClick) {
		cancleBtnClickListener = cancleBtnClick;
	}
	
	public void setSingleBtnListener(
			android.content.DialogInterface.OnClickListener singleBtnClick) {
		singleBtnClickListener = singleBtnClick;
	}
	
}
