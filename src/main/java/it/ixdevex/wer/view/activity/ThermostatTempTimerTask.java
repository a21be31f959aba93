package it.ixdevex.wer.view.activity;

import java.util.TimerTask;

/**
 * This class posts the temperature change task to the activity's handler.
 * 
 * @see ThermostatActivity
 */
final class ThermostatTempTimerTask extends TimerTask {
	final ThermostatActivity thermostatActivity;

	ThermostatTempTimerTask(ThermostatActivity thermostatActivity) {
		this.thermostatActivity = thermostatActivity;
	}

	@Override
	public final void run() {
		// A TimerTask runs on the timer's thread, so the temperature change is posted to the
		// activity's handler.
		thermostatActivity.presenter.post(new ThermostatTempRunnable(this));
	}
}
