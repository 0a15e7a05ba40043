/*
 * Checks three ways SplashActivity ends: granted storage opens MainActivity after about four
 * seconds and closes the splash, denied storage shows a toast and closes it, and a machine with no
 * ffmpeg for the FFmpeg stub to find shows another toast and closes it.
 */
package viv.bvn.rotatevideo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void grantedStorageOpensMainActivityAfterTheDelay() {
		// Granting before setup means the splash finds storage allowed from the start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		// Nothing has started at 3900 ms but MainActivity has 100 ms later, so the delay lies
		// between 3.9 and 4 seconds.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Device.next(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deniedStorageOrNoFfmpegClosesTheSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// The only started intent is the permission request made at setup; the null after it shows
		// MainActivity never opened.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// An empty device.path takes the place of PATH for the FFmpeg stub, so loadBinary finds no
		// ffmpeg and throws FFmpegNotSupportedException.
		System.setProperty("device.path", "");
		try {
			splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		} finally {
			// Cleared in finally so later tests in the same JVM search PATH again.
			System.clearProperty("device.path");
		}
		assertEquals("ffmpeg is not supported on this device", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}
}
