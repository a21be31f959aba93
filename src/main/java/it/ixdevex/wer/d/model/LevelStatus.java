package it.ixdevex.wer.d.model;

/**
 * Holds a reply's response code and its boolean value, both set once at construction.
 */
public class LevelStatus
{
	private int responseCode;
	private boolean value;

	public LevelStatus(int responseCode, boolean value)
	{
		this.responseCode = responseCode;
		this.value = value;
	}

	
	public final int getResponseCode()
	{
		return responseCode;
	}

}
