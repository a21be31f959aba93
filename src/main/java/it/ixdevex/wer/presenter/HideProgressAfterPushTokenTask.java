/*
 * When run, dismisses the progress dialog. PinPresenter posts it after a SET_PUSH_TOKEN result.
 */
package it.ixdevex.wer.presenter;

final class HideProgressAfterPushTokenTask implements Runnable {
  final PinPresenter presenter;

  HideProgressAfterPushTokenTask(PinPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    this.presenter.activity.getDialogManager().dismissProgress();
  }
  
}
