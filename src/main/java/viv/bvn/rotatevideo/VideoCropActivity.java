/*
 * Lets the user preview a video, pick a time range with a two-thumb seek bar and pick a rotation
 * angle, then runs ffmpeg in a background task to write a rotated copy of that range. The video
 * path comes from the "videofilename" extra, and VideoPlayerState holds the filename, range and
 * playback position across pause and configuration changes. During preview, StateObserver polls
 * playback every 50 ms and stops it at the right thumb. While ffmpeg runs, each stderr line is
 * turned into a percentage for the progress dialog. On success, the output is registered with the
 * media scanner and opened in CropVideoViewActivity.
 */
package viv.bvn.rotatevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.videolib.libffmpeg.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import viv.bvn.rotatevideo.model.VideoPlayerState;
import viv.bvn.rotatevideo.utill.FileUtils;

public class VideoCropActivity extends Activity {

	VideoSliceSeekBarH videoSliceSeekBar;
	private TextView textViewLeft;
	private TextView textViewRight,tv_filename;
	Button customAngleBtn;
	RadioGroup rg;
	RadioButton rb90,rb180,rb270;
	boolean isenableaudio=true;
	View videoControlBtn;
	VideoView videoView;
	float item;
	String item1="0.5";
	/**
	 * Rotation in degrees, set by the radio buttons or the custom dialog; 90 until the user picks
	 * another.
	 */
	int angle=90;
	String outputfile;
	String inputFileName;
	String args[];
	private float totalSecond;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	ProgressDialog mProgressDialog;
	String startTime = "00", endTime;
	/**
	 * Matches ffmpeg's stderr progress field, as in "time=00:01:30.50", two digits per part.
	 */
	String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
	/**
	 * Percentage from the latest line that carried time=, returned again for lines that do not.
	 */
	int last = 0;
	/**
	 * Percentage shown in the dialog, written on the main thread by updateProgressMessage.
	 */
	double percen = 0;
	private boolean isRunning = false;
	String outPutPath,path;
	float customangle;
	 private InterstitialAd iad;
	 
