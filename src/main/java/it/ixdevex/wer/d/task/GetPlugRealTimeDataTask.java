/*
 * Runs a real-time data request for the plug in a DeviceRef and reports the returned list or an
 * error.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.DeviceRef;

import java.util.ArrayList;

public final class GetPlugRealTimeDataTask extends QueuedCommand
{
	private ArrayList plugData;

	public GetPlugRealTimeDataTask(TaskListener listener, DeviceRef plug)
	{
		super(listener, TaskType.GET_PLUG_REAL_TIME_DATA, plug);
		this.enqueued = true;
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		if (super.result != null)
		{
			this.plugData = (ArrayList) super.result;
		}
	}

	@Override
	public final void handleResult()
	{
		// The executor's time-out is checked before the result, so a time-out wins even when data
		// arrived.
		if (this.executor.getLastError() == ErrorCode.TIME_OUT)
		{
			getListener().onError(TaskType.GET_PLUG_REAL_TIME_DATA, ErrorCode.TIME_OUT);
		} else
		{
			// Any non-zero code is an error: 22 reads as panel not connected and the rest as no
			// connection. Code 0 passes plugData as stored, which is null if execute got nothing.
			if (this.errorCode != 0)
			{
				if (this.errorCode == 22)
				{
					getListener().onError(TaskType.GET_PLUG_REAL_TIME_DATA, ErrorCode.PANEL_NOT_CONNECTED);
				} else
				{
					getListener().onError(TaskType.GET_PLUG_REAL_TIME_DATA, ErrorCode.NO_CONNECTION);
				}
			} else
				getListener().onResult(TaskType.GET_PLUG_REAL_TIME_DATA, this.plugData);
		}
	}
}
