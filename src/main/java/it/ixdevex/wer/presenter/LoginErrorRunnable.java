/*
 * Shows the login error dialog for the stored code on the login screen; LoginPresenter posts it
 * for wrong password, invalid user code and lock-out.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.comlayer.ErrorCode;

final class LoginErrorRunnable implements Runnable {
    final ErrorCode errorCode;
    final LoginPresenter loginPresenter;

    LoginErrorRunnable(LoginPresenter loginPresenter, ErrorCode errorCode){
        this.loginPresenter=loginPresenter;
        this.errorCode=errorCode;
    }

    @Override
    public final void run() {
        this.loginPresenter.activity.getDialogManager().showLoginErrorDialog(this.loginPresenter.activity, this.errorCode);
    }
}
