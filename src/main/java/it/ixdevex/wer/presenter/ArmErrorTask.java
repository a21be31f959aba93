/*
 * When run, shows the dialog manager's generic error on the dashboard presenter's activity.
 */
package it.ixdevex.wer.presenter;

final class ArmErrorTask implements Runnable {

    ArmErrorTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        presenter.activity.getDialogManager().showGenericError(presenter.activity);
    }

    private final DashboardPresenter presenter;
}
