/*
 * On any click, calls the dashboard presenter's clearPushToken. The clicked view is ignored.
 */
package it.ixdevex.wer.presenter;

import android.view.View;

final class DeclineTermsClickListener implements View.OnClickListener {
  final DashboardPresenter presenter;

  DeclineTermsClickListener(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void onClick(View v) {
    this.presenter.clearPushToken();
  }
}
