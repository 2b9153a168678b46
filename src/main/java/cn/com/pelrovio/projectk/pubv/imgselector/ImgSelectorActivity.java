/*
 * Scans the device's external image store, groups the images by parent folder and lists each
 * folder with its image count. Tapping a folder starts ImgsActivity with that folder, and an OK
 * result from it is passed straight back to the caller of this screen.
 */
package cn.com.pelrovio.projectk.pubv.imgselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The folders that hold images; a folder opens ImgsActivity, whose chosen paths ("data") are
 * handed back to the caller. The extra MAX_SELECTNUM_STRING caps how many may be chosen.
 */
public class ImgSelectorActivity extends Activity {

    /**
     * Static, so it is set again from the intent each time this screen is created; it is 9 when
     * the extra is absent.
     */
    public static int maxCanSelectNum = 9;
    private final List<FileTraversal> folders = new ArrayList<FileTraversal>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_selector_folders);
        maxCanSelectNum = getIntent().getIntExtra("MAX_SELECTNUM_STRING", 9);
        // Keyed by the full parent path, so two folders with the same name stay apart. The
        // LinkedHashMap keeps first-seen order, and the query is sorted newest first, so the
        // folder holding the latest image is listed first.
        Map<String, FileTraversal> byFolder = new LinkedHashMap<String, FileTraversal>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column, which holds the image's file path.
                File file = new File(cursor.getString(0));
                FileTraversal folder = byFolder.get(file.getParent());
                if (folder == null) {
                    folder = new FileTraversal();
                    folder.filename = file.getParentFile().getName();
                    byFolder.put(file.getParent(), folder);
                }
                folder.filecontent.add(file.getPath());
            }
            cursor.close();
        }
        folders.addAll(byFolder.values());
        List<String> names = new ArrayList<String>();
        for (FileTraversal folder : folders) {
            // For example, a folder named Camera holding 12 images shows as "Camera (12)".
            names.add(folder.filename + " (" + folder.filecontent.size() + ")");
        }
        ListView list = (ListView) findViewById(R.id.imgselector_folder_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(ImgSelectorActivity.this, ImgsActivity.class)
                        .putExtra("data", folders.get(position)), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves this screen open so that another folder can be chosen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
