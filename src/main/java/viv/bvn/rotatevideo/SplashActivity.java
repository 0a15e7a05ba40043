/*
 * Shows a splash screen that starts loading an interstitial ad and the ffmpeg binary, then opens
 * MainActivity once external-storage write access is available. If ffmpeg is unsupported, the
 * splash shows a message and closes before any permission check. With permission already held, or
 * on API levels below 23, navigation is posted with a 4 s delay. Otherwise, the answer to the
 * permission request decides the next step in onRequestPermissionsResult.
 */
package viv.bvn.rotatevideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

public class SplashActivity extends Activity {

	/**
	 * Lets onRequestPermissionsResult recognise the answer to the request made in
	 * checkStoragePermission.
	 */
	private static final int PERMISSION_REQUEST_CODE = 185;
	 private InterstitialAd iad;
	/**
	 * Kept as a field so onDestroy can cancel the delayed navigation posted through it.
	 */
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		 iad = new InterstitialAd(this);
	     iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();

		
		iad.loadAd(adRequest);		
		
		try {
			loadLib();
		} catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
			// An unsupported device cannot rotate videos, so the splash tells the user and closes.
			Toast.makeText(SplashActivity.this, "ffmpeg is not supported on this device",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		
		
	  // When this returns false, nothing is posted here and navigation waits for
	  // onRequestPermissionsResult.
	  if(checkStoragePermission()){
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				 // The ad is shown only if it finished loading during the delay, after
				 // MainActivity has been started.
				 if(iad.isLoaded())
			        	iad.show();
			}
		}, 4000);
	  }
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash within the delay drops the pending navigation.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	 
	 private void loadLib() throws FFmpegNotSupportedException {
		 	 
		  
			// Only the exception stops onCreate; loadBinary's callbacks merely log, so the load
			// result never changes the flow and onCreate does not wait for it.
			FFmpeg.getInstance(this).loadBinary(new FFmpegLoadBinaryResponseHandler() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess() {
					
				}

				@Override
				public void onFailure() {
				}

				@Override
				public void onFailure(String message) {
					Log.e("ffmpeg",message);
				}

				@Override
				public void onSuccess(String message) {
						Log.e("ffmpeg",message);
				}

			});
			
		}

	 
	 
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	return super.onOptionsItemSelected(item);
}




@Override
public boolean onCreateOptionsMenu(Menu menu) {
	return true;
}


/**
 * Returns true only when the write permission is already granted, or on API levels below 23.
 * Otherwise it starts the asynchronous request and returns false.
 */
public boolean checkStoragePermission() {
	if (Build.VERSION.SDK_INT >= 23) {
		if (ContextCompat.checkSelfPermission(SplashActivity.this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			ActivityCompat.requestPermissions(SplashActivity.this,
					new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					PERMISSION_REQUEST_CODE);
		}
	} else {
		return true;
	}
	return false;
}

@Override
public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
	switch (requestCode) {
	case PERMISSION_REQUEST_CODE:
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// A grant navigates at once, without the 4 s splash delay used in onCreate.
			Intent intent = new Intent(SplashActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			 if(iad.isLoaded())
		        	iad.show();
		} else {
			Toast.makeText(SplashActivity.this, "permission denied",
					Toast.LENGTH_LONG).show();
			finish();
		}
		break;
	}
}
}
