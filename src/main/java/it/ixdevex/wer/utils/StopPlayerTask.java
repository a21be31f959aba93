/*
 * Runs on the Timer thread when the alert time ends and stops the siren through stopAndRelease,
 * which also restores the music volume.
 */
package it.ixdevex.wer.utils;

import android.util.Log;

import java.util.TimerTask;

final class StopPlayerTask extends TimerTask {
	private final AlarmSoundPlayer player;

	StopPlayerTask(AlarmSoundPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		AndroidUtils.log(Log.INFO, this.player.tag,
				"StopPlayerTimerTask called");
		this.player.stopAndRelease(this.player.tag + " StopPlayerTimerTask");
	}
}
