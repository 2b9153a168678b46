/*
 * Dialog with one text field and confirm and cancel buttons; each button passes the dialog, the
 * clicked view and the field's current text to a callback the caller supplies. The view is set in
 * the constructor, so callbacks can be bound and the field read before the dialog is shown.
 */
package cn.com.pelrovio.projectk.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.com.xinwang.projectk.act.R;

public class CustomEditTextDialog extends Dialog {

	// 自定义回调接口
	public interface MCET_DialogClick {
		void click(Dialog dialog, View v, String filename);
	}

	EditText editText;

	View contentView;

	Context context;

	public CustomEditTextDialog(Context context) {
		super(context, R.style.M_dialog_for_upload);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.add_file_alert, null);
		setContentView(contentView);
		editText = (EditText) contentView.findViewById(R.id.file_name_et);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The text is read at click time, not when the listener is bound; an empty field yields an
	 * empty string.
	 */
	public void setOK(int okstr, final MCET_DialogClick click) {
		contentView.findViewById(R.id.tdialog_btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(CustomEditTextDialog.this, v, editText
								.getText().toString());
					}
				});
	}

	public void setCancel(int cancleStr, final MCET_DialogClick click) {
		contentView.findViewById(R.id.tdialog_btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(CustomEditTextDialog.this, v, editText
								.getText().toString());
					}
				});

	}

}
