/*
 * Runnable the dashboard presenter posts when a non-status command fails with PANEL_NOT_CONNECTED;
 * it shows the panel-not-connected dialog.
 */
package it.ixdevex.wer.presenter;

final class ErrorDisplayTask implements Runnable {

    ErrorDisplayTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        presenter.activity.getDialogManager().showPanelNotConnectedDialog(presenter.activity);
    }

    private final DashboardPresenter presenter;
}
