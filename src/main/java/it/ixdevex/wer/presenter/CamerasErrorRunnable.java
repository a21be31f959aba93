/*
 * CamerasPresenter posts this on a PANEL_NOT_CONNECTED error to show the panel-not-connected
 * dialog on its activity.
 */
package it.ixdevex.wer.presenter;

final class CamerasErrorRunnable implements Runnable {
    final CamerasPresenter owner;

    CamerasErrorRunnable(CamerasPresenter camerasPresenter) {
        this.owner = camerasPresenter;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showPanelNotConnectedDialog(this.owner.activity);
    }
}
