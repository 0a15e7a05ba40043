package com.videolib.libffmpeg;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the ffmpeg library's file helper: where the binary lies in the app's files folder.
 */
public class FileUtils {

	public static String getFFmpeg(Context context) {
		return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
	}
}
