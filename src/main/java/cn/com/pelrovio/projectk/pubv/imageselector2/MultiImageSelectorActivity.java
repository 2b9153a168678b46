/*
 * Lists the image paths in the external media store, newest first, in a grid, and returns the
 * chosen paths to the caller. onCreate reads the extras, loads the paths into images, and wires
 * the grid, back and confirm buttons. Each grid tap changes the shared selected list, then redraws
 * the grid and the confirm label. A photo taken from the camera cell is added to selected and
 * returned at once.
 */
package cn.com.pelrovio.projectk.pubv.imageselector2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the media store. Extras: show_camera (a first cell that takes a photo),
 * max_select_count, select_count_mode (0 one image, returned on tap; 1 several, returned by the
 * confirm button) and default_list (already chosen paths). Result: select_result, the paths.
 */
public class MultiImageSelectorActivity extends Activity {

    /**
     * Request code that onActivityResult checks to recognise the camera's reply.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Paths in DATE_ADDED descending order. Grid position p maps to images[p - 1] when the camera
     * cell is shown, and to images[p] otherwise.
     */
    private final List<String> images = new ArrayList<String>();
    /**
     * Chosen paths in tap order; the same list is returned by the confirm button and by a camera
     * result.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private boolean showCamera, multi;
    private int max;
    /**
     * The file the camera writes to; takePhoto sets it, and onActivityResult checks that it
     * exists.
     */
    private File photo;
    private Button commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_image_selector);
        showCamera = getIntent().getBooleanExtra("show_camera", true);
        // When an extra is absent, the defaults are: camera cell shown, at most 9 images, and
        // multi mode.
        max = getIntent().getIntExtra("max_select_count", 9);
        multi = getIntent().getIntExtra("select_count_mode", 1) == 1;
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("default_list");
        // Earlier choices are loaded only in multi mode; single mode starts with an empty
        // selection.
        if (multi && chosen != null) selected.addAll(chosen);
        // Only the DATA column, the file path, is read. A null cursor leaves the grid with just
        // the camera cell, or empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) images.add(cursor.getString(0));
            cursor.close();
        }
        commit = (Button) findViewById(R.id.multi_image_commit);
        commit.setVisibility(multi ? View.VISIBLE : View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing, so this button never returns an empty list.
                if (!selected.isEmpty()) finishWith(selected);
            }
        });
        findViewById(R.id.multi_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final GridView grid = (GridView) findViewById(R.id.multi_image_grid);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    // In multi mode a full selection blocks the camera, because the photo would be
                    // added on top of it. The toast shows the limit in parentheses.
                    if (multi && selected.size() >= max) {
                        Toast.makeText(MultiImageSelectorActivity.this, getString(R.string.gl_txt_129) + "(" + max + ")"
                                + getString(R.string.gl_txt_130), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    takePhoto();
                    return;
                }
                // Skips the camera cell: with the camera shown, position 3 is images[2].
                String path = images.get(showCamera ? position - 1 : position);
                if (!multi) {
                    // Single mode returns only the tapped path and ignores selected.
                    finishWith(new ArrayList<String>(java.util.Collections.singletonList(path)));
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= max) {
                    Toast.makeText(MultiImageSelectorActivity.this, getString(R.string.gl_txt_129) + "(" + max + ")"
                            + getString(R.string.gl_txt_130), Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        // For three of nine images the label ends in "(3/9)". In single mode the button is hidden
        // but still updated.
        commit.setText(getString(R.string.determine) + "(" + selected.size() + "/" + max + ")");
    }

    private void takePhoto() {
        // The name is the current time in milliseconds, under DCIM/Camera on external storage;
        // mkdirs creates the folder if it is missing.
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        // EXTRA_OUTPUT asks the camera app to write the full image to this file's URI instead of
        // returning a thumbnail.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)),
                REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture whose file exists is used, and a cancelled camera leaves the
        // selector open. In single mode selected is empty, so only the photo is returned; in multi
        // mode the photo follows the earlier picks.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null && photo.exists()) {
            selected.add(photo.getPath());
            finishWith(selected);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        // The paths travel in the select_result extra, and finish then returns control to the
        // caller.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every view below must be set again on each bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.images_selector_imgsitem, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imgselector_img);
            ImageView check = (ImageView) convertView.findViewById(R.id.imgselector_checkbox);
            if (showCamera && position == 0) {
                // The camera cell shows its icon and hides the checkbox, then returns before any
                // image loading.
                image.setImageResource(R.drawable.multi_image_camera);
                check.setVisibility(View.GONE);
                return convertView;
            }
            String path = images.get(showCamera ? position - 1 : position);
            BaseApplication.getImageLoader().displayImage(Uri.fromFile(new File(path)).toString(), image,
                    BaseApplication.getImageOptions(R.drawable.default_error));
            check.setVisibility(multi ? View.VISIBLE : View.GONE);
            // The checkbox is recomputed from selected on every bind, since a recycled view may
            // still show another row's state.
            check.setImageResource(selected.contains(path) ? R.drawable.checkbox_p : R.drawable.checkbox);
            return convertView;
        }
    }
}
