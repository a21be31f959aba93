/*
 * When run, invalidates the options menu of the dashboard presenter's activity, so the menu is
 * rebuilt.
 */
package it.ixdevex.wer.presenter;

final class InvalidateMenuTask implements Runnable {
  final DashboardPresenter presenter;

  InvalidateMenuTask(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    this.presenter.activity.invalidateOptionsMenu();
  }
}
