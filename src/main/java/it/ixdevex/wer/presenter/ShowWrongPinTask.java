/*
 * Shows the wrong-PIN mark. PinPresenter.verifyUser posts it after a PIN mismatch.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.InsertPinActivity;

final class ShowWrongPinTask implements Runnable {
  final PinPresenter presenter;

  ShowWrongPinTask(PinPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    ((InsertPinActivity) this.presenter.activity).setWrongPinVisible(true);
  }
}
