package it.ixdevex.wer.view.activity;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Shows a countdown on the video page and enables the play/stop button
 * again once the countdown has finished.
 */
final class VideoCountdownTimer extends CountDownTimer {
	final VideoActivity videoActivity;

	public VideoCountdownTimer(VideoActivity activity) {
		// Runs for 6000 ms in total, with one tick every 1000 ms.
		super(6000, 1000);
		this.videoActivity = activity;
	}

	/**
	 * Hide the countdown and enable the play/stop button.
	 */
	@Override
	public final void onFinish() {
		videoActivity.timerText.setVisibility(View.GONE);
		videoActivity.playStopButton.setEnabled(true);
	}

	/**
	 * Update the countdown.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
		videoActivity.timerText.setVisibility(View.VISIBLE);
		// Integer division drops the fraction before one is subtracted, so 5000 ms left shows 4.
		videoActivity.timerText.setText(String.valueOf(millisUntilFinished / 1000 - 1));
	}
}
