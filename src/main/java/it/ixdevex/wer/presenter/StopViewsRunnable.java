package it.ixdevex.wer.presenter;

/**
 * Puts the video screen into its stopped look: the play button set to STOPPED, the placeholder
 * shown and loading hidden. In landscape it also forces the controls visible.
 * VideoPresenter.resetViews posts it.
 */
final class StopViewsRunnable implements Runnable {
    final VideoPresenter presenter;

    StopViewsRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.getVideoActivity().updatePlayButton(PlayerState.STOPPED);
        this.presenter.getVideoActivity().showPlaceholder();
        this.presenter.getVideoActivity().setLoadingVisible(false);
        if (this.presenter.landscape) {
            this.presenter.getVideoActivity().setControlsVisible(true);
        }
    }
}
