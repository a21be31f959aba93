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
 * This class sends the multilevel switch value of the current device.
 * 
 * @see SwitchActivity
 */
final class SwitchCommandTask extends CommandTask {
	final SwitchActivity switchActivity;

	SwitchCommandTask(SwitchActivity activity) {
		this.switchActivity = activity;
	}

	@Override
	protected final Object doWork(Object[] params) throws JSONException {
		// Only the first device is sent, and params must be a Device[].
		Device device = ((Device[]) params)[0];

		// This is always a multilevel set, whatever the device type. The level from getLevel goes
		// as a string, and the duration is fixed at "7".
		return RequestSender.sendCommand(new ConnectionHolder(), SessionManager.getInstance().getUser(), device.getName(), "COMMAND_CLASS_SWITCH_MULTILEVEL",
				"SWITCH_MULTILEVEL_SET", new JSONObject().put("Value", device.getLevel().toString()).put("Dimming Duration", "7"));
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The result must be a TaskResult. Loading is dismissed before errors are handled.
		TaskResult taskResult = (TaskResult) result;

		// dismiss loading
		switchActivity.dialogManager.dismissProgress();

		switchActivity.handleResultError(taskResult);

		super.onPostExecute(taskResult);
	}

	@Override
	protected final void onPreExecute() {
		switchActivity.dialogManager.showLoading(switchActivity, switchActivity.getString(R.string.loading_general));

		super.onPreExecute();
	}
}
