/*
 * Runs an arm request marked enqueued through the executor and turns the outcome into one listener
 * callback. execute stores a PanelInfo result. handleResult then reads that panel and the
 * inherited errorCode, so it must run after execute.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelInfo;

public final class ArmTask extends QueuedCommand
{

	private PanelInfo panel;

	public ArmTask(TaskListener listener, Object arg)
	{
		super(listener, TaskType.ARM, arg);
		this.enqueued = true;
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		if (super.result != null)
		{
			this.panel = (PanelInfo) super.result;
		}
	}

	@Override
	public final void handleResult()
	{
		// Without a PanelInfo, the error comes from the executor's last error: time-out or no
		// connection.
		if (this.panel == null)
		{
			// A time-out is singled out; every other last error reads as no connection.
			if (this.executor.getLastError() == ErrorCode.TIME_OUT)
			{
				getListener().onError(TaskType.ARM, ErrorCode.TIME_OUT);
			} else
			{
				getListener().onError(TaskType.ARM, ErrorCode.NO_CONNECTION);
			}
		} else
		{
			// panel response codes: 0 is success, the others are arming failures
			if (this.errorCode == 0)
			{
				// Code 0 reaching handleResult is reported as a cancel.
				getListener().onCanceled(TaskType.ARM);
			} else if (this.errorCode == 12 || this.errorCode == 13 ||
					this.errorCode == 18 || this.errorCode == 19)
			{
				// Device-related failures (12, 13, 18 and 19 open; 14 to 17 and 26 tampered; 25
				// connection lost) go to onResultError with the panel's device list. Codes 22, 23
				// and unlisted codes go to onError without the list.
				getListener().onResultError(TaskType.ARM, this.panel.getDevices(), ErrorCode.ARM_FAILED_OPEN_DEVICE);
			} else if (this.errorCode == 14 || this.errorCode == 15 ||
					this.errorCode == 16 || this.errorCode == 17)
			{
				getListener().onResultError(TaskType.ARM, this.panel.getDevices(), ErrorCode.ARM_FAILED_TAMPERED_DEVICE);
			} else if (this.errorCode == 23)
			{
				getListener().onError(TaskType.ARM, ErrorCode.NO_DEVICES);
			} else if (this.errorCode == 26)
			{
				getListener().onResultError(TaskType.ARM, this.panel.getDevices(), ErrorCode.ARM_FAILED_TAMPERED_DEVICE);
			} else if (this.errorCode == 25)
			{
				getListener().onResultError(TaskType.ARM, this.panel.getDevices(), ErrorCode.ARM_FAILED_DEVICE_CONNECTION_LOST);
			} else if (this.errorCode == 22)
			{
				getListener().onError(TaskType.ARM, ErrorCode.PANEL_NOT_CONNECTED);
			} else
			{
				// Any code not matched above, for example 20, ends here as UNKNOWN_ERROR.
				getListener().onError(TaskType.ARM, ErrorCode.UNKNOWN_ERROR);
			}
		}
	}
}
