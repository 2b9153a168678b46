package cn.com.pelrovio.projectk.pubv.previewImg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.xinwang.projectk.act.R;

import com.androidquery.AQuery;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One picture full screen, zoomable: the thumbnail at extra "bmp_thumb" first, then the picture
 * at "bmp_big". A tap closes it.
 */
public class ActPreViewImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoView photo = new PhotoView(this);
		photo.setBackgroundColor(0xff000000);
		setContentView(photo);
		AQuery aq = new AQuery(this);
		aq.id(photo).image(getIntent().getStringExtra("bmp_big"), true, true, 0, R.drawable.defalt_bg,
				aq.getCachedImage(getIntent().getStringExtra("bmp_thumb")), 0, 0f);
		photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}
}
