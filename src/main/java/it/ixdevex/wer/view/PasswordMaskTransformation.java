package it.ixdevex.wer.view;

import android.graphics.Rect;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shared singleton. All per-field state lives in spans on the text, not in this instance.
 */
public final class PasswordMaskTransformation implements TransformationMethod, TextWatcher {

    final static Object HIDDEN_SPAN_MARKER = new NoCopySpan.Concrete();

    final static Object VISIBLE_SPAN_MARKER = new NoCopySpan.Concrete();

    final static Object REVEAL_SPAN_MARKER = new NoCopySpan.Concrete();

    final static Object MASK_SPAN_MARKER = new NoCopySpan.Concrete();

    static char MASK_CHAR = (char) 0x2022;

    private static PasswordMaskTransformation instance;

    /**
     * No locking, so one instance is guaranteed only on a single thread.
     */
    public static PasswordMaskTransformation getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new PasswordMaskTransformation();
        return instance;
    }

    /**
     * Remove any leftover masking span from the text.
     *
     * @param text Text which might have masking spans.
     *
     */
    private static void removeMaskSpans(final Spannable text) {
        SpanRemover[] old = text.getSpans(0, text.length(), SpanRemover.class);
        for (int i = 0; i < old.length; i++) {
            text.removeSpan(old[i]);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Does nothing
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Does nothing
    }

    @Override
    public CharSequence getTransformation(final CharSequence source, final View view) {
        if (source instanceof Spannable) {
            Spannable text = (Spannable) source;

            // Remove all previous ViewReferences
            ViewSpanReference[] vr = text.getSpans(0, text.length(), ViewSpanReference.class);
            for (int i = 0; i < vr.length; i++) {
                text.removeSpan(vr[i]);
            }

            // Remove any mask spans left over
            removeMaskSpans(text);

            // Add view reference for future detachment
            text.setSpan(new ViewSpanReference(view), 0, 0, Spannable.SPAN_POINT_POINT);
        }
        // Non-spannable text is wrapped too but gets no view reference, so onTextChanged ignores
        // it.
        return new SpanHidingCharSequence(source);
    }

    @Override
    public void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction,
                               final Rect previouslyFocusedRect) {
        // Leaving the field drops any pending mask span.
        if (!focused && sourceText instanceof Spannable) {
            removeMaskSpans((Spannable) sourceText);
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (s instanceof Spannable) {
            Spannable text = (Spannable) s;

            ViewSpanReference[] vr = text.getSpans(0, s.length(), ViewSpanReference.class);
            if (vr.length == 0) {// The view was not bound
                return;
            }

            // Is the view still alive
            View v = null;
            // Stops at the first reference that still yields a view.
            for (int i = 0; v == null && i < vr.length; i++) {
                v = (View) vr[i].get();
            }
            if (v == null) {
                return;
            }

            // count is the number of characters inserted at start. A pure deletion leaves spans
            // untouched. Pasting several characters clears spans without adding a new one.
            if (count > 0) {
                removeMaskSpans(text);

                // We only reveal 1 char at once
                if (count == 1) {
                    text.setSpan(new SpanRemover(text, this), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
    }

}
