/*
 * Reacts to a session error for a given task type. For LOGIN and INSERT_PIN it shows the login
 * error dialog with the error code and returns. For any other task it shows an alert titled
 * service-suspended when the error is SERVICE_SUSPENDED and relogin-required otherwise. It
 * attaches ReloginDismissListener, so closing that alert logs the user out.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.view.DialogManager;

final class ReloginRunnable implements Runnable {
    final BasePresenter owner;
    final TaskType action;
    final ErrorCode error;

    ReloginRunnable(BasePresenter basePresenter, TaskType taskType, ErrorCode errorCode) {
        this.owner = basePresenter;
        this.action = taskType;
        this.error = errorCode;
    }

    @Override
    public final void run() {
        if (this.action == TaskType.LOGIN || this.action == TaskType.INSERT_PIN) {
            this.owner.activity.getDialogManager().showLoginErrorDialog(this.owner.activity, this.error);
            return;
        }
        DialogManager.getInstance().showAlertDialog(this.owner.activity,
                this.owner.activity.getString(
                        this.error == ErrorCode.SERVICE_SUSPENDED ?
                                R.string.service_suspended :
                                R.string.relogin_required_dialog_title))
                .setOnDismissListener(new ReloginDismissListener(this));
    }
}
