package it.ixdevex.wer.view.activity;

/**
 * This class runs the fan change task of the thermostat.
 * 
 * @see ThermostatActivity
 */
 final class ThermostatFanRunnable implements Runnable {
	final ThermostatFanTimerTask task;

	ThermostatFanRunnable(ThermostatFanTimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Runs through the handler after the fan timer has fired.
		task.thermostatActivity.runTask(ThermostatTask.TASK_FAN_CHANGE);
	}
}
