/*
 * Sends a login command through the executor and reports either the returned User or an error to
 * the listener. execute keeps a non-null reply as loginResponse, and handleResult then decides
 * from that field, the executor's last error and the inherited errorCode.
 */
package it.ixdevex.wer.d.task;

import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.device.User;

public final class LoginRequest extends QueuedCommand {

    private User loginResponse;

    public LoginRequest(TaskListener taskListener, Object cmd) {
        super(taskListener, TaskType.LOGIN, cmd);
        enqueued = true;
        pending = true;
    }

    @Override
    public final void execute() {
        result = executor.execute(this, retry);
        // A non-null result is cast to User, so a reply of any other type throws
        // ClassCastException here.
        if (result != null)
            loginResponse = (User) result;
    }

    @Override
    public final void handleResult() {
        // No User arrived, so the executor's last error decides: TIME_OUT is passed on and anything
        // else becomes NO_CONNECTION.
        if (loginResponse == null) {
            if (executor.getLastError() == ErrorCode.TIME_OUT) {
                getListener().onError(type, ErrorCode.TIME_OUT);
            } else {
                getListener().onError(type, ErrorCode.NO_CONNECTION);
            }
        } else {
            // With a User present, errorCode 0 or 22 delivers it, 3 reports TIME_OUT, and any
            // other code returns without calling the listener at all.
            switch (errorCode) {
                case 0:
                case 22:
                    getListener().onResult(TaskType.LOGIN, loginResponse);
                    return;
                case 3:
                    getListener().onError(type, ErrorCode.TIME_OUT);
                    return;
                default:
                    return;
            }
        }
    }
}
