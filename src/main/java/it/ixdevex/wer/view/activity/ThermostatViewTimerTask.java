package it.ixdevex.wer.view.activity;

import android.view.View;

import java.util.TimerTask;

/**
 * This class posts the handling of a thermostat button to the activity's handler.
 * 
 * @see ThermostatActivity
 */
final class ThermostatViewTimerTask extends TimerTask {
	final ThermostatActivity thermostatActivity;
	final View view;

	ThermostatViewTimerTask(ThermostatActivity activity, View view) {
		this.thermostatActivity = activity;
		this.view = view;
	}

	@Override
	public final void run() {
		// A TimerTask runs on the timer's thread, so the button handling is posted to the
		// activity's handler.
		thermostatActivity.presenter.post(new ThermostatViewRunnable(this));
	}
}
