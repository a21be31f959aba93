/*
 * Shows the panel-not-connected dialog on the login screen when LoginPresenter gets
 * PANEL_NOT_CONNECTED, run through the presenter's handler.
 */
package it.ixdevex.wer.presenter;

final class PanelNotConnectedRunnable implements Runnable {
    final LoginPresenter loginPresenter;

    PanelNotConnectedRunnable(LoginPresenter loginPresenter){
        this.loginPresenter=loginPresenter;
    }

    @Override
    public final void run() {
        this.loginPresenter.activity.getDialogManager().showPanelNotConnectedDialog(this.loginPresenter.activity);
    }
}
