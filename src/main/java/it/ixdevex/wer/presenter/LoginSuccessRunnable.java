/*
 * Runs on the handler's thread after a LOGIN result: hides the progress dialog, then casts the
 * payload to User for onLoginSuccess, so that payload must be a User.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.device.User;
import it.ixdevex.wer.view.DialogManager;

final class LoginSuccessRunnable implements Runnable {
    final LoginPresenter loginPresenter;
    final Object obj;

    LoginSuccessRunnable(LoginPresenter loginPresenter, Object obj){
        this.loginPresenter=loginPresenter;
        this.obj=obj;
    }

    @Override
    public final void run() {
        DialogManager.getInstance().dismissProgress();
        this.loginPresenter.onLoginSuccess((User)this.obj);
    }
}
