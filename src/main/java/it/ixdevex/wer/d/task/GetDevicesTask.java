/*
 * Runs a request for the devices with the given ids and reports the returned list to the listener,
 * or an error when no list came back.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;

import java.util.ArrayList;

public final class GetDevicesTask extends QueuedCommand
{
	private int[] deviceIds;
	private ArrayList devices;

	public GetDevicesTask(TaskListener listener, int arg[])
	{
		// The ids are not passed as the superclass argument; they live in deviceIds and are read
		// back through getDeviceIds.
		super(listener, TaskType.GET_DEVICES, null);
		this.enqueued = true;
		deviceIds = arg;
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		if (super.result != null)
		{
			this.devices = (ArrayList) super.result;
		}
	}

	@Override
	public final void handleResult()
	{
		if (this.devices == null)
		{
			// A time-out outranks code 22, and anything else without a list counts as no
			// connection.
			if (this.executor.getLastError() == ErrorCode.TIME_OUT)
			{
				getListener().onError(TaskType.GET_DEVICES, ErrorCode.TIME_OUT);
			} else if (this.errorCode == 22)
			{
				getListener().onError(TaskType.GET_DEVICES, ErrorCode.PANEL_NOT_CONNECTED);
			} else
			{
				getListener().onError(TaskType.GET_DEVICES, ErrorCode.NO_CONNECTION);
			}
		} else
		{
			getListener().onResult(TaskType.GET_DEVICES, this.devices);
		}
	}

	public final int[] getDeviceIds()
	{
		return deviceIds;
	}

}
