package cn.com.pelrovio.projectk.pubv.imageselector2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "max_select_count" pictures from the device's camera folder and returns their paths
 * as the ArrayList "select_result" with RESULT_OK.
 */
public class MultiImageSelectorActivity extends Activity {
	private final List<File> images = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int max = getIntent().getIntExtra("max_select_count", 9);
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
		List<String> names = new ArrayList<String>();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|bmp|gif)")) {
				images.add(f);
				names.add(f.getName());
			}
		}
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> picked = new ArrayList<String>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < images.size(); i++) if (checked.get(i)) picked.add(images.get(i).getPath());
				if (picked.size() > max) {
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
				finish();
			}
		});
		list.addFooterView(ok);
		setContentView(list);
	}
}
