/*
 * Walks external storage once in onCreate, collecting matching files into the files list. It then
 * shows each file in a non-refreshing list, with its name and a second line of size and parent
 * folder. The filter extra is lower-cased and split on '、' into the suffix list that collect
 * compares with each file's lower-cased extension.
 */
package cn.com.pelrovio.projectk.act.email;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import cn.com.pelrovio.projectk.BaseActivity2;
import cn.com.pelrovio.projectk.pubv.imageselector2.FileUtils;
import cn.com.xinwang.projectk.act.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the files on the external storage whose suffix is one of the extra filterString
 * ("doc、pdf、…"; all files when absent) and returns the chosen one's path in the "data" extra
 * with RESULT_OK.
 */
public class ActDocList extends BaseActivity2 {

    /**
     * Files in the storage root and up to six folder levels below it are listed; deeper folders
     * are not opened.
     */
    private static final int MAX_DEPTH = 6;
    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.listview);
        setDefaultTitle();
        initDefaultTitle();
        txt_title.setText(R.string.act_doc_list_title);
        btn_title_right.setVisibility(View.GONE);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String filter = getIntent().getStringExtra("filterString");
        List<String> suffixes = filter == null ? null : Arrays.asList(filter.toLowerCase().split("、"));
        // The whole scan finishes before the rows are built, so files and rows share one order,
        // which the click handler relies on.
        collect(Environment.getExternalStorageDirectory(), suffixes, 0);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (File file : files) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", file.getName());
            row.put("detail", FileUtils.getFileSizeConversionString(file.length()) + "  " + file.getParent());
            rows.add(row);
        }
        PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.list);
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header takes position 0
                setResult(RESULT_OK, new Intent().putExtra("data", files.get(position - 1).getPath()));
                finish();
            }
        });
        // With no match, the list shows the empty-state background instead of rows.
        if (files.isEmpty()) {
            list.setFailureLoadBg(R.drawable.pub_fauseload_icon, getString(R.string.act_doc_list_empty));
        }
    }

    private void collect(File dir, List<String> suffixes, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        // Sorting by path gives a fixed name order within each folder, with folders and files
        // mixed.
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName().toLowerCase();
            // Hidden entries, files and folders alike, are skipped.
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) {
                if (depth < MAX_DEPTH) collect(child, suffixes, depth + 1);
            } else if (suffixes == null || suffixes.contains(name.substring(name.lastIndexOf('.') + 1))) {
                files.add(child);
            }
        }
    }
}
