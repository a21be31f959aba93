/*
 * Sends the user's terms-and-conditions command with retry off and reports by the inherited
 * errorCode. Code 0 gives the raw executor result, code 3 or an executor TIME_OUT gives TIME_OUT,
 * and anything else gives an error with a null ErrorCode.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.device.User;

public final class SetTermsAndConditionsRequest extends QueuedCommand {

    public SetTermsAndConditionsRequest(TaskListener taskListener, User cmd) {
        super(taskListener, TaskType.SET_TERMS_AND_CONDITIONS, cmd);
        enqueued = false;
    }

    @Override
    public final void execute() {
        result = executor.execute(this, false);
    }

    @Override
    public final void handleResult() {
        switch (errorCode) {
            case 0:
                // The listener gets the executor's result as it is, with no cast or check.
                getListener().onResult(TaskType.SET_TERMS_AND_CONDITIONS, result);
                return;
            // Code 3 and an executor-level TIME_OUT share the TIME_OUT report after the switch.
            // Other codes report a null ErrorCode.
            case 3:
                break;
            default:
                if (executor.getLastError() == ErrorCode.TIME_OUT)
                    break;
                getListener().onError(TaskType.SET_TERMS_AND_CONDITIONS, null);
                return;
        }
        getListener().onError(type, ErrorCode.TIME_OUT);
    }
}
