package it.ixdevex.wer.presenter;

import android.view.View;

/**
 * On click, runs device registration again through the dashboard presenter.
 */
final class ReloadClickListener implements View.OnClickListener {
  final DashboardPresenter presenter;

  ReloadClickListener(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void onClick(View v) {
    this.presenter.registerDevice();
  }
}
