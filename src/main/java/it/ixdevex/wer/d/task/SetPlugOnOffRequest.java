package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.DeviceOutcome;

public final class SetPlugOnOffRequest extends QueuedCommand {

    public SetPlugOnOffRequest(TaskListener taskListener, DeviceOutcome cmd) {
        super(taskListener, TaskType.SET_PLUG_ON_OFF, cmd);
        enqueued = true;
    }

    @Override
    public final void execute() {
        result = executor.execute(this, false);
    }

    @Override
    public final void handleResult() {
        // Code 3, and any other code while the executor's last error is TIME_OUT, both break out to
        // the shared TIME_OUT report below. The remaining codes report a null ErrorCode.
        switch (errorCode) {
            case 0:
                getListener().onResult(TaskType.SET_PLUG_ON_OFF, null);
                return;
            case 3:
                break;
            default:
                if (executor.getLastError() == ErrorCode.TIME_OUT)
                    break;
                getListener().onError(TaskType.SET_PLUG_ON_OFF, null);
                return;
        }
        getListener().onError(type, ErrorCode.TIME_OUT);
    }
}
