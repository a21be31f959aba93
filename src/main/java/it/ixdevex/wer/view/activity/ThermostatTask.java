package it.ixdevex.wer.view.activity;

/**
 * Tasks that may be run by ThermostatCommandTask:
 * - TASK_FAN_CHANGE: changes the fan mode;
 * - TASK_TEMP_CHANGE: changes the setpoint;
 * - TASK_SWITCH_MODE: changes the operating mode.
 * 
 * @see ThermostatActivity
 */
 enum ThermostatTask {
	/**
	 * Reordering changes the ordinals, and ThermostatCommandTask handles all three constants.
	 */
	TASK_FAN_CHANGE, TASK_TEMP_CHANGE, TASK_SWITCH_MODE
}
