package it.ixdevex.wer.d.model;

/**
 * Holds a level and a flag, both set once at construction.
 */
public class LevelStatus
{
	private int level;
	private boolean flagged;

	public LevelStatus(int level, boolean flagged)
	{
		this.level = level;
		this.flagged = flagged;
	}

	
	public final int getLevel()
	{
		return level;
	}

}
