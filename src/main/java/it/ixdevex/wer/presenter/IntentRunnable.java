package it.ixdevex.wer.presenter;

import android.content.Intent;

/**
 * Holds an intent and, when run, hands it to the owner activity's relaunchAndFinish.
 */
final class IntentRunnable implements Runnable {
    final BasePresenter owner;
    final Intent intent;

    IntentRunnable(BasePresenter basePresenter, Intent intent) {
        this.owner = basePresenter;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.owner.activity.relaunchAndFinish(this.intent);
    }
}
