/*
 * When run, empties the PIN boxes. PinPresenter posts it on NO_CONNECTION and TIME_OUT errors.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.InsertPinActivity;

final class ClearPinBoxesTask implements Runnable {
  final PinPresenter presenter;

  ClearPinBoxesTask(PinPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    ((InsertPinActivity) presenter.activity).clearPinBoxes();
  }
}
