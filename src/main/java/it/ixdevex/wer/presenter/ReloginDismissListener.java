package it.ixdevex.wer.presenter;

import android.content.DialogInterface;

/**
 * Logs out the owner presenter of the ReloginRunnable when the alert that ReloginRunnable built is
 * dismissed.
 */
final class ReloginDismissListener implements DialogInterface.OnDismissListener {
    final ReloginRunnable parent;

    ReloginDismissListener(ReloginRunnable reloginRunnable) {
        this.parent = reloginRunnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.parent.owner.logout();
    }
}
