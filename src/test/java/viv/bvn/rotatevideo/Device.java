package viv.bvn.rotatevideo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The device's and the user's part, for LaunchApp and the tests: clips made with ffmpeg, the media
 * store that the video picker's answer is read from, and the taps from the splash on.
 */
public class Device {

	static String picked;

	/** The media store: the DATA column of the picked video. */
	public static class MediaStore extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A three second white clip with a tone. */
	static File clip(String name) throws Exception {
		File file = new File(Files.createTempDirectory("clips").toFile(), name);
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=white:size=160x120:duration=3:rate=10",
				"-f", "lavfi", "-i", "sine=duration=3", "-c:a", "aac", file.getPath());
		return file;
	}

	/** The length in ms, as ffprobe reads it. */
	static int length(String path) throws Exception {
		return (int) (1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
				"format=duration", "-of", "csv=p=0", path).trim()));
	}

	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	/** The screen that the activity started, brought up to resumed. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		System.out.println("screen: " + type.getSimpleName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** From the launcher, storage allowed, to the crop screen with the picked video prepared. */
	static ActivityController<VideoCropActivity> openCrop(String path) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("screen: SplashActivity");
		splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
				new String[] { WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		MainActivity main = next(splash, MainActivity.class).get();
		main.findViewById(R.id.btn_pick).performClick();
		picked = path;
		Robolectric.setupContentProvider(MediaStore.class, "media");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		ActivityController<VideoCropActivity> crop = next(main, VideoCropActivity.class);
		final int duration = length(path);
		shadowOf(crop.get().videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
			@Override
			public int getDuration() {
				return duration;
			}
		});
		return crop;
	}

	/** Enters the Custom Angle dialog; gives the dialog shown after OK. */
	static AlertDialog customAngle(VideoCropActivity crop, String angle) {
		crop.customAngleBtn.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(angle);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps btn_createvideo and waits for ffmpeg; gives the viewer, or null when none opened. */
	static CropVideoViewActivity rotate(VideoCropActivity crop) throws Exception {
		crop.findViewById(R.id.btn_createvideo).performClick();
		for (int i = 0; i < 600 && crop.mProgressDialog != null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return crop.isFinishing() ? next(crop, CropVideoViewActivity.class).get() : null;
	}
}
