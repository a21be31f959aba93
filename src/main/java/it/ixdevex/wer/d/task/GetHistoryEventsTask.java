/*
 * Runs a history event request with a caller argument, keeps a non-null result as the event list
 * and reports it to the listener. Unlike the camera and device tasks, a missing list never maps to
 * panel not connected, and errorCode is not consulted at all.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;

import java.util.ArrayList;

public final class GetHistoryEventsTask extends QueuedCommand
{
	private ArrayList events;

	public GetHistoryEventsTask(TaskListener listener, Object arg)
	{
		super(listener, TaskType.GET_HISTORY_EVENTS, arg);
		this.enqueued = true;
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		if (super.result != null)
		{
			this.events = (ArrayList) super.result;
		}
	}

	@Override
	public final void handleResult()
	{
		// A null result is reported as a time-out or no connection, taken from the executor's last
		// error.
		if (this.events == null)
		{
			if (this.executor.getLastError() == ErrorCode.TIME_OUT)
			{
				getListener().onError(TaskType.GET_HISTORY_EVENTS, ErrorCode.TIME_OUT);
			} else
			{
				getListener().onError(TaskType.GET_HISTORY_EVENTS, ErrorCode.NO_CONNECTION);
			}
		} else
		{
			// An empty but non-null list still counts as a result.
			getListener().onResult(TaskType.GET_HISTORY_EVENTS, this.events);
		}
	}
}
