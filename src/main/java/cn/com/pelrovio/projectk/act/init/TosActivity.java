/*
 * Shows the terms-of-service layout, and its back view closes the screen.
 */
package cn.com.pelrovio.projectk.act.init;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.xinwang.projectk.act.R;

/**
 * The terms of service, opened from the registration form.
 */
public class TosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tos_layout);
		// The back view finishes this activity, which returns to the screen that opened it.
		findViewById(R.id.tos_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
