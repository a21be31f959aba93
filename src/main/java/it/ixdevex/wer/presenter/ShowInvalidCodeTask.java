/*
 * When run, clears the PIN boxes, shows the wrong-PIN mark and dismisses the progress dialog.
 * PinPresenter posts it on INVALID_USER_CODE.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.InsertPinActivity;

final class ShowInvalidCodeTask implements Runnable {
  final PinPresenter presenter;

  ShowInvalidCodeTask(PinPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    ((InsertPinActivity) presenter.activity).clearPinBoxes();
    ((InsertPinActivity) presenter.activity).setWrongPinVisible(true);
    presenter.activity.getDialogManager().dismissProgress();
  }
}
