package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the ffmpeg library: instead of unpacking a bundled binary it puts the machine's
 * ffmpeg (found on PATH, or on the system property device.path when set) at FileUtils.getFFmpeg.
 */
public class FFmpeg {

	private final Context context;

	private FFmpeg(Context context) {
		this.context = context;
	}

	public static FFmpeg getInstance(Context context) {
		return new FFmpeg(context);
	}

	public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		File source = null;
		for (String dir : System.getProperty("device.path", System.getenv("PATH")).split(File.pathSeparator)) {
			File file = new File(dir, "ffmpeg");
			if (source == null && file.canExecute())
				source = file;
		}
		if (source == null)
			throw new FFmpegNotSupportedException("no ffmpeg on this device");
		handler.onStart();
		File target = new File(FileUtils.getFFmpeg(context));
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			target.setExecutable(true);
			handler.onSuccess();
		} catch (IOException e) {
			handler.onFailure();
		}
		handler.onFinish();
	}
}
