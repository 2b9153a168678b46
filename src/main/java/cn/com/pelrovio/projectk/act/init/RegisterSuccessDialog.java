/*
 * Dialog with two buttons: one opens PersonalInfoActivity with is_me set to true and then closes
 * the dialog, and the other only closes it.
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.pelrovio.projectk.act.home.PersonalInfoActivity;
import cn.com.xinwang.projectk.act.R;

public class RegisterSuccessDialog extends Dialog implements View.OnClickListener {
	private Button btn_completer_information;
	private Button btn_start_user;

	/**
	 * Used by onClick to start the activity; both constructors set it.
	 */
	private Context context;
	public RegisterSuccessDialog(Context context) {
		super(context);
		this.context = context;
	}
	public RegisterSuccessDialog(Context context,int theme) {
		super(context,theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are looked up only after the layout is set, and listeners attached only after that
		// lookup, so this order must be kept.
		setContentView(R.layout.dialog_register);
		initView();
		registerListener();
	}

	private void registerListener() {
		btn_completer_information.setOnClickListener(this);
		btn_start_user.setOnClickListener(this);
	}


	private void initView() {

		btn_completer_information = (Button)findViewById(R.id.btn_completer_information);
		btn_start_user = (Button) findViewById(R.id.btn_start_user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_completer_information:
				Intent intent = new Intent(context,PersonalInfoActivity.class);
				intent.putExtra("is_me",true);
				context.startActivity(intent);
				dismiss();
				break;
			case R.id.btn_start_user:
				dismiss();
				break;
		}
	}
	
}
