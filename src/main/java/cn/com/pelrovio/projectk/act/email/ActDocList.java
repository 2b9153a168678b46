package cn.com.pelrovio.projectk.act.email;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file of the external storage whose suffix is one of extra "filterString" ("docx、pdf");
 * returns its path as "data". Smallest version for small talk until the documents issue brings
 * the file picker.
 */
public class ActDocList extends ListActivity {
	private final List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filter = getIntent().getStringExtra("filterString");
		collect(Environment.getExternalStorageDirectory(), filter == null ? null : Arrays.asList(filter.split("、")), 3);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
	}

	private void collect(File dir, List<String> suffixes, int depth) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory() && depth > 0) {
				collect(files[i], suffixes, depth - 1);
			} else if (files[i].isFile() && (suffixes == null || suffixes.contains(name.substring(name.lastIndexOf('.') + 1)))) {
				paths.add(files[i].getPath());
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("data", paths.get(position)));
		finish();
	}
}
