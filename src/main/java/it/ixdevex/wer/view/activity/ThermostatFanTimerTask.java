package it.ixdevex.wer.view.activity;

import java.util.TimerTask;

/**
 * This class posts the fan change task to the activity's handler.
 * 
 * @see ThermostatActivity
 */
final class ThermostatFanTimerTask extends TimerTask {
	final ThermostatActivity thermostatActivity;

	ThermostatFanTimerTask(ThermostatActivity activity) {
		this.thermostatActivity = activity;
	}

	@Override
	public final void run() {
		// Posted to the activity's handler rather than run on the timer's own thread.
		thermostatActivity.presenter.post(new ThermostatFanRunnable(this));
	}
}