	 /**
	  * Pauses the preview before the rotation task starts; the ad, if loaded, appears over the
	  * progress dialog.
	  */
	 View.OnClickListener onclickCreate = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("giuhnjgui", "hydtthkuf");
				if (videoView != null && videoView.isPlaying())
					videoView.pause();
				new videotrimasync().execute();
			if(iad.isLoaded())
	        	iad.show();
			
			}

		};
	/**
	 * Turns each time= match into seconds and a percentage of the range's length. For example
	 * "time=00:01:30.50" gives 0*3600 + 1*60 + 30.50 = 90.5 s, which is 50 for a 180 s range.
	 * Lines without time= return the previous percentage.
	 */
	private int durationToProgress(String time) {
		Pattern r = Pattern.compile(timeRe);
		Matcher m = r.matcher(time);
		int per = 0;
		if ((!TextUtils.isEmpty(time)) && time.contains("time=")) {

			// Every match recomputes per, so on a line with several time= fields the last one
			// wins.
			while (m.find()) {

				String elapsed = m.group();
				String[] arrtime = elapsed.substring(
						elapsed.lastIndexOf('=') + 1).split(":");
				float totalSecond = (Float.valueOf(arrtime[0]) * 60 * 60)
						+ (Float.valueOf(arrtime[1]) * 60)
						+ (Float.valueOf(arrtime[2]));
				Log.e("time", "totalSecond:" + totalSecond);
				// ffmpeg's time counts from the range's start, so progress is measured against the
				// range's duration, in ms truncated here to whole seconds.
				this.totalSecond = videoPlayerState.getDuration() / 1000;
				// The local totalSecond shadows the field; this. selects the range length, so 45 s
				// of a 90 s range gives 50.
				per = (int) (100 * totalSecond / this.totalSecond);
				updateProgressMessage(totalSecond);

			}
			last = per;
		} else {
			Log.e("time", "not contain time " + time);
			per = last;
		}
		return per;
	}

	/**
	 * Called from doInBackground's worker thread, so the dialog update is posted to the main
	 * looper.
	 */
	private void updateProgressMessage(final float time) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				// Adds 15 points and caps the result at 100: 45 s of 90 s gives 50 + 15 = 65%,
				// while 90 s gives 115, shown as 100%.
				percen = ((time * 100.0) / totalSecond);
				if ((percen + 15) > 100.0)
					percen = 100.0;
				else
					percen = percen + 15.0;
				mProgressDialog.setMessage("Rotating video.. "
						+ String.format("%.0f", percen) + "%");
			}
		};
		mainHandler.post(myRunnable);
	}

	private void showProgressDialog() {
		Log.e("progress", "yes");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("Progress is Running ...");
		// Keeps the back key from dismissing the dialog while ffmpeg is still running.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

	}

	/**
	 * The null check makes a second call harmless; clearing the field drops the dismissed dialog.
	 */
	private void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so analytics sees each visible period of this screen.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	
	@Override
	protected void onResume() {
		// Returns the preview to the position onPause saved in videoPlayerState.
		videoView.seekTo(videoPlayerState
				.getCurrentTime());
		 // A new interstitial is created and loaded on every resume, replacing the previous one.
		 iad = new InterstitialAd(this);
	     iad.setAdUnitId(getString(R.string.full));
			AdRequest adRequest = new AdRequest.Builder().build();

			
			iad.loadAd(adRequest);		
		
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("i", "error");
		// Must be set before FindByID and initVideoView, which both read path.
		path = getIntent().getStringExtra("videofilename");
		setContentView(R.layout.activity_videocrop);
		
		customAngleBtn = (Button)this.findViewById(R.id.custom);
		rg = (RadioGroup)this.findViewById(R.id.rg);
		 rb90 = (RadioButton)this.findViewById(R.id.radio90);
		 rb180 = (RadioButton)this.findViewById(R.id.radio180);
		 rb270 = (RadioButton)this.findViewById(R.id.radio270);
		 rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		      
		        if(checkedId == R.id.radio90){
		        	// The angle is parsed from the button's label, so each radio label must be a
		        	// plain integer string.
		        	angle=Integer.parseInt((String) rb90.getText());
		        	Log.e("radio90", ""+rb90.getText());
		        } else if(checkedId == R.id.radio180){
		        	angle=Integer.parseInt((String) rb180.getText());
		        	Log.e("radio180", ""+rb180.getText());
		        } else if(checkedId == R.id.radio270){
		        	angle=Integer.parseInt((String) rb270.getText());
		        	Log.e("radio270", ""+rb270.getText());
		        } 
		     
		        
		      
		    }});
		customAngleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the preset choice; cancelling the dialog leaves angle at its previous
				// value.
				rb90.setChecked(false);
				rb180.setChecked(false);
				rb270.setChecked(false);
				AlertDialog.Builder alert = new AlertDialog.Builder(VideoCropActivity.this);
				alert.setTitle("Angle 1 to 360");
				
				final EditText input = new EditText(VideoCropActivity.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				alert.setView(input);
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String str=input.getText().toString();
						int value;
						// empty or unparsable input falls through to the range warning
						try {
							value=Integer.parseInt(str);
						} catch (NumberFormatException e) {
							value=0;
						}
						// Only 1 to 359 is accepted as a custom angle; a rejected one leaves angle as it was.
						if(value>0 && value<360){
							angle=value;
							customAngleBtn.setText("Custom Angle : "+str);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(VideoCropActivity.this);
							builder.setMessage("Angle Value is between 1 to 360..!")	
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
							
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					   }
					});

				alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  dialog.cancel();
					 }
				});

					AlertDialog alertDialog = alert.create();
					alertDialog.show();
			}
		});
		
		FrameLayout rl = (FrameLayout) findViewById(R.id.rl_container);
		// The cast requires rl_container's parent to be a LinearLayout; setting the same params
		// back requests a new layout pass.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl
				.getLayoutParams();
		rl.setLayoutParams(lp);
		
		
		 
		// FindByID runs first because it binds the seek bar and labels and sets videoPlayerState,
		// which the onPrepared callback in initVideoView uses.
		FindByID();
		initVideoView();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Leaving with back also shows the interstitial if it has loaded.
		if(iad.isLoaded())
        	iad.show();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returned so a recreated instance can take this state back in FindByID.
		return videoPlayerState;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here and read back in onResume to restore the preview position.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	private void FindByID() {
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
		tv_filename=(TextView)findViewById(R.id.tv_filename);
		// Keeps the text from the last '/' onward and strips the slash, so
		// "/sdcard/Movies/clip.mp4" shows as "clip.mp4".
		String videoname=path.substring(path.lastIndexOf("/")).replaceAll("/", "");
		tv_filename.setText(videoname);
		videoControlBtn = findViewById(R.id.buttonply);
		videoControlBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The icon is chosen before toggling: a playing video is about to pause, so it
				// gets the play icon.
				if (videoView != null && videoView.isPlaying())
					videoControlBtn.setBackgroundResource(R.drawable.play);
				else
					videoControlBtn.setBackgroundResource(R.drawable.pause);
				performVideoViewClick();
			}
		});

		Object toRestore = getLastNonConfigurationInstance();
		// A retained state from before a configuration change takes precedence; a fresh start only
		// records the path.
		if (toRestore != null) {
			videoPlayerState = (VideoPlayerState) toRestore;
		} else
			videoPlayerState.setFilename(path);

		ImageView btn_createvideo = (ImageView) findViewById(R.id.btn_createvideo);
		btn_createvideo.setOnClickListener(onclickCreate);

	}

	@SuppressLint("NewApi")
	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(path);
		// Recomputed in onPrepared from the prepared player's duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				// The range listener is attached only once the player is prepared, so thumb moves
				// seek a ready player.
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {

							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								// Only when getSelectedThumb() returns 1 does the preview seek, to
								// the left thumb's position.
								if (videoSliceSeekBar.getSelectedThumb() == 1) {
									videoView
											.seekTo(videoSliceSeekBar
													.getLeftProgress());
								}

								textViewLeft
										.setText(getTimeForTrackFormat(
												leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));
								startTime = getTimeForTrackFormat(leftThumb,
										true);
								// Start and stop are kept in ms; doInBackground reads the start
								// from here when building the ffmpeg command.
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}
						});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				// The range starts as the whole clip, and a minimum gap of 0 lets the thumbs meet.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar
						.setProgressMinDiff(0);
				videoView.seekTo(100);
			}
		});
	}

	/**
	 * Pausing ends the status thumb and calls setSliceBlocked(false). Playing starts from the left
	 * thumb and begins the polling that stops at the right thumb.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();

		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * The input is in milliseconds; isMillisecond only adds a leading zero below 10 minutes.
	 * 125000 gives "02:05". Minutes wrap at 60, so 3900000 (65 min) gives "5:00".
	 */
	public static String getTimeForTrackFormat(final int timeInMillis,
			final boolean isMillisecond) {
		int min = timeInMillis / (60 * 1000);
		int secRemain = timeInMillis - (min * 60 * 1000);
		secRemain = secRemain / 1000;
		String result = ((isMillisecond && min < 10) ? "0" : "") + (min % 60)
				+ ":";
		if (secRemain < 10) {
			result += "0" + secRemain;
		} else {
			result += secRemain;
		}
		Log.e("", "Display Result" + result);
		return result;
	}

	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * Polls playback on the main thread while a preview plays. alreadyStarted keeps two polling
	 * chains from running at once, and handleMessage clears it so the next step can re-arm it.
	 */
	private class StateObserver extends Handler {

		private boolean alreadyStarted = false;

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(final Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());

			// Polling continues every 50 ms while the video plays before the right thumb. Reaching
			// that thumb pauses, restores the play icon and seeks back to 100 ms; a paused video
			// just ends the loop.
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else if (videoView.isPlaying()) {
				videoView.pause();
				videoControlBtn.setBackgroundResource(R.drawable.play);
				videoView.seekTo(100);
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			} else {
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}

		private Runnable observerWork = new Runnable() {

			public void run() {
				startVideoProgressObserving();
			}

		};
	}

	/**
	 * Runs the ffmpeg rotation off the main thread. The progress dialog spans onPreExecute to
	 * onPostExecute, and the Boolean result decides between a failure toast and saving and opening
	 * the output.
	 */
	public class videotrimasync extends AsyncTask<Object, Object, Boolean> {
		private String outputformat;

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			isRunning = true;
			super.onPreExecute();
		}

		@Override
		protected synchronized Boolean doInBackground(Object... params) {

			Process process = null;
			// Integer division truncates to whole seconds: a start of 12500 ms becomes "12".
			String starttime = String.valueOf(videoPlayerState.getStart()/1000);
			String duration = String.valueOf(videoPlayerState.getDuration()/1000);
			String rotation=String.valueOf(angle);
			inputFileName = path;
			outputfile = "";
			// The output name is chosen by checking the whole path for the extension, but replace
			// only swaps the lowercase form. "/v/a.mov" becomes "/v/a.mp4", while "/v/a.MOV" keeps
			// its name before FileUtils.getTargetFileName is applied.
			if (inputFileName.contains(".3gp") || inputFileName.contains(".3GP")) {
				outputfile = FileUtils.getTargetFileName(inputFileName
						.replace(".3gp", ".mp4"));
				Log.e("1", outputfile + "-");
			} else if (inputFileName.contains(".flv")
					|| inputFileName.contains(".FLV")) {
				outputfile = FileUtils.getTargetFileName(inputFileName
						.replace(".flv", ".mp4"));
				Log.e("2", outputfile + "-");
			} else if (inputFileName.contains(".mov")
					|| inputFileName.contains(".MOV")) {
				outputfile = FileUtils.getTargetFileName(inputFileName
						.replace(".mov", ".mp4"));
				Log.e("3", outputfile + "-");
			} else if (inputFileName.contains(".wmv")
					|| inputFileName.contains(".WMV")) {
				outputfile = FileUtils.getTargetFileName(inputFileName
						.replace(".wmv", ".mp4"));
			} else if (inputFileName.contains(".mkv")
					|| inputFileName.contains(".MKV")) {
				outputfile = FileUtils.getTargetFileName(inputFileName
						.replace(".mkv", ".mp4"));
			} else if (inputFileName.contains(".mp4")
					|| inputFileName.contains(".MP4")) {
				outputfile = FileUtils.getTargetFileName(inputFileName
						.replace(".mp4", ".MP4"));
			} else {
				outputfile = FileUtils.getTargetFileName(inputFileName);
				Log.e("4", outputfile + "-");
			}
			outputfile = FileUtils.getTargetFileName(outputfile);

			Log.e("async", "yes");
			
				item = Float.parseFloat(item1);
				Log.e("item", item + "-");
				Log.e("inputFileName", inputFileName + "-");
				Log.e("outputfile", outputfile + "-");
				Log.e("rotation", rotation + "-");
				// ffmpeg -y -ss START -t DURATION -i INPUT -filter_complex rotate=ANGLE*PI/180 -c:a copy OUTPUT

				args = new String[] { com.videolib.libffmpeg.FileUtils.getFFmpeg(VideoCropActivity.this), "-y",
						"-ss", starttime,"-t", duration,"-i", inputFileName,"-filter_complex", "rotate="+rotation+"*PI/180", "-c:a", "copy", outputfile };
				
				System.gc();
				 
				
				try {
					// Passing an array means each path stays one argument even if it contains
					// spaces.
					process = Runtime.getRuntime().exec(args);

					// Reading stderr to its end drains the pipe and feeds every line into the
					// progress calculation; the outer loop repeats until the process reports
					// completion.
					while (!Util.isProcessCompleted(process)) {
						String line = null;
						InputStream stderr = process.getErrorStream();

						BufferedReader br = new BufferedReader(
								new InputStreamReader(stderr));

						while ((line = br.readLine()) != null) {
							Log.e("process", line);
							durationToProgress(line);

						}
					}
					// Success means only a zero exit code; an IOException falls through to return
					// false.
					return process.exitValue() == 0;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on both success and IOException, after exitValue has been read.
					Util.destroyProcess(process);
				}
			
			return false;
		}

		

		@Override
		protected void onPostExecute(Boolean b) {
			super.onPostExecute(b);
			cancelProgressDialog();
			isRunning = false;
			if (!b) {
				Toast.makeText(VideoCropActivity.this, "Video rotation failed..!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The MIME type comes from the lowercased extension, so ".MP4" looks up "mp4".
			outputformat = MimeTypeMap.getSingleton().getMimeTypeFromExtension(outputfile
					.substring(outputfile.lastIndexOf(".") + 1).toLowerCase());
			File file = new File(outputfile);
			// Both the scan call and the broadcast register the new file so media apps can list
			// it.
			MediaScannerConnection.scanFile(
					VideoCropActivity.this,
					new String[] { file.getAbsolutePath() },
					new String[] { outputformat }, null);
			VideoCropActivity.this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			Log.e("going in view", "activity");
			Toast.makeText(VideoCropActivity.this,
					"Video Saved Successfully..In..Rotate Video",
					Toast.LENGTH_SHORT).show();
			// The viewer receives the saved file's absolute path; this activity finishes before
			// starting it.
			Intent in = new Intent(VideoCropActivity.this,
					CropVideoViewActivity.class);
			in.putExtra("VideoPath", file.getAbsolutePath());
			in.putExtra("position", 0);
			in.putExtra("isfrommain", "0");
			finish();
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);

		}
	}
}
