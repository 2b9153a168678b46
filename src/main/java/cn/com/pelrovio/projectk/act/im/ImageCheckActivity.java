/*
 * Displays one image from the "img_url" intent extra, loaded through the shared image loader with
 * a fallback drawable on error.
 */
package cn.com.pelrovio.projectk.act.im;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.http.HttpAddress;
import cn.com.xinwang.projectk.act.R;

import java.io.File;

public class ImageCheckActivity extends Activity {

	@Bind(R.id.imageview)
	ImageView mImageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_check_layout);
		ButterKnife.bind(this);
		String imgUrl = getIntent().getStringExtra("img_url");
		if (imgUrl.startsWith("/")) {
			imgUrl = Uri.fromFile(new File(imgUrl)).toString();
		}else if(imgUrl.toLowerCase().contains("http")){
			// already a full URL
		}else{
			imgUrl=HttpAddress.GL_ADDRESS+imgUrl;
		}
		BaseApplication.getImageLoader().displayImage(imgUrl, mImageview, BaseApplication.getImageOptions(R.drawable.default_error));
	}
	

}
