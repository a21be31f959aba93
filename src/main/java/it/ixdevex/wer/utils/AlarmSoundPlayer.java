/*
 * Plays a looping siren alarm through one shared instance. playAlertSound checks the RING_ON_ALARM
 * preference and the ringer mode, saves the music volume, sets it from the ring volume, starts the
 * player and schedules a StopPlayerTask for ten seconds later. stopAndRelease restores the saved
 * volume, cancels the timer and releases the player, and it runs from that task, from callers or
 * after a failure. The fields player, alertPlaying, adjustedVolume and savedVolume carry the state
 * between the two methods.
 */
package it.ixdevex.wer.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.device.SessionManager;

import java.util.Timer;

public final class AlarmSoundPlayer {
	private static AlarmSoundPlayer instance;
	
	private MediaPlayer player;
	private Timer stopTimer;
	private boolean alertPlaying;
	protected final String tag = getClass().getSimpleName();
	private SessionManager settings = SessionManager.getInstance();
	private Context context = WeRApplication.getAppContext();
	private AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * True from the moment savedVolume is captured until stopAndRelease writes it back.
	 */
	private boolean adjustedVolume;
	private int savedVolume;

	public static AlarmSoundPlayer getInstance() {
		if (instance==null)
			instance = new AlarmSoundPlayer();
		return instance;
	}

	private AlarmSoundPlayer() {
	}
	
	private void cancelStopTimer() {
		if (stopTimer != null) {
			stopTimer.cancel();
		}
	}

	public final void stopAndRelease(String calledFrom) {
		if (alertPlaying && player != null) {
			//restore previous settings
			if (adjustedVolume) {
				adjustedVolume = false;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_VIBRATE);
				
			}
			AndroidUtils.log(Log.INFO, tag,
					"stopAndReleaseMediaPlayer - stopping called from: " + calledFrom);
			
			try {
				// Exceptions from isPlaying or stop are ignored, so the timer is still cancelled
				// and the player still released.
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (Exception ignored) {

			}
			cancelStopTimer();
			player.release();
			player = null;
			alertPlaying = false;
		}
	}

	public final void playAlertSound() {
		if (settings.getDefaultPreferences().getBoolean(
				"RING_ON_ALARM", true)) {
			// Silent mode plays nothing and vibrate mode only vibrates. Normal mode vibrates and
			// then plays, and any other mode plays without vibrating.
			switch (mAudioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					return;
				
				case AudioManager.RINGER_MODE_VIBRATE:
					AndroidUtils.vibrateAlarm();
					return;
					
				case AudioManager.RINGER_MODE_NORMAL:
					AndroidUtils.vibrateAlarm();
					break;
					
				default:
					break;
			}
			
			
			// A repeat call while playing neither restarts the sound nor extends the stop timer.
			if (alertPlaying && player != null) {
				AndroidUtils.log(Log.INFO, tag,
						"playAlertSound - aleady playing");
			} else {
				AndroidUtils.log(Log.INFO, tag,
						"playAlertSound - stoping and releasing before playing");
				stopAndRelease(tag + ".playAlertSound");
				try {
					player = MediaPlayer.create(context,
							R.raw.siren);
					
					
					int maxVolume = mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_RING);
	                int maxMusicVolume = mAudioManager
	                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	                
					int ringVolume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_RING);
					// the music volume is put back when the alert stops
					savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					adjustedVolume = true;
					
					// scale the ring volume to the music stream
					int volume = (int) ((float) ringVolume / (float) maxVolume * maxMusicVolume);
					volume = Math.min(volume, maxMusicVolume);
					// Example: a ring volume of 5 out of 7 with a music maximum of 15 gives 10.7,
					// truncated to 10, which becomes 9 here. Levels 0 and 1 are kept as they are.
					if (volume > 1) {
						volume--; // reduce volume by 1
					}
					// with a debugger attached play at volume 1
					if (AndroidUtils.isDebuggerAttached() && volume > 1) {
						volume = 1;
					}
					
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
							AudioManager.FLAG_VIBRATE);
					AndroidUtils.log(Log.INFO, tag,
							"playAlertSound - start playing");
					player.setLooping(true);
					player.start();
					alertPlaying = true;
					// Stop time in milliseconds, so the siren stops ten seconds after it starts.
					long kAlertOnTime = 10000L;
					// a value of 0 disables the stop timer
					if (kAlertOnTime > 0) {
						cancelStopTimer();
						stopTimer = new Timer();
						stopTimer.schedule(new StopPlayerTask(this),
								kAlertOnTime);
					}
				} catch (Exception exc) {
					// Failures are logged, and the call below cleans up only if start had already
					// set alertPlaying.
					AndroidUtils.log(Log.ERROR, tag, exc.getMessage());
					stopAndRelease(tag + ".playAlertSound Exception");
				}
			}
		}
	}
}
