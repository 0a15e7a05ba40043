/*
 * Builds its screen from activity_cropvideoview and hands the VideoView the path and starting ms
 * taken from the launching intent.
 */
package viv.bvn.rotatevideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video at VideoPath, the one VideoCropActivity saved.
 */
public class CropVideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropvideoview);
		VideoView videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(getIntent().getStringExtra("VideoPath"));
		// With no position extra it starts at 0; seeking before start makes playback begin there.
		videoView.seekTo(getIntent().getIntExtra("position", 0));
		videoView.start();
	}
}
