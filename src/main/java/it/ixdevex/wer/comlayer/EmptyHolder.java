package it.ixdevex.wer.comlayer;

/**
 * <p>Empty data holder.</p>
 * 
 */
public final class EmptyHolder {
	// Empty
}
