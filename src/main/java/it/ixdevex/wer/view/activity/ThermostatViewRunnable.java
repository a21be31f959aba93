package it.ixdevex.wer.view.activity;

/**
 * This class handles the thermostat button of the timer task.
 * 
 * @see ThermostatActivity
 */
final class ThermostatViewRunnable implements Runnable {
	final ThermostatViewTimerTask task;

	ThermostatViewRunnable(ThermostatViewTimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Uses the view captured when the timer task was created.
		ThermostatActivity.applyTempButton(task.thermostatActivity, task.view);
	}
}
