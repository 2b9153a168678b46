package cn.com.pelrovio.projectk.act.document_center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the file at the extra "url" with the viewer the device has for it.
 */
public class ShowPDF extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
		finish();
	}
}
