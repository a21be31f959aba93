/*
 * Fetches every user as a Hashtable, with no listener or argument given at construction. A
 * non-null table goes to the listener, while a null result is only logged.
 */
package it.ixdevex.wer.d.task;

import android.util.Log;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.utils.AndroidUtils;

import java.util.Hashtable;

public final class GetAllUsersTask extends QueuedCommand
{
	Hashtable users;

	public GetAllUsersTask()
	{
		// enqueued is not set in this constructor, unlike the other tasks here.
		super(null, TaskType.GET_ALL_USERS, null);
	}

	@Override
	public final void execute()
	{
		super.result = this.executor.execute(this, false);
		if (super.result != null)
		{
			this.users = (Hashtable) super.result;
		}
	}

	@Override
	public final void handleResult()
	{
		
		AndroidUtils.log(Log.DEBUG, tag, "users="+users);
		if (this.users != null)
			this.getListener().onResult(TaskType.GET_ALL_USERS, this.users);
	}

}
