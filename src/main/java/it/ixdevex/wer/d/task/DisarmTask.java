/*
 * Runs a disarm request marked enqueued and reports it through one listener callback, using the
 * PanelInfo that execute stores. A missing panel maps to a time-out or no connection, taken from
 * the executor's last error. With a panel, code 0 is a cancel and any other code is UNKNOWN_ERROR,
 * with none of ArmTask's finer mapping.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelInfo;

public final class DisarmTask extends QueuedCommand
{

	private PanelInfo panel;

	public DisarmTask(TaskListener listener, Object arg)
	{
		super(listener, TaskType.DISARM, arg);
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
		if (this.panel == null)
		{
			if (this.executor.getLastError() == ErrorCode.TIME_OUT)
			{
				getListener().onError(TaskType.DISARM, ErrorCode.TIME_OUT);
			} else
			{
				getListener().onError(TaskType.DISARM, ErrorCode.NO_CONNECTION);
			}
		} else
		{
			if (this.errorCode == 0)
			{
				// Code 0 reaching handleResult is reported as a cancel.
				getListener().onCanceled(TaskType.DISARM);
			} else
			{
				getListener().onError(TaskType.DISARM, ErrorCode.UNKNOWN_ERROR);
			}
		}
	}
}
