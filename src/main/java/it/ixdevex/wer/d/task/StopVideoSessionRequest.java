/*
 * Sends a stop command for a video session with retry off and ignores the reply. handleResult
 * always reports the task as canceled to the listener, whatever result or error the executor
 * produced.
 */
package it.ixdevex.wer.d.task;

import android.util.Log;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.utils.AndroidUtils;

public final class StopVideoSessionRequest extends QueuedCommand {

    public StopVideoSessionRequest(TaskListener taskListener, Object cmd) {
        super(taskListener, TaskType.STOP_VIDEO_SESSION, cmd);
    }

    @Override
    public final void execute() {
        AndroidUtils.log(Log.INFO, tag, "execute");
        result = executor.execute(this, false);
    }

    @Override
    public final void handleResult() {
        AndroidUtils.log(Log.INFO, tag, "Received stop response");
        getListener().onCanceled(TaskType.STOP_VIDEO_SESSION);
    }
}
