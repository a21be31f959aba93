/*
 * When run, clears the PIN boxes and shows the panel-not-connected dialog. PinPresenter posts it
 * on a PANEL_NOT_CONNECTED error.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.InsertPinActivity;

final class ShowPanelNotConnectedTask implements Runnable {
  final PinPresenter presenter;

  ShowPanelNotConnectedTask(PinPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    ((InsertPinActivity) presenter.activity).clearPinBoxes();
    presenter.activity.getDialogManager().showPanelNotConnectedDialog(presenter.activity);
  }
  
}
