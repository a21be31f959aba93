/*
 * Runs a camera list request marked enqueued. execute keeps a non-null result as the list, and
 * handleResult reports it or, when it is null, an error.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;

import java.util.ArrayList;

public final class GetCamerasTask extends QueuedCommand
{
	private ArrayList cameras;

	public GetCamerasTask(TaskListener listener)
	{
		super(listener, TaskType.GET_CAMERAS, null);
		this.enqueued = true;
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		if (super.result != null)
		{
			this.cameras = (ArrayList) super.result;
		}
	}

	@Override
	public final void handleResult()
	{
		if (this.cameras == null)
		{
			// Error priority for a missing list: a time-out first, then panel code 22 as not
			// connected, and everything else as no connection.
			if (this.executor.getLastError() == ErrorCode.TIME_OUT)
			{
				getListener().onError(TaskType.GET_CAMERAS, ErrorCode.TIME_OUT);
			} else
			{
				if (this.errorCode == 22)
				{
					getListener().onError(TaskType.GET_CAMERAS, ErrorCode.PANEL_NOT_CONNECTED);
				} else
				{
					getListener().onError(TaskType.GET_CAMERAS, ErrorCode.NO_CONNECTION);	
				}
			}
		} else
		{
			getListener().onResult(TaskType.GET_CAMERAS, this.cameras);
		}
	}
}
