/*
 * Plays a single fixed remote MP4 in the layout's VideoView, set up once from onCreate with a
 * MediaController for play, pause and seeking.
 */
package cn.com.pelrovio.projectk.act.document;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.xinwang.projectk.act.R;

public class PlayVideoActivity extends Activity {

	VideoView video;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video);
		video=(VideoView) findViewById(R.id.video);

		useVideoView();
	}

	private void useVideoView() {

		Uri uri = Uri.parse("http://bcs.duapp.com/dlna-sample/out_MP4_AVC_AAC_320x240_2013761628.mp4?sign=MBO:YOUR_ACCESS_KEY:YOUR_SIGNATURE");
		
		//使用MediaController
		MediaController mediaController=new MediaController(this);
		video.setMediaController(mediaController);

		video.setVideoURI(uri);
		// No start() is called, so the video loads but waits for the controller's play button.
		video.requestFocus();
	}
}
