package it.ixdevex.wer.view;

import android.text.NoCopySpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a view, for storage in a span with Spannable.setSpan.
 */
class ViewSpanReference extends WeakReference implements NoCopySpan {
	/**
	 * NoCopySpan keeps this span out of copied text, and the weak reference still lets the view be
	 * collected.
	 */
	public ViewSpanReference(View view) {
		super(view);
	}
}
