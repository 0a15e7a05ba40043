package viv.bvn.rotatevideo.model;

/**
 * The crop screen's player state: the file, the preview's position and the slice's ends, in ms.
 */
public class VideoPlayerState {

	private String filename;
	private int currentTime;
	private int start;
	private int stop;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getDuration() {
		return stop - start;
	}
}
