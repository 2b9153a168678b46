/*
 * Plays the video at the URL in the intent extra "VedioUrl", with "VedioName" as the title and
 * standard playback controls, and starts playback as soon as the screen is created.
 */
package cn.com.pelrovio.projectk.act.micro_chat;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.pelrovio.projectk.BaseActivity;
import cn.com.xinwang.projectk.act.R;

/**
 * Plays a post's video: extras "VedioUrl" (the address) and "VedioName" (the title).
 */
public class VideoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.video_view_layout);
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("VedioName"));
		VideoView video = (VideoView) findViewById(R.id.video_view);
		// The MediaController adds play, pause and seek controls to the video.
		video.setMediaController(new MediaController(this));
		// Uri.parse throws on a null string, so callers must always supply the "VedioUrl" extra.
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("VedioUrl")));
		video.start();
	}
}
