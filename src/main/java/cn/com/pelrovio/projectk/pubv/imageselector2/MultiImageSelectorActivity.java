package cn.com.pelrovio.projectk.pubv.imageselector2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to extra "max_select_count" (9) pictures of the device's picture folders, those of
 * "default_list" checked at first; returns the paths as "select_result". Smallest version for
 * small talk until the documents issue brings the picture picker.
 */
public class MultiImageSelectorActivity extends ListActivity {
	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
			File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().matches("(?i).*\\.(jpg|jpeg|png|bmp|gif)")) paths.add(files[i].getPath());
			}
		}
		final ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		list.addFooterView(ok);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		ArrayList<String> chosen = getIntent().getStringArrayListExtra("default_list");
		for (int i = 0; chosen != null && i < paths.size(); i++) list.setItemChecked(i, chosen.contains(paths.get(i)));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				for (int i = 0; i < paths.size(); i++) {
					if (list.isItemChecked(i) && result.size() < getIntent().getIntExtra("max_select_count", 9)) result.add(paths.get(i));
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
				finish();
			}
		});
	}
}
