package it.ixdevex.wer.presenter;

/**
 * The two playback states that VideoPresenter switches between in togglePlayback.
 */
public enum PlayerState {
    PLAYING,
    STOPPED
}
