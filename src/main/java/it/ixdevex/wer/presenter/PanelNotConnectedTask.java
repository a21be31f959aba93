/*
 * When run, shows the panel-not-connected dialog. DevicesPresenter posts it on a
 * PANEL_NOT_CONNECTED error.
 */
package it.ixdevex.wer.presenter;

final class PanelNotConnectedTask implements Runnable {
  final DevicesPresenter presenter;

  PanelNotConnectedTask(DevicesPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    this.presenter.activity.getDialogManager().showPanelNotConnectedDialog(this.presenter.activity);
  }
}
