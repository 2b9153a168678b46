/*
 * Shows a confirm-exit dialog whose message gives the number of unanswered questions. The caller
 * supplies the listeners for the "view unanswered" and "confirm" buttons, while cancel only closes
 * the dialog.
 */
package cn.com.pelrovio.projectk.pubv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class CustomDialog extends Dialog {

	/**
	 * The switch has only a default branch, so any view wired to this listener closes the dialog.
	 */
	View.OnClickListener clicks = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				dismiss();
			}
		}
	};
	private int mcount;
	private View contentView;

	/**
	 * The count is put straight into the message, so a count of 3 reads "还有3道题没做,确定退出?".
	 */
	public CustomDialog(Context context,int count,View.OnClickListener showonclicks,/*确认退出的点击事件*/View.OnClickListener onclicks) {
		super(context, R.style.M_dialog2);
		mcount = count;
		contentView = LayoutInflater.from(context).inflate(R.layout.test_toast_dialog, null);
		TextView have_nodoing_test_tv = (TextView) contentView.findViewById(R.id.have_nodoing_test_tv);
		TextView look_nodoing_test_tv = (TextView) contentView.findViewById(R.id.look_nodoing_test_tv);
		TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_tv);
		TextView sure_tv = (TextView) contentView.findViewById(R.id.sure_tv);
		/*还有0道题没做,确定退出?*/
		have_nodoing_test_tv.setText("还有" + count + "道题没做,确定退出" + "?");
		
		look_nodoing_test_tv.setOnClickListener(showonclicks);
		sure_tv.setOnClickListener(onclicks);
		cancel_tv.setOnClickListener(clicks);
		// A tap outside the dialog also dismisses it, the same as cancel.
		setCanceledOnTouchOutside(true);
		setContentView(contentView);
	}

}
