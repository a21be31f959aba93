/*
 * Shows the panel-not-connected dialog on the smart-home screen; SmartHomePresenter posts it for
 * PANEL_NOT_CONNECTED instead of dismissing the progress.
 */
package it.ixdevex.wer.presenter;

final class PanelErrorRunnable implements Runnable {
    final SmartHomePresenter smartHomePresenter;

    PanelErrorRunnable(SmartHomePresenter smartHomePresenter){
        this.smartHomePresenter=smartHomePresenter;
    }

    @Override
    public final void run() {
        this.smartHomePresenter.activity.getDialogManager().showPanelNotConnectedDialog(this.smartHomePresenter.activity);
    }
}
