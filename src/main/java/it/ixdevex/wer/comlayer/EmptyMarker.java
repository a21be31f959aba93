package it.ixdevex.wer.comlayer;

/**
 * <p>Empty object, used by tasks as a lock.</p>
 * 
 */
public final class EmptyMarker {
	// Empty
}
