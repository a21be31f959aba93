/*
 * When run, dismisses the progress dialog and sets the history screen's message, but only if the
 * screen is still in watch-video mode. An empty camera list gives the no-cameras text. Any cameras
 * give the no-events text.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;
import it.ixdevex.wer.view.activity.HistoryActivity;

import java.util.ArrayList;

final class ShowCameraMessageTask implements Runnable {
  final HistoryPresenter presenter;
  final ArrayList cameras;

  ShowCameraMessageTask(HistoryPresenter presenter, ArrayList cameras) {
    this.presenter = presenter;
    this.cameras = cameras;
  }

  @Override
  public final void run() {
    // Checked at run time, so a mode change after the request leaves the screen untouched.
    if (((HistoryActivity) this.presenter.activity).isWatchVideo()) {
      this.presenter.activity.getDialogManager().dismissProgress();
      String message = "";
      if (this.cameras.size() == 0) {
        message = this.presenter.activity.getResources().getString(R.string.history_watch_video_message_no_cameras);
      } else {
        message = this.presenter.activity.getResources().getString(R.string.history_watch_video_message_no_events);
      }
      ((HistoryActivity) this.presenter.activity).setMessage(message);
    }
  }
}
