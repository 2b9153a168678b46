package com.example.androidwidgetlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.androidwidgetlibrary.R;

/**
 * Prompt dialog with a title, a message and OK / Cancel buttons. A button stays hidden until its
 * setter is called. The buttons do not dismiss the dialog: the click callback gets the dialog and
 * decides.
 */
public class M_Dialog extends Dialog {

	public interface M_DialogClick {
		void click(Dialog dialog, View v);
	}

	private TextView mTitle, mMessage;
	private Button mOk, mCancel;

	public M_Dialog(Context context) {
		super(context, R.style.M_dialog);
		setContentView(R.layout.pub_dialog);
		mTitle = (TextView) findViewById(R.id.pub_dialog_title);
		mMessage = (TextView) findViewById(R.id.pub_dialog_message);
		mOk = (Button) findViewById(R.id.pub_dialog_ok);
		mCancel = (Button) findViewById(R.id.pub_dialog_cancel);
		mOk.setVisibility(View.GONE);
		mCancel.setVisibility(View.GONE);
		findViewById(R.id.pub_dialog_cancel_magin).setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setOK(int resId, M_DialogClick click) {
		setOK(getContext().getText(resId), click);
	}

	public void setOK(CharSequence text, M_DialogClick click) {
		bind(mOk, text, click);
	}

	public void setCancel(int resId, M_DialogClick click) {
		setCancel(getContext().getText(resId), click);
	}

	public void setCancel(CharSequence text, M_DialogClick click) {
		bind(mCancel, text, click);
	}

	private void bind(Button button, CharSequence text, final M_DialogClick click) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (click != null) {
					click.click(M_Dialog.this, v);
				}
			}
		});
		// The gap between the buttons shows only when both are there.
		boolean both = mOk.getVisibility() == View.VISIBLE && mCancel.getVisibility() == View.VISIBLE;
		findViewById(R.id.pub_dialog_cancel_magin).setVisibility(both ? View.VISIBLE : View.GONE);
	}
}
