package viv.bvn.rotatevideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's slice bar, in ms: the clip's length as a track, the selected slice between a
 * left and a right thumb, and while the preview plays a marker at the play position.
 */
public class VideoSliceSeekBarH extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private SeekBarChangeListener listener;
	private int maxValue = 100, leftProgress, rightProgress, progressMinDiff, selectedThumb, videoProgress;
	private boolean sliceBlocked, videoPlaying;
	private final float thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setLeftProgress(int leftProgress) {
		this.leftProgress = leftProgress;
		notifyValueChanged();
	}

	public void setRightProgress(int rightProgress) {
		this.rightProgress = rightProgress;
		notifyValueChanged();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	/** 1 while the left thumb is dragged, 2 for the right one, 0 otherwise. */
	public int getSelectedThumb() {
		return selectedThumb;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	/** Shows the play marker at that time; the thumbs stay blocked while it plays. */
	public void videoPlayingProgress(int progress) {
		videoProgress = progress;
		videoPlaying = true;
		sliceBlocked = true;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoPlaying = false;
		invalidate();
	}

	private void notifyValueChanged() {
		invalidate();
		if (listener != null)
			listener.SeekBarValueChanged(leftProgress, rightProgress);
	}

	private float toX(int value) {
		return thumbRadius + (getWidth() - 2 * thumbRadius) * value / maxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawRect(toX(0), y - 3, toX(maxValue), y + 3, paint);
		paint.setColor(Color.CYAN);
		canvas.drawRect(toX(leftProgress), y - 3, toX(rightProgress), y + 3, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (videoPlaying) {
			paint.setColor(Color.RED);
			canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, getHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked)
			return false;
		float x = event.getX();
		int value = (int) ((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// the nearer thumb, the left one when the press is left of the middle between them
			int thumb = x < (toX(leftProgress) + toX(rightProgress)) / 2 ? 1 : 2;
			if (Math.abs(x - toX(thumb == 1 ? leftProgress : rightProgress)) <= 2 * thumbRadius)
				selectedThumb = thumb;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == 1)
				setLeftProgress(Math.max(0, Math.min(value, rightProgress - progressMinDiff)));
			else if (selectedThumb == 2)
				setRightProgress(Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff)));
			break;
		default:
			selectedThumb = 0;
		}
		return true;
	}
}
