/*
 * Drives the crop screen through Device's helpers on three second clips made by ffmpeg: picking a
 * video, playing the preview, dragging the slice thumbs, choosing an angle, saving the rotated
 * slice and opening the viewer. Each test opens its own crop screen, and the saving test keeps its
 * files in the Rotate Video folder across its loop, so later saves see earlier names.
 */
package viv.bvn.rotatevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import viv.bvn.rotatevideo.model.VideoPlayerState;

@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Drags the slice bar from one time to another, in ms. */
	private static void drag(VideoSliceSeekBarH bar, int from, int to) {
		// Must match the 12 dp thumbRadius of VideoSliceSeekBarH, or the x computed below would
		// land on a different time than the bar reads back.
		float radius = 12 * bar.getResources().getDisplayMetrics().density;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			// The press lands on the start time so the bar picks the thumb there; the move and the
			// release use the target time.
			int time = action == MotionEvent.ACTION_DOWN ? from : to;
			// Same mapping as the bar's toX, taking 3000 ms, the clip's length, as the full track;
			// for example 1500 ms lands halfway between the two thumb margins.
			float x = radius + (bar.getWidth() - 2 * radius) * time / 3000;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
		}
	}

	@Test
	public void pickedVideoOpensOnTheCropScreenAndCancelStays() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_pick).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A cancelled pick with no data must start nothing and leave the picker screen open.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		File clip = Device.clip("clip.mp4");
		VideoCropActivity crop = Device.openCrop(clip.getPath()).get();
		assertEquals(clip.getPath(), shadowOf(crop.videoView).getVideoPath());
		// The label shows only the file's name, not its folder.
		assertEquals("clip.mp4", text(crop, R.id.tv_filename));
	}

	@Test
	public void previewPlaysToTheRightThumbSurvivesRecreationAndClosesOnBack() throws Exception {
		ActivityController<VideoCropActivity> controller = Device.openCrop(Device.clip("clip.mp4").getPath());
		VideoCropActivity crop = controller.get();
		View play = crop.findViewById(R.id.buttonply);
		play.performClick();
		assertTrue(crop.videoView.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
		// While the preview plays the bar is blocked, so this drag must leave the left thumb at 0.
		drag(crop.videoSliceSeekBar, 0, 1500);
		assertEquals(0, crop.videoSliceSeekBar.getLeftProgress());
		// Jumping to the right thumb's time must stop playback within 50 ms and swap the button
		// back to play.
		crop.videoView.seekTo(crop.videoSliceSeekBar.getRightProgress());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(crop.videoView.isPlaying());
		assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());

		// Play then pause, so the next drag lands while nothing plays.
		play.performClick();
		play.performClick();
		assertFalse(crop.videoView.isPlaying());
		drag(crop.videoSliceSeekBar, 0, 1500);
		crop.videoView.seekTo(2000);
		// Recreation must restore the slice start and the preview position from the saved state.
		controller.recreate();
		VideoPlayerState state = ReflectionHelpers.getField(controller.get(), "videoPlayerState");
		// A delta of 1 ms allows for the int truncation when the bar turns the touch's x back into
		// ms.
		assertEquals(1500, state.getStart(), 1);
		assertEquals(2000, controller.get().videoView.getCurrentPosition());

		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void draggingTheThumbsSetsTheRange() throws Exception {
		VideoCropActivity crop = Device.openCrop(Device.clip("clip.mp4").getPath()).get();
		VideoSliceSeekBarH bar = crop.videoSliceSeekBar;
		// On a fresh screen the thumbs sit at both ends of the 3 s clip.
		assertEquals("00:00", text(crop, R.id.left_pointer));
		assertEquals("00:03", text(crop, R.id.right_pointer));
		drag(bar, 0, 1200);
		// 1200 ms is shown as whole seconds, 00:01.
		assertEquals("00:01", text(crop, R.id.left_pointer));
		// Moving the left thumb seeks the preview to it.
		assertEquals(bar.getLeftProgress(), crop.videoView.getCurrentPosition());
		drag(bar, 3000, 2800);
		assertEquals("00:02", text(crop, R.id.right_pointer));
		// The press at 1200 is left of the middle between the thumbs (2000), so the left thumb
		// moves; it stops at the right thumb's 2800 rather than reaching 2900.
		drag(bar, 1200, 2900);
		assertEquals(bar.getRightProgress(), bar.getLeftProgress());
		// 125000 ms is 2 minutes 5 seconds.
		assertEquals("02:05", VideoCropActivity.getTimeForTrackFormat(125000, true));
	}

	@Test
	public void radiosAndCustomAngleSetTheAngle() throws Exception {
		VideoCropActivity crop = Device.openCrop(Device.clip("clip.mp4").getPath()).get();
		for (int angle : new int[] { 180, 270, 90 }) {
			// Radio ids are looked up by name: radio180, radio270 and radio90.
			crop.findViewById(crop.getResources().getIdentifier("radio" + angle, "id", crop.getPackageName())).performClick();
			assertEquals(angle, crop.angle);
		}
		Device.customAngle(crop, "45");
		assertEquals(45, crop.angle);
		assertEquals("Custom Angle : 45", crop.customAngleBtn.getText().toString());
		// An empty entry and 360 are both answered with the range warning dialog.
		for (String entry : new String[] { "", "360" }) {
			ShadowAlertDialog warning = shadowOf(Device.customAngle(crop, entry));
			assertEquals("Angle Value is between 1 to 360..!", warning.getMessage());
		}
	}

	@Test
	public void rotatingSavesTheRangeWithoutOverwritingAndOpensTheViewer() throws Exception {
		// Robolectric's external storage, where getTargetFileName puts each save.
		File folder = new File(Environment.getExternalStorageDirectory(), "Rotate Video");
		// Each pair is the source clip's name and the name its save must get; the third finds
		// clip.MP4 taken and gets a 1 before the extension.
		String[][] saves = { { "clip.mp4", "clip.MP4" }, { "clip.mov", "clip.mp4" }, { "clip.mp4", "clip1.MP4" } };
		for (String[] save : saves) {
			VideoCropActivity crop = Device.openCrop(Device.clip(save[0]).getPath()).get();
			drag(crop.videoSliceSeekBar, 0, 1200);
			// The slice now reads 00:01 to 00:02.
			drag(crop.videoSliceSeekBar, 3000, 2800);
			VideoView viewer = (VideoView) Device.rotate(crop).findViewById(R.id.videoview);
			File saved = new File(folder, save[1]);
			assertEquals(saved.getPath(), shadowOf(viewer).getVideoPath());
			// The saved file must last one second, give or take 100 ms.
			assertEquals(1000, Device.length(saved.getPath()), 100);
			// turned by 90 degrees, the white frame leaves a black edge at the left
			assertEquals("\0", Device.run("ffmpeg", "-v", "error", "-i", saved.getPath(), "-vf", "format=gray,crop=1:1:5:60",
					"-frames:v", "1", "-f", "rawvideo", "-"));
		}
		// Deleting the source after the crop screen opened makes ffmpeg fail on it.
		File gone = Device.clip("gone.mp4");
		VideoCropActivity crop = Device.openCrop(gone.getPath()).get();
		gone.delete();
		assertNull(Device.rotate(crop));
		assertEquals("Video rotation failed..!", ShadowToast.getTextOfLatestToast());
		// Only the three saves from the loop remain; the failed run leaves no file.
		assertEquals(3, folder.list().length);
	}

	@Test
	public void viewerPlaysTheFileItIsGiven() {
		// The path need not exist: the viewer only hands it to its VideoView.
		Intent intent = new Intent().putExtra("VideoPath", "/sdcard/Rotate Video/clip.MP4");
		CropVideoViewActivity viewer = Robolectric.buildActivity(CropVideoViewActivity.class, intent).setup().get();
		VideoView video = (VideoView) viewer.findViewById(R.id.videoview);
		assertEquals("/sdcard/Rotate Video/clip.MP4", shadowOf(video).getVideoPath());
		// The viewer starts playback without any tap.
		assertTrue(video.isPlaying());
	}
}
