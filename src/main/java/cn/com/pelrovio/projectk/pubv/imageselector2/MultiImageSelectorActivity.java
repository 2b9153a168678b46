package cn.com.pelrovio.projectk.pubv.imageselector2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures from the device's camera and picture folders. Extras: {@code max_select_count},
 * {@code select_count_mode} (0 one picture, 1 several); returns {@code select_result}, the chosen paths.
 */
public class MultiImageSelectorActivity extends Activity {
    private final ArrayList<String> mImages = new ArrayList<String>();
    private ListView mList;
    private int mMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = getIntent().getIntExtra("max_select_count", 9);
        final boolean multi = getIntent().getIntExtra("select_count_mode", 1) == 1;
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 2);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 2);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setVisibility(multi ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<String>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mImages.size(); i++) if (checked.get(i)) chosen.add(mImages.get(i));
                finishWith(chosen);
            }
        });
        mList = new ListView(this);
        mList.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mList.setAdapter(new ArrayAdapter<String>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, mImages));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!multi) {
                    ArrayList<String> chosen = new ArrayList<String>();
                    chosen.add(mImages.get(position));
                    finishWith(chosen);
                } else if (mList.getCheckedItemCount() > mMax) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(ok);
        root.addView(mList);
        setContentView(root);
    }

    private void collect(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory() && depth > 0) collect(f, depth - 1);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                mImages.add(f.getAbsolutePath());
            }
        }
    }

    private void finishWith(ArrayList<String> chosen) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        finish();
    }
}
