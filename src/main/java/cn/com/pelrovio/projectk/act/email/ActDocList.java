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
 * Picks a file from external storage, walking its folders; extra {@code filterString} (suffixes joined by
 * "、") limits the files shown. Returns {@code data}, the chosen path.
 */
public class ActDocList extends Activity {
    private final List<File> mFiles = new ArrayList<File>();
    private ArrayAdapter<String> mAdapter;
    private List<String> mSuffixes;
    private File mDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filter = getIntent().getStringExtra("filterString");
        mSuffixes = filter == null || filter.isEmpty() ? null : Arrays.asList(filter.toLowerCase().split("、"));
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = mFiles.get(position);
                if (f.isDirectory()) {
                    show(f);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("data", f.getAbsolutePath()));
                    finish();
                }
            }
        });
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        mDir = dir;
        mFiles.clear();
        mAdapter.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                if (name.startsWith(".") || (f.isFile() && mSuffixes != null && !mSuffixes.contains(ext))) continue;
                mFiles.add(f);
                mAdapter.add(f.isDirectory() ? name + "/" : name);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mDir != null && !mDir.equals(Environment.getExternalStorageDirectory())) show(mDir.getParentFile());
        else super.onBackPressed();
    }
}
