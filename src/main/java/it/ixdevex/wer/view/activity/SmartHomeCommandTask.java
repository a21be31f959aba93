/*
 * Sends one Z-Wave command for a device and reports the outcome to the smart home activity. doWork
 * picks the command class from the device's Z-Wave type, and any type it does not match gets a
 * basic set. onPreExecute shows a loading dialog, and onPostExecute dismisses it before passing
 * the TaskResult to the activity's handleResultError. Callers pass the device as the first element
 * of a Device array.
 */
package it.ixdevex.wer.view.activity;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.CommandTask;
import it.ixdevex.wer.comlayer.ConnectionHolder;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.comlayer.RequestSender;
import it.ixdevex.wer.comlayer.TaskResult;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class sends the command for the current device (dimmer level, door lock mode,
 * switch value or basic value).
 * 
 * @see SmartHomeActivity
 */
final class SmartHomeCommandTask extends CommandTask {
	final SmartHomeActivity smartHomeActivity;

	SmartHomeCommandTask(SmartHomeActivity activity) {
		this.smartHomeActivity = activity;
	}

	@Override
	protected final Object doWork(Object[] params) throws JSONException {
		// Only the first element is read, and the cast works only if params is a real Device
		// array.
		Device device = ((Device[]) params)[0];

		if (device.getZwaveType() == DeviceType.Dimmer) {
			// The level from getLevel is sent as a string, with a fixed dimming duration of "7".
			return RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(), "COMMAND_CLASS_SWITCH_MULTILEVEL",
					"SWITCH_MULTILEVEL_SET", new JSONObject().put("Value", device.getLevel().toString()).put("Dimming Duration", "7"));

		} else if (device.getZwaveType() == DeviceType.DoorLock) {
			// The door lock mode is sent as the string "255" when isOn is true and as "0"
			// otherwise.
			return RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(), "COMMAND_CLASS_DOOR_LOCK",
					"DOOR_LOCK_OPERATION_SET", new JSONObject().put("Door Lock Mode", (device.isOn() ? 255 : 0) + ""));
		} else if (device.getZwaveType() == DeviceType.Switch) {
			// The binary switch value uses the same encoding of 255 for on and 0 for off.
			return RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(), "COMMAND_CLASS_SWITCH_BINARY",
					"SWITCH_BINARY_SET", new JSONObject().put("Switch Value", (device.isOn() ? 255 : 0) + ""));
		} else {
			// Any other Z-Wave type falls back to a basic set, again with 255 for on and 0 for
			// off.
			return RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(), "COMMAND_CLASS_BASIC",
					"BASIC_SET", new JSONObject().put("Value", (device.isOn() ? 255 : 0) + ""));
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		TaskResult taskResult = (TaskResult) result;

		// dismiss loading
		smartHomeActivity.dialogManager.dismissProgress();

		smartHomeActivity.handleResultError(taskResult);

		super.onPostExecute(taskResult);
	}

	@Override
	protected final void onPreExecute() {
		smartHomeActivity.dialogManager.showLoading(smartHomeActivity, smartHomeActivity.getString(R.string.loading_general));

		super.onPreExecute();
	}
}
