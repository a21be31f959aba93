/*
 * Sends a push-token command with no command data and retry off. Whatever comes back, handleResult
 * reports the task as canceled.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;

public final class SetPushTokenRequest extends QueuedCommand {

    public SetPushTokenRequest(TaskListener taskListener) {
        this(taskListener, false);
    }

    /**
     * The caller chooses enqueued here, and the one-argument constructor passes false.
     */
    public SetPushTokenRequest(TaskListener taskListener, boolean enqueued) {
        super(taskListener, TaskType.SET_PUSH_TOKEN, null);
        this.enqueued = enqueued;
    }

    @Override
    public final void execute() {
        result = executor.execute(this, false);
    }

    @Override
    public final void handleResult() {
        getListener().onCanceled(TaskType.SET_PUSH_TOKEN);
    }
}
