package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;

/**
 * Shows a non-cancelable warning with the feature-not-supported text on the owner presenter's
 * activity.
 */
final class FeatureNotSupportedRunnable implements Runnable {
    final BasePresenter owner;

    FeatureNotSupportedRunnable(BasePresenter basePresenter) {
        this.owner = basePresenter;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showNonCancelableWarning(this.owner.activity,
                this.owner.activity.getResources().getString(R.string.featureNotSupportedError));
    }
}
