package it.ixdevex.wer.view.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the video
 */
final class VideoTouchListener implements View.OnTouchListener {
	/**
	 * The video activity
	 */
	final VideoActivity videoActivity;
	
	/**
	 * Constructs the listener
	 * @param videoActivity	The video activity
	 */
	VideoTouchListener(VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A press notifies the presenter and shows the controls. The release restarts the hide
		// timer, so the controls stay while the finger is down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			VideoActivity.getPresenter(videoActivity).touch();
			videoActivity.setControlsVisible(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			VideoActivity.getPresenter(videoActivity).refreshHideTimer();
		}
		// Always consumes the event, so the ACTION_UP that follows an ACTION_DOWN reaches this
		// listener.
		return true;
	}
}
