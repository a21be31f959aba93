/*
 * Drives the about screen. It only exposes the stored user from mStorageUtil, and its onResult
 * does nothing, so task results are dropped.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.view.activity.AboutActivity;

public final class AboutPresenter extends BasePresenter {

  public AboutPresenter(AboutActivity activity) {
    super(activity.getApplication(), activity);
  }

  public final User getUser() {
    return mStorageUtil.getUser();
  }

  @Override
  public final void onResult(TaskType type, Object result) {
    
  }
  
}
