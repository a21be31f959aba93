/*
 * Requests the defaults of a given User with enqueued set to false, and passes the raw executor
 * result to the listener on code 0.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.device.User;

public final class GetUserDefaultsTask extends QueuedCommand
{
	public GetUserDefaultsTask(TaskListener listener, User user)
	{
		super(listener, TaskType.GET_USER_DEFAULTS, user);
		this.enqueued = false;
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		
	}

	@Override
	public final void handleResult()
	{
		if (this.errorCode == 0)
		{
			getListener().onResult(TaskType.GET_USER_DEFAULTS, super.result);
		} else
		{
			// Code 3 counts as a time-out, just like the executor's time-out. This branch reports
			// this.type, and any other failure reports a null error code.
			if (this.errorCode == 3 || this.executor.getLastError() == ErrorCode.TIME_OUT)
			{
				getListener().onError(this.type, ErrorCode.TIME_OUT);
			} else
			{
				getListener().onError(TaskType.GET_USER_DEFAULTS, null);
			}
		}
	}
}
