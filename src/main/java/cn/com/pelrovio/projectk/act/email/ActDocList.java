package cn.com.pelrovio.projectk.act.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the files on the external storage whose suffix is in the extra "filterString" ("pdf、txt"),
 * and returns the tapped one's path as "data" with RESULT_OK.
 */
public class ActDocList extends Activity {
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filter = getIntent().getStringExtra("filterString");
		collect(Environment.getExternalStorageDirectory(), filter == null ? null : Arrays.asList(filter.toLowerCase().split("、")));
		List<String> names = new ArrayList<String>();
		for (File f : files) names.add(f.getName());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("data", files.get(position).getPath()));
				finish();
			}
		});
		setContentView(list);
	}

	private void collect(File dir, List<String> suffixes) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) return;
		for (File child : children) {
			String name = child.getName().toLowerCase();
			if (child.isDirectory()) collect(child, suffixes);
			else if (suffixes == null || suffixes.contains(name.substring(name.lastIndexOf('.') + 1))) files.add(child);
		}
	}
}
