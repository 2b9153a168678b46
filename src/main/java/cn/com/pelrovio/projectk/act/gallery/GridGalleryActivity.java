/*
 * Shows the image paths passed under "images" as a grid, with a "无图片" message when the list is
 * empty. Tapping a cell opens GalleryActivity with a one-item list holding just that image.
 * initVariable copies the extra into mImages and builds the adapter over that same list, and
 * initData sets the adapter on the grid, so initVariable has to run first. The back icon finishes
 * the screen, and both option menus are left without icons or actions.
 */
package cn.com.pelrovio.projectk.act.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrovio.projectk.act.im.base.FrameActivity;
import cn.com.xinwang.projectk.act.R;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class GridGalleryActivity extends FrameActivity {
	private GridGalleryAdapter mAdapter;
	private ArrayList<String> mImages = Lists.newArrayList();
	@Bind(R.id.gridview)
	GridView mGridView;
	@Bind(R.id.nodata_wrapper)
	View mNoDataWrapper;
	@Bind(R.id.txt_nodata_msg)
	TextView mTxtNoData;

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GridGalleryActivity.this, GalleryActivity.class);
				ArrayList<String> imgs = new ArrayList<String>();
				// Only the tapped image is passed, so the gallery opens on it alone and shows no
				// page label.
				imgs.add(mImages.get(position));
				intent.putExtra("img_list", imgs);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		mGridView.setAdapter(mAdapter);
		// mImages is created when the field is declared and only has items added, so in practice
		// the empty check decides here.
		if (mImages == null || mImages.size() == 0) {
			mTxtNoData.setText("无图片");
			mNoDataWrapper.setVisibility(View.VISIBLE);
		} else {
			mNoDataWrapper.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initVariable() {
		List<String> images = getIntent().getStringArrayListExtra("images");
		if (images != null) {
			// Copying into mImages, rather than replacing it, keeps the list the adapter holds; a
			// missing extra leaves the list empty and shows the empty state.
			mImages.addAll(images);
		}
		mAdapter = new GridGalleryAdapter(this, mImages);
	}

	@Override
	protected void onActionBarLeftClick() {
		finish();
	}

	@Override
	protected void onOptionsMenu1Click() {

	}

	@Override
	protected void onOptionsMenu2Click() {

	}

	@Override
	protected int getActionBarLeft() {
		return R.drawable.ic_back;
	}

	@Override
	protected int getOptionsMenu1() {
		return 0;
	}

	@Override
	protected int getOptionsMenu2() {
		return 0;
	}

	@Override
	protected void setActionBarTitle(TextView mTxtTitle) {
		mTxtTitle.setText("聊天图片");
	}

	@Override
	protected int getContentView() {
		return R.layout.grid_gallery_layout;
	}

}
