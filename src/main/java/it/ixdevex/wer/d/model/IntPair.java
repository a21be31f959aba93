/*
 * Immutable pair of two ints, both fixed at construction and read through getters.
 */
package it.ixdevex.wer.d.model;

public final class IntPair
{
	private int first;
	private int second;
	
	public IntPair(int first, int second)
	{
		this.first = first;
		this.second = second;
	}

	public final int getFirst()
	{
		return first;
	}

	public final int getSecond()
	{
		return second;
	}
	
	
}
