/*
 * When run, dismisses the progress dialog on the dashboard presenter's activity.
 */
package it.ixdevex.wer.presenter;

final class DismissProgressTask implements Runnable {
  final DashboardPresenter presenter;

  DismissProgressTask(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    this.presenter.activity.getDialogManager().dismissProgress();
  }
}
