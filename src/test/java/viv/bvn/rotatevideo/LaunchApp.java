package viv.bvn.rotatevideo;

import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: mvn test -Dtest=LaunchApp -Dvideo=PATH -Dangle=N runs the app on PATH as a
 * user would, with target/sdcard as the device's external storage, and prints each screen it
 * reaches and the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
		VideoCropActivity crop = Device.openCrop(new File(System.getProperty("video")).getAbsolutePath()).get();
		String angle = System.getProperty("angle", "90");
		int radio = crop.getResources().getIdentifier("radio" + angle, "id", crop.getPackageName());
		if (radio != 0)
			crop.findViewById(radio).performClick();
		else
			Device.customAngle(crop, angle);
		CropVideoViewActivity viewer = Device.rotate(crop);
		System.out.println(viewer == null ? "failed: " + ShadowToast.getTextOfLatestToast()
				: "saved: " + shadowOf((VideoView) viewer.findViewById(R.id.videoview)).getVideoPath());
	}
}
