/*
 * On any click, has the dashboard presenter send a SetTermsAndConditionsRequest. The request is
 * built from that presenter and SessionManager's current user, read at click time.
 */
package it.ixdevex.wer.presenter;

import android.view.View;

import it.ixdevex.wer.d.task.SetTermsAndConditionsRequest;
import it.ixdevex.wer.device.SessionManager;

final class AcceptTermsClickListener implements View.OnClickListener {
  final DashboardPresenter presenter;

  AcceptTermsClickListener(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void onClick(View v) {
    this.presenter.sendRequest(new SetTermsAndConditionsRequest(this.presenter,SessionManager.getInstance().getUser()));
  }
}
