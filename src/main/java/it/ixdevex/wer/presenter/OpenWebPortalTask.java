/*
 * Runnable posted after user defaults load for a user without auto-login; it calls openWebPortal,
 * which shows the terms dialog.
 */
package it.ixdevex.wer.presenter;

final class OpenWebPortalTask implements Runnable {

    OpenWebPortalTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        presenter.openWebPortal();
    }

    private final DashboardPresenter presenter;
}
