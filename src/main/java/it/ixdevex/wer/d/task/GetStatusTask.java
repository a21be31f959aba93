/*
 * Runs a panel status request and reports to the listener either the PanelInfo that execute stores
 * or an error.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelInfo;

public final class GetStatusTask extends QueuedCommand
{

	private PanelInfo panel;

	public GetStatusTask(TaskListener listener)
	{
		super(listener, TaskType.GET_STATUS, null);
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
			// There is no time-out check here: a missing panel is always reported as no
			// connection.
			getListener().onError(TaskType.GET_STATUS, ErrorCode.NO_CONNECTION);
		} else
		{
			// Success needs both code 0 and a battery; code 0 with no battery falls through to no
			// connection.
			if (this.errorCode == 0 && this.panel.getBattery() != null)
			{
				getListener().onResult(TaskType.GET_STATUS, this.panel);
			} else
			{
				if (this.errorCode == 22)
				{
					getListener().onError(TaskType.GET_STATUS, ErrorCode.PANEL_NOT_CONNECTED);
				} else
				{
					getListener().onError(TaskType.GET_STATUS, ErrorCode.NO_CONNECTION);
				}
			}
		}
	}

}
