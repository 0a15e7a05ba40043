package com.videolib.libffmpeg.exceptions;

/**
 * Stand-in for the ffmpeg library's exception: the device has no ffmpeg to run.
 */
public class FFmpegNotSupportedException extends Exception {

	public FFmpegNotSupportedException(String message) {
		super(message);
	}
}
