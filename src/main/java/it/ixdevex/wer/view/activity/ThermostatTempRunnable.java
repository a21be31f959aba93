package it.ixdevex.wer.view.activity;

/**
 * This class runs the temperature change task of the thermostat.
 * 
 * @see ThermostatActivity
 */
final class ThermostatTempRunnable implements Runnable {
	final ThermostatTempTimerTask task;

	ThermostatTempRunnable(ThermostatTempTimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Runs through the handler after the temperature timer has fired.
		task.thermostatActivity.runTask(ThermostatTask.TASK_TEMP_CHANGE);
	}
}
