/*
 * Selects the foreground animation: none, a full rotation, or a fade.
 */
package it.ixdevex.wer.view.view;

public enum  AnimationMode {
    NONE, ROTATE, ALPHA
}
