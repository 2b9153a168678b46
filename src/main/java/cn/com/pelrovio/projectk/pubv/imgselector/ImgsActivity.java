/*
 * Shows a grid of image paths taken from a FileTraversal passed in the launching intent, and
 * forwards each tap to the adapter to toggle selection. sendfiles returns the selected paths under
 * "data" with RESULT_OK, while tobreak closes without setting a result.
 */
package cn.com.pelrovio.projectk.pubv.imgselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.xinwang.projectk.act.R;

import java.util.ArrayList;

public class ImgsActivity extends Activity {
	GridView imgGridView;
	FileTraversal fileTraversal;
	LinearLayout select_layout;
	ImgsAdapter imgsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_selector_imgs);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		// The intent must carry extras holding a FileTraversal under "data"; its filecontent list
		// supplies the grid paths.
		fileTraversal = getIntent().getExtras().getParcelable("data");
		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent,
				select_layout);
		imgGridView.setAdapter(imgsAdapter);

		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
            {
                // The grid position equals the adapter's index into its image list.
                imgsAdapter.setchoose(arg2);
            }
        });
	}

	public void tobreak(View v) {
		finish();
	}

	public void sendfiles(View v) {

		Intent it = new Intent();
		ArrayList<String> datas = imgsAdapter.getSelectedImgLists();
		// With nothing selected, a toast is shown and the screen stays open.
		if (datas.size() == 0) {
			Toast.makeText(this, R.string.gl_txt_128, Toast.LENGTH_SHORT).show();
		} else {
			it.putStringArrayListExtra("data", datas);
			setResult(Activity.RESULT_OK, it);
			finish();
		}

	}

}
