/*
 * Turns a list of image paths into a selectable grid. Each path is wrapped in an ImageBean with a
 * selection flag, and getView draws a thumbnail and a checked or unchecked checkbox from that
 * flag. setchoose flips a flag within the ImgSelectorActivity.maxCanSelectNum limit, then rebuilds
 * the strip of selected thumbnails in selectLay and the counter in txt_selected_num.
 * getSelectedImgLists collects the flagged paths.
 */
package cn.com.pelrovio.projectk.pubv.imgselector;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class ImgsAdapter extends BaseAdapter {
	Activity context;
	LinearLayout selectLay;
	List<ImageBean> imageData = new ArrayList<ImageBean>();

	/**
	 * Screen width in pixels; thumbnails are loaded at a sixth of it, so 1080 gives 180.
	 */
	int ScreenWidth;

	public ImgsAdapter(Activity context, List<String> data,
			LinearLayout selectLay) {
		this.context = context;
		this.selectLay = selectLay;
		// Keeps the input order, so a bean's index is its grid position.
		for (String str : data) {
			ImageBean bean = new ImageBean();
			bean.path = str;
			imageData.add(bean);
		}

		DisplayMetrics dm = new DisplayMetrics();
		android.view.WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return imageData.size();
	}

	@Override
	public ImageBean getItem(int arg0) {
		return imageData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// Reuses the recycled row view when one is given.
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.images_selector_imgsitem, null);
		}
		AQuery aq = new AQuery(arg1);
		ImageBean bean = imageData.get(arg0);
		// AQuery arguments: memory and file caching on, target width ScreenWidth / 6, and a
		// height-to-width ratio of 1.2.
		aq.id(R.id.imgselector_img).image(bean.path, true, true,
				ScreenWidth / 6, 0, null, 0, 1.2f);

		if (bean.isSelect) {
			aq.id(R.id.imgselector_checkbox).image(R.drawable.checkbox_p);
		} else {
			aq.id(R.id.imgselector_checkbox).image(R.drawable.checkbox);
		}

		return arg1;
	}

	public void setchoose(final int position) {
		// The limit only blocks selecting a new image; deselecting is always allowed.
		if (selectednumber >= ImgSelectorActivity.maxCanSelectNum
				&& !getItem(position).isSelect)
		{
			Toast.makeText(
					context,
					context.getString(R.string.gl_txt_129) + "("
							+ ImgSelectorActivity.maxCanSelectNum + ")"
							+ context.getString(R.string.gl_txt_130), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		getItem(position).isSelect = !getItem(position).isSelect;

		// The strip is rebuilt from every flag. Each thumbnail is a square 10 px smaller than the
		// strip's measured height, so a 100 px strip gives 90 x 90 with a 10 px left margin.
		selectLay.removeAllViews();
		int height = selectLay.getMeasuredHeight();

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				height - 10, height - 10);
		lParams.leftMargin = 10;
		// Recounted during the rebuild, so after this call it matches the number of set flags.
		selectednumber = 0;
		AQuery aQuery = new AQuery(selectLay);
		for (int i = 0; i < imageData.size(); i++) { // 这个不是效率最好的，因为是每次选完后，清空，然后刷新
			ImageBean bean = imageData.get(i);
			if (bean.isSelect) {
				selectednumber++;
				final ImageView mIv = new ImageView(context);
				mIv.setScaleType(ImageView.ScaleType.FIT_XY);
				// The tag stores the bean's index so the click handler can find it.
				mIv.setTag(i);
				mIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a strip thumbnail deselects it and removes only that view,
						// decrementing the counter without a full rebuild.
						int position = (Integer) v.getTag();
						getItem(position).isSelect = !getItem(position).isSelect;
						notifyDataSetChanged();
						selectLay.removeView(v);
						selectednumber--;
						new AQuery(context)
								.id(R.id.txt_selected_num)
								.text(context.getString(R.string.gl_txt_131) + "(" + selectednumber + ")" + context.getString(R.string.gl_txt_130));
					}
				});
				selectLay.addView(mIv, lParams);
				aQuery.id(mIv).image(bean.path, true, true, ScreenWidth / 6, 0,
						null, 0, 0.9f);
			}
		}

		new AQuery(context).id(R.id.txt_selected_num).text(context.getString(R.string.gl_txt_131) + "(" + selectednumber + ")" + context.getString(R.string.gl_txt_130));
		notifyDataSetChanged();
	}

	/**
	 * Number of selected beans, compared against the selection limit in setchoose.
	 */
	private int selectednumber;

	/**
	 * Returns paths in grid order, not the order in which they were selected.
	 */
	public ArrayList<String> getSelectedImgLists() {

		ArrayList<String> listdatas = new ArrayList<String>();

		for (ImageBean bean : imageData) {
			if (bean.isSelect) {
				listdatas.add(bean.path);
			}

		}
		return listdatas;
	}

	class ImageBean {
		String path;
		boolean isSelect;
	}

}
