/*
 * Sends a video command through the executor with the inherited retry setting. It reports to the
 * listener by the inherited errorCode alone and never passes on the returned result.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;

public final class SendVideoRequest extends QueuedCommand {

    public SendVideoRequest(TaskListener taskListener, Object cmd) {
        super(taskListener, TaskType.SEND_VIDEO, cmd);
        enqueued = true;
        pending = false;
    }

    @Override
    public final void execute() {
        result = executor.execute(this, retry);
    }

    @Override
    public final void handleResult() {
        // Code 0 reports success with a null payload, 3 reports TIME_OUT, and any other code
        // reports an error with a null ErrorCode.
        switch (errorCode) {
            case 0:
                getListener().onResult(TaskType.SEND_VIDEO, null);
                break;
            case 3:
                getListener().onError(type, ErrorCode.TIME_OUT);
                return;
            default:
                getListener().onError(TaskType.SEND_VIDEO, null);
                return;
        }
    }
}
