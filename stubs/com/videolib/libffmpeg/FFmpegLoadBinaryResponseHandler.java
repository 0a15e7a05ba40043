package com.videolib.libffmpeg;

/**
 * Stand-in for the ffmpeg library's callbacks while the binary is readied.
 */
public interface FFmpegLoadBinaryResponseHandler {

	void onStart();

	void onFinish();

	void onSuccess();

	void onFailure();

	void onSuccess(String message);

	void onFailure(String message);
}
