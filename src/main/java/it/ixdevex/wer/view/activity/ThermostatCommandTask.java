package it.ixdevex.wer.view.activity;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.CommandTask;
import it.ixdevex.wer.comlayer.ConnectionHolder;
import it.ixdevex.wer.comlayer.RequestSender;
import it.ixdevex.wer.comlayer.TaskResult;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the command pushes from the thermostat page, essentially in the form of
 * - switching the operating mode;
 * - changing the setpoint;
 * - changing the fan mode.
 * 
 * @see ThermostatActivity
 */
final class ThermostatCommandTask extends CommandTask {
	final ThermostatActivity thermostatActivity;

	ThermostatCommandTask(ThermostatActivity thermostatActivity) {
		this.thermostatActivity = thermostatActivity;
	}

	@Override
	protected final Object doWork(Object[] params) throws JSONException {
		// params must hold the Device first and the ThermostatTask second.
		Device device = (Device) params[0];
		ThermostatTask task = (ThermostatTask) params[1];

		String response;
		switch (task) {
		case TASK_SWITCH_MODE:
			// The mode code is sent as a decimal string.
			response = RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(),
					"COMMAND_CLASS_THERMOSTAT_MODE",
					"THERMOSTAT_MODE_SET", new JSONObject().put("Mode", device.getMode().getCode() + ""));
			break;
		// The setpoint type reuses the mode code. Precision, size, scale and value come from
		// getPrecision, getSetpointSize, getTempUnit and getSetpoint, all sent as strings.
		case TASK_TEMP_CHANGE:
			// change the temperature based on thermostat mode
			response = RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(),
					"COMMAND_CLASS_THERMOSTAT_SETPOINT", "THERMOSTAT_SETPOINT_SET", new JSONObject().put("Setpoint Type", device.getMode().getCode() + "")
							.put("Precision", device.getPrecision() + "").put("Size", device.getSetpointSize() + "").put("Scale", device.getTempUnit().getCode() + "").put(
									"Value", device.getSetpoint() + ""));
			break;
		case TASK_FAN_CHANGE:
			// The fan mode is the listener's speed, sent as a string.
			response = RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(),
					"COMMAND_CLASS_THERMOSTAT_FAN_MODE", "THERMOSTAT_FAN_MODE_SET", new JSONObject().put("Fan Mode",
							device.getFanSpeed().getSpeed() + ""));
			break;
		// Any other task sends nothing and returns null.
		default:
			return null;
		}

		return response;

	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result must be a TaskResult. Loading is dismissed before errors are handled.
		TaskResult taskResult = (TaskResult) result;

		// dismiss loading
		thermostatActivity.dialogManager.dismissProgress();

		thermostatActivity.handleResultError(taskResult);

		super.onPostExecute(taskResult);
	}

	@Override
	protected final void onPreExecute() {
		// Shows the loading dialog that onPostExecute dismisses.
		thermostatActivity.dialogManager.showLoading(thermostatActivity, thermostatActivity.getString(R.string.loading_general));

		super.onPreExecute();
	}
}
