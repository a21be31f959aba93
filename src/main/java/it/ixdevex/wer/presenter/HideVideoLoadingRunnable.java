package it.ixdevex.wer.presenter;

/**
 * Posted by VideoPresenter.hideLoading to turn off the video activity's loading indicator.
 */
final class HideVideoLoadingRunnable implements Runnable {
    final VideoPresenter presenter;

    HideVideoLoadingRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.getVideoActivity().setLoadingVisible(false);
    }
}
