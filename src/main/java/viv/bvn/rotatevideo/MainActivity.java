/*
 * Starts the system picker for videos from the external media store; when it answers OK, the
 * picked item's content URI is resolved to a file path through its DATA column, and that path goes
 * to VideoCropActivity as the videofilename extra.
 */
package viv.bvn.rotatevideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * Lets the user pick a video with the system's video picker and opens it in VideoCropActivity.
 */
public class MainActivity extends Activity {

	/**
	 * Ties the picker's answer to this request in onActivityResult.
	 */
	private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_TAKE_GALLERY_VIDEO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request's result starts nothing and leaves this screen open.
		if (requestCode == REQUEST_TAKE_GALLERY_VIDEO && resultCode == RESULT_OK) {
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Video.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			Intent intent = new Intent(this, VideoCropActivity.class);
			// Column 0 is DATA, the only column asked for.
			intent.putExtra("videofilename", cursor.getString(0));
			cursor.close();
			startActivity(intent);
		}
	}
}
