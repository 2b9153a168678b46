package cn.com.pelrovio.projectk.act.document_center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the attachment at extra "url" ("file_read" 0 or 1). Smallest version for small talk: it
 * hands the address to a viewer of the device, until the documents issue brings its own viewer.
 */
public class ShowPDF extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
		} catch (android.content.ActivityNotFoundException e) {
			// no viewer on the device
		}
		finish();
	}
}
