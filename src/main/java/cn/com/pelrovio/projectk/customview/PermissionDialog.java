/*
 * Dialog offering two tappable text views, each passing the dialog and the tapped view to a
 * callback the caller supplies. The layout is set and both text views are located in the
 * constructor, so handlers can be attached before show().
 */
package cn.com.pelrovio.projectk.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.xinwang.projectk.act.R;

public class PermissionDialog extends Dialog {

	// 自定义回调接口
	public interface Permission_DialogClick {
		void click(Dialog dialog, View v);
	}

	View contentView;

	Context context;

	TextView extends_permiss_tv;

	TextView extends_adjust_permiss_tv;

	public PermissionDialog(Context context) {
		super(context, R.style.M_dialog_for_upload);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.permission_dialog, null);
		setContentView(contentView);
		extends_adjust_permiss_tv = (TextView) contentView.findViewById(R.id.extends_adjust_permiss_tv);
		extends_permiss_tv = (TextView) findViewById(R.id.extends_permiss_tv);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the handler to the extends_adjust_permiss_tv view; calling this again replaces the
	 * previous handler, since a view keeps one click listener.
	 */
	public void setExtendsAdjustPermiss(int okstr,
			final Permission_DialogClick click) {
		contentView.findViewById(R.id.extends_adjust_permiss_tv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(PermissionDialog.this, v);
					}
				});
	}

	/**
	 * Same pattern for extends_permiss_tv; the two handlers are independent.
	 */
	public void setExtendsPermiss(int okstr, final Permission_DialogClick click) {
		contentView.findViewById(R.id.extends_permiss_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.click(PermissionDialog.this, v);
					}
				});

	}
}
