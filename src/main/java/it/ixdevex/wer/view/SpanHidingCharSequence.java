package it.ixdevex.wer.view;

import android.text.GetChars;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * A custom CharSequence that masks the characters of a password,
 * except those inside the current marker span or a visible span.
 */
final class SpanHidingCharSequence implements GetChars, CharSequence {
	/**
	 * Text being masked. It is kept by reference, so every read reflects its current content and
	 * spans.
	 */
	private CharSequence source;

	public SpanHidingCharSequence(CharSequence source) {
		this.source = source;
	}

	/**
	 * Returns the real character only inside the marker span, or inside a SpanRemover whose marker
	 * is still attached. Otherwise it returns MASK_CHAR. Without a marker span both bounds are -1,
	 * so no index matches.
	 */
	public final char charAt(int index) {
		if (source instanceof Spanned) {
			Spanned text = (Spanned) source;

			// Show the character if it resides within the current marker span.
			int st = text.getSpanStart(PasswordMaskTransformation.HIDDEN_SPAN_MARKER);
			int en = text.getSpanEnd(PasswordMaskTransformation.HIDDEN_SPAN_MARKER);
			if (index >= st && index < en)
				return source.charAt(index);

			SpanRemover span[] = text.getSpans(0, text.length(), SpanRemover.class);
			for (int i = 0; i < span.length; i++) {
				// A SpanRemover unmasks text only while its marker is still attached (start >= 0).
				if (text.getSpanStart(span[i].marker) >= 0) {
					st = text.getSpanStart(span[i]);
					en = text.getSpanEnd(span[i]);
					if (index >= st && index < en)
						return source.charAt(index);
				}
			}
		}

		return PasswordMaskTransformation.MASK_CHAR;
	}

	/**
	 * Copies the real characters first, then overwrites every position outside the visible ranges
	 * with MASK_CHAR.
	 */
	public final void getChars(int start, int end, char[] dest, int destoff) {
		TextUtils.getChars(source, start, end, dest, destoff);

		// -1/-1 is an empty range, so a source that is not Spanned is masked in full.
		int st = -1, en = -1;

		// If the source is Spanned, collect the ranges of the visible spans
		// so that their characters are not masked.
		int starts[] = null;
		int ends[] = null;
		SpanRemover span[] = null;
		int nspan = 0;
		if (source instanceof Spanned) {
			Spanned text = (Spanned) source;

			st = text.getSpanStart(PasswordMaskTransformation.HIDDEN_SPAN_MARKER);
			en = text.getSpanEnd(PasswordMaskTransformation.HIDDEN_SPAN_MARKER);

			span = text.getSpans(0, text.length(), SpanRemover.class);

			nspan = span.length;
			starts = new int[nspan];
			ends = new int[nspan];
			for (int i = 0; i < nspan; i++) {
				// A span whose marker is detached keeps starts/ends of 0, the empty range [0,0),
				// and unmasks nothing.
				if (text.getSpanStart(span[i].marker) >= 0) {
					starts[i] = text.getSpanStart(span[i]);
					ends[i] = text.getSpanEnd(span[i]);
				}
			}
		}

		for (int i = start; i < end; i++) {
			if (!(i >= st && i < en)) {
				boolean visible = false;

				for (int j = 0; j < nspan; j++) {
					if (i >= starts[j] && i < ends[j]) {
						visible = true;
						break;
					}
				}

				if (!visible)
					dest[i - start + destoff] = PasswordMaskTransformation.MASK_CHAR;
			}
		}
	}

	public final int length() {
		return source.length();
	}

	/**
	 * Returns a masked String copy that carries no spans.
	 */
	public final CharSequence subSequence(int start, int end) {
		char[] buf = new char[end - start];
		getChars(start, end, buf, 0);
		return new String(buf);
	}

	public final String toString() {
		return subSequence(0, length()).toString();
	}
}
