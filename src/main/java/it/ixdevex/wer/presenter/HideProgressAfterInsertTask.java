/*
 * When run, dismisses the progress dialog. PinPresenter posts it after an INSERT_PIN result.
 */
package it.ixdevex.wer.presenter;

final class HideProgressAfterInsertTask implements Runnable {
  final PinPresenter presenter;

  HideProgressAfterInsertTask(PinPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    this.presenter.activity.getDialogManager().dismissProgress();
  }
  
}
