package it.ixdevex.wer.view;

import android.os.Handler;
import android.text.Spannable;
import android.text.style.UpdateLayout;

/**
 * A span that will cause itself to be removed from its
 * Spannable once {@link #run()} is executed.
 */
class SpanRemover extends Handler implements UpdateLayout, Runnable {
	private Spannable spannable;
	PasswordMaskTransformation marker;

	public SpanRemover(Spannable spannable, PasswordMaskTransformation marker) {
		this.spannable = spannable;
		this.marker = marker;
		// The removal goes ahead of pending messages on this thread's looper, so the span lasts
		// only until the current message finishes.
		postAtFrontOfQueue(this);
	}

	public void run() {
		spannable.removeSpan(this);
	}
}
