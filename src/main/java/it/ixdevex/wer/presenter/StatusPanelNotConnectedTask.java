/*
 * Runnable the dashboard presenter posts when a status poll fails with PANEL_NOT_CONNECTED; it
 * shows the panel-not-connected state and dismisses any progress dialog.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.DashboardActivity;

final class StatusPanelNotConnectedTask implements Runnable {

    StatusPanelNotConnectedTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((DashboardActivity) presenter.activity).showPanelNotConnected();
        presenter.activity.getDialogManager().dismissProgress();
    }

    private final DashboardPresenter presenter;
}
